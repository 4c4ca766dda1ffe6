/*
 * Shows TimeZone entries as TimezoneView rows and forwards row clicks to one listener held by the
 * adapter. setClickListener stores that listener, and each bind passes it through the holder down
 * to the view. The listener should therefore be set before rows are bound, because rows bound
 * earlier keep a null listener until they are bound again.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.TimezoneView;
import com.dalrador.androidnative.core.interfaces.RecyclerViewClickListener;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.List;
import java.util.TimeZone;

/**
 * Timezone's recycler view adapter.
 **/
public class TimezoneListRecyclerAdapter
        extends RecyclerView.Adapter<TimezoneListRecyclerAdapter.ViewHolder> {
    private List<TimeZone> mDataset;
    /**
     * Held per instance, so each adapter dispatches clicks to its own listener.
     */
    private RecyclerViewClickListener mClickListener;

    public TimezoneListRecyclerAdapter(List<TimeZone> myDataset) {
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new item view.
        return new ViewHolder(new TimezoneView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set item's data.
        holder.setData(mDataset.get(position));
        // The listener is re-applied on every bind, so a listener set later reaches only the rows
        // bound after that.
        holder.setClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Does not notify the adapter, so rows that are already bound keep the listener they had.
     */
    public void setClickListener(RecyclerViewClickListener listener) {
        mClickListener = listener;
    }

    public static class ViewHolder extends BaseViewHolder {
        private TimezoneView mTimezoneView;

        public ViewHolder(View timezoneItemView) {
            super(timezoneItemView);
            mTimezoneView = (TimezoneView) timezoneItemView;
        }

        /**
         * If the data is not a TimeZone, the exception is caught and reported through RavenUtils
         * and the view is left unchanged. The exception therefore never reaches the caller despite
         * the throws clause. A null value passes the cast and goes to the view as null.
         */
        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                mTimezoneView.setData((TimeZone) data);

            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
                // TODO: Report an error to let the user know.
            }
        }

        /**
         * The listener goes straight to the view; the holder itself keeps no reference to it.
         */
        public void setClickListener(RecyclerViewClickListener clickListener) {
            mTimezoneView.setClickListener(clickListener);
        }
    }
}
