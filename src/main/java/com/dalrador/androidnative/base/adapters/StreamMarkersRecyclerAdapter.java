/*
 * Lists the markers of one Stream, one full-width StreamMarkerView per marker. On every bind the
 * adapter stores the marker on the holder and passes the marker, the shared Stream and the
 * selection listener to the view. The marker list, the Stream and the listener are all fixed at
 * construction, and the caller's list is kept without copying.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.OnStreamMarkerSelectedListener;
import com.dalrador.androidnative.base.views.StreamMarkerView;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;

import java.util.List;

/**
 * {@link StreamMarker} recycler view adapter.
 **/
public class StreamMarkersRecyclerAdapter
        extends RecyclerView.Adapter<StreamMarkersRecyclerAdapter.ViewHolder> {

    private List<StreamMarker> mDataset;
    private OnStreamMarkerSelectedListener mItemSelectedListener;

    /**
     * One Stream serves every row; each marker view receives it together with its own marker.
     */
    private Stream mStream;

    public StreamMarkersRecyclerAdapter(List<StreamMarker> myDataset, Stream stream,
            OnStreamMarkerSelectedListener selectedListener) {
        mDataset = myDataset;
        mItemSelectedListener = selectedListener;

        mStream = stream;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new item view.
        StreamMarkerView streamMarkerView = new StreamMarkerView(parent.getContext());

        // Each row spans the list's width and takes the height of its content.
        streamMarkerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        return new ViewHolder(streamMarkerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set item's data.
        StreamMarker streamMarker = mDataset.get(position);
        holder.setData(streamMarker);
        // The listener is applied again on each bind, so a reused holder never keeps a listener
        // from earlier use.
        holder.mStreamMarkerView.setData(streamMarker, mStream);
        holder.mStreamMarkerView.setItemSelectedListener(mItemSelectedListener);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * View holder.
     **/
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder needs the cast view to reach StreamMarkerView methods during binding.
         */
        private StreamMarkerView mStreamMarkerView;
        private StreamMarker mStreamMarker;

        /**
         * The constructor is private, so only the enclosing adapter creates holders. The view
         * passed in must be a StreamMarkerView, or the cast throws.
         */
        private ViewHolder(View streamMarkerView) {
            super(streamMarkerView);
            mStreamMarkerView = (StreamMarkerView) streamMarkerView;
        }

        public void setData(StreamMarker streamMarker) {
            mStreamMarker = streamMarker;
        }
    }
}
