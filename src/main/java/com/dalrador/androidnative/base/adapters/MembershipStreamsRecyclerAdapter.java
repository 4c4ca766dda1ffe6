/*
 * Shows Stream items in a RecyclerView as StreamView rows that fill the parent's width and wrap
 * their content's height. Each row is wrapped in a StreamViewHolder and given the stream at its
 * position on every bind.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.StreamViewHolder;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.models.Stream;

import java.util.List;

public class MembershipStreamsRecyclerAdapter extends RecyclerView.Adapter<StreamViewHolder> {
    private List<Stream> mDataset;

    public MembershipStreamsRecyclerAdapter(List<Stream> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StreamView streamView = new StreamView(parent.getContext());
        // Set here because a view built in code gets no layout parameters from XML; this sizes
        // each row before RecyclerView lays it out.
        streamView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        StreamViewHolder streamViewHolder = new StreamViewHolder(streamView);
        return streamViewHolder;
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
