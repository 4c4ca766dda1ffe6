/*
 * Does the same for Tweet items: each row is a plain TweetView wrapped in a TweetViewHolder, and
 * binding passes the tweet at that position to the holder.
 */
package com.dalrador.androidnative.home.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.base.views.TweetView;
import com.dalrador.androidnative.home.viewholders.TweetViewHolder;

import java.util.ArrayList;

public class BrandProfileTwitterAdapter extends RecyclerView.Adapter<TweetViewHolder> {
    /**
     * A null list makes getItemCount throw NullPointerException, so callers must pass a list, even
     * an empty one.
     */
    private ArrayList<Tweet> mDataset;

    public BrandProfileTwitterAdapter(ArrayList<Tweet> dataset) {
        mDataset = dataset;
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TweetViewHolder(new TweetView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
