/*
 * Binds a list of Membership items to StreamingMembershipRowView rows in a RecyclerView. The
 * adapter keeps two settings: an optional Stream and a flag that disables the row options button.
 * The stream is handed to each row when it is created. The flag is passed to each holder when it
 * is bound, before the membership data is applied.
 */
package com.dalrador.androidnative.streaming.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.streaming.views.StreamingMembershipRowView;

import java.util.List;

public class OldStreamViewerListRecyclerAdapter extends RecyclerView.Adapter<OldStreamViewerListRecyclerAdapter.ViewHolder> {

    private List<Membership> mDataset;
    private boolean mDisableOptionsButton;
    private Stream mStream;

    public static class ViewHolder extends BaseViewHolder {
        private StreamingMembershipRowView mMembershipRowView;
        /**
         * Once set, this stays true for the holder's life because nothing resets it, so a recycled
         * holder keeps its options button disabled.
         */
        private boolean mDisableMutingButtons = false;

        public ViewHolder(View v) {
            super(v);
            this.mMembershipRowView = (StreamingMembershipRowView) v;
        }

        @Override
        public void setData(Object mDataSet) throws ClassCastException {
            try {
                // Disabling is applied before the membership on every bind.
                if (mDisableMutingButtons) {
                    mMembershipRowView.disableOptionsButton();
                }
                Membership membership = (Membership) mDataSet;
                mMembershipRowView.setData(membership);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }

        public void disableMutingButtons() {
            mDisableMutingButtons = true;
        }
    }

    public OldStreamViewerListRecyclerAdapter(List<Membership> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public OldStreamViewerListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StreamingMembershipRowView v = new StreamingMembershipRowView(parent.getContext());

        // The stream is applied only at creation, so calling setStream later affects only rows
        // created afterwards.
        if (mStream != null) {
            v.setStream(mStream);
        }
        OldStreamViewerListRecyclerAdapter.ViewHolder vh = new OldStreamViewerListRecyclerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mDisableOptionsButton)
            holder.disableMutingButtons();

        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void disableOptionsButton() {
        mDisableOptionsButton = true;
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }
}
