/*
 * Lists Membership entries in a RecyclerView as full-width DirectoryRowView rows and opens a
 * member's profile when a row is tapped. Binding stores the membership on the holder and also
 * shows it in the row view. The holder, registered as the row's click listener when it is created,
 * reads that stored membership at tap time and passes it, with the view's context, to
 * BrandUtils.openProfile.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.views.DirectoryRowView;

import java.util.List;

public class LikeListRecyclerAdapter extends RecyclerView.Adapter<LikeListRecyclerAdapter.ViewHolder> {
    /**
     * Per instance, so each adapter keeps the list passed to its own constructor.
     */
    private List<Membership> mDataset;

    public LikeListRecyclerAdapter(List<Membership> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DirectoryRowView v =
                new DirectoryRowView(parent.getContext());
        // Fills the parent's width, with the height sized to the row's content.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Membership membership = mDataset.get(position);
        // Must stay in step with the row view's data; otherwise tapping a recycled row would open
        // the profile of the member it showed before.
        holder.setData(membership);
        holder.mDirectoryRowView.setData(membership);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DirectoryRowView mDirectoryRowView;
        private Membership mMembership;


        private ViewHolder(View v) {
            super(v);
            mDirectoryRowView = (DirectoryRowView) v;
            mDirectoryRowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            BrandUtils.openProfile(v.getContext(), mMembership);
        }

        public void setData(Membership membership) {
            mMembership = membership;
        }
    }
}
