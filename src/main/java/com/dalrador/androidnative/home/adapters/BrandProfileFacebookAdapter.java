/*
 * Feeds a RecyclerView from a list of FacebookPost items, one FacebookPostView per row; each view
 * is wrapped in a FacebookPostViewHolder, and binding passes the post at that position to the
 * holder's setData.
 */
package com.dalrador.androidnative.home.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.views.FacebookPostView;
import com.dalrador.androidnative.home.viewholders.FacebookPostViewHolder;

import java.util.ArrayList;

public class BrandProfileFacebookAdapter extends RecyclerView.Adapter<FacebookPostViewHolder> {
    /**
     * Held by reference, not copied, so edits the caller makes to this list show up on the next
     * bind or count.
     */
    private ArrayList<FacebookPost> mDataset;

    public BrandProfileFacebookAdapter(ArrayList<FacebookPost> dataset) {
        mDataset = dataset;
    }

    @Override
    public FacebookPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FacebookPostViewHolder(new FacebookPostView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(FacebookPostViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
