/*
 * Shows a list of Stream items as full-width StreamView rows. All binding is left to
 * StreamViewHolder.setData, and the adapter only creates views and reads the caller's list by
 * position.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.StreamViewHolder;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.models.Stream;

import java.util.List;

/**
 * {@link Stream} recycler view adapter.
 **/
public class StreamsListRecyclerAdapter
        extends RecyclerView.Adapter<StreamViewHolder> {

    private List<Stream> mDataset;

    public StreamsListRecyclerAdapter(List<Stream> myDataset) {
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public StreamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new item view.
        StreamView streamView = new StreamView(parent.getContext());

        // Each row spans the list's width and takes the height of its content.
        streamView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        return new StreamViewHolder(streamView);
    }

    @Override
    public void onBindViewHolder(@NonNull StreamViewHolder holder, int position) {
        // How a stream is drawn is decided entirely by the holder.
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Adds nothing beyond the superclass behavior.
        super.onAttachedToRecyclerView(recyclerView);
    }
}
