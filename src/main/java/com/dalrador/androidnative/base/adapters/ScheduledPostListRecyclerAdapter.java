/*
 * Lists scheduled posts, one ScheduledPostView per row, with each holder passing the element at
 * its position on to its view.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.ScheduledPostView;
import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.List;

public class ScheduledPostListRecyclerAdapter extends RecyclerView.Adapter<ScheduledPostListRecyclerAdapter.ViewHolder> {

    private List<ScheduledPost> mDataset;

    public ScheduledPostListRecyclerAdapter(List<ScheduledPost> dataset) {
        mDataset = dataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(new ScheduledPostView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Static holder. An element that is not a ScheduledPost fails the cast before the view is
     * touched, and the ClassCastException is reported through RavenUtils.reportError instead of
     * reaching the adapter, so the view keeps its earlier content.
     */
    public static class ViewHolder extends BaseViewHolder {

        private ScheduledPostView mScheduledPostView;

        public ViewHolder(View v) {
            super(v);
            mScheduledPostView = (ScheduledPostView) v;
        }

        @Override
        public void setData(Object data) throws ClassCastException {

            try {

                mScheduledPostView.setData((ScheduledPost) data);
            } catch (ClassCastException ex) {
                RavenUtils.reportError(ex, null);
            }
        }
    }
}
