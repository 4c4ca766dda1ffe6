/*
 * Feeds a RecyclerView of match rows from a mixed list of Event, section header and section footer
 * objects, mapping each item's class to a SupportedTypes ordinal and back. getItemViewType chooses
 * the ordinal, onCreateViewHolder maps it back to a constant and builds a row view with its holder
 * or a header or footer view, and onBindViewHolder passes the item to the holder's setData. A
 * tapped row is logged and goes from the row view to its holder, which adds the bound Event, then
 * to the adapter's listener. Null and unknown items are reported through RavenUtils and shown with
 * the footer view.
 */
package com.dalrador.androidnative.base.modules.lfc.points.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.points.views.PointsUpcomingMatchRowView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;

public class PointsUpcomingMatchListAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    public static final String TAG = "PointsUpcomingMatchListAdapter";



    /**
     * Called with the Event of the tapped row, which is null if that row's holder has not been
     * bound yet.
     */
    public interface ClickListener {
        void onClick(Event e);
    }



    /**
     * The list is stored by reference, not copied, so changes to it need a notify call; a null
     * listener turns taps into no-ops.
     */
    public PointsUpcomingMatchListAdapter(List<Object> datasetIn, ClickListener listener) {
        mClickListener = listener;
        mDataset = datasetIn;
    }

    /**
     * RecyclerView view types are these constants' ordinals; getItemViewType creates them and
     * onCreateViewHolder turns them back with values(), so the two must use the same enum.
     */
    public enum SupportedTypes {
        ITEM_TYPE_EVENT,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN;
    }

    private List<Object> mDataset;
    private ClickListener mClickListener;



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // For example, an Event yields ordinal 0, and values()[0] gives ITEM_TYPE_EVENT back; an
        // int outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
        SupportedTypes supportedTypes = SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_EVENT:
                PointsUpcomingMatchRowView v = new PointsUpcomingMatchRowView(parent.getContext());
                // The wrapper looks up the adapter's listener at tap time and skips the call when
                // it is null.
                PointsUpcomingMatchViewHolder pvh = new PointsUpcomingMatchViewHolder(v, new ClickListener() {
                    @Override
                    public void onClick(Event e) {
                        if (mClickListener != null) {
                            mClickListener.onClick(e);
                        }
                    }
                });
                return pvh;
            case ITEM_TYPE_HEADER:
                DefaultListSectionHeaderView defaultListSectionHeaderView = new DefaultListSectionHeaderView(parent.getContext());
                DefaultListSectionHeaderViewHolder defaultListSectionHeaderViewHolder = new DefaultListSectionHeaderViewHolder(defaultListSectionHeaderView);
                return defaultListSectionHeaderViewHolder;
            // Serves ITEM_TYPE_FOOTER as well as ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN, so
            // null and unrecognised items get a footer view.
            default:
                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);
                return defaultListSectionFooterViewHolder;
        }


    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only Event, header and footer items are handed to setData; null and unknown items are
        // left unbound.
        if (mDataset.get(position) instanceof  Event) {
            holder.setData(mDataset.get(position));
        } else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            holder.setData(mDataset.get(position));
        } else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            holder.setData(mDataset.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks are tried in order; null fails every instanceof test and falls through to the
        // null check.
        if (mDataset.get(position) instanceof Event) {
            return SupportedTypes.ITEM_TYPE_EVENT.ordinal();
        }
        if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
        }
        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
        }
        if (mDataset.get(position) == null) {
            Exception e = new Exception("Null Type Returned to " + TAG + " for display");
            HashMap<String, String> hashMap = new HashMap<>();
            // The empty-string concatenation records a null item as "null" instead of throwing.
            hashMap.put("position_value", mDataset.get(position) + "");
            RavenUtils.reportError(e, hashMap);
            return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }
        // Any other non-null class ends here, with its toString() attached to the report.
        Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("position_value", mDataset.get(position) + "");
        RavenUtils.reportError(e, hashMap);
        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class PointsUpcomingMatchViewHolder extends BaseViewHolder {

        public final String TAG = PointsUpcomingMatchViewHolder.class.getSimpleName();
        protected Event mEvent;
        protected PointsUpcomingMatchRowView mView;
        /**
         * Shadows the adapter's field of the same name; the anonymous row listener below uses this
         * one.
         */
        protected ClickListener mClickListener;

        public PointsUpcomingMatchViewHolder(View v, ClickListener clickListener) {
            super(v);
            mClickListener = clickListener;

            // For any other view, mView stays null with no row listener; setData then throws on
            // mView inside its try, and the exception is reported.
            if (v instanceof PointsUpcomingMatchRowView) {
                mView = (PointsUpcomingMatchRowView) v;
                mView.setClickListener(new PointsUpcomingMatchRowView.ClickListener() {
                    @Override
                    public void onClick() {
                        // Qualified so that the holder's simple class name, not the adapter's
                        // static TAG, is the log tag.
                        DLog.d(PointsUpcomingMatchViewHolder.this.TAG, "onClick: " );
                        if (mClickListener != null) {
                            // mEvent is read at tap time, so it holds the Event from the most
                            // recent setData call on this holder.
                            mClickListener.onClick(mEvent);
                        }
                    }

                });
            }
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                if (data instanceof Event) {
                    mEvent = (Event) data;
                    mView.setData(mEvent);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    if (data == null) {
                        params.put("data", "was null.");
                    } else {
                        params.put("data_type_simple_name", data.getClass().getSimpleName());
                    }
                    Exception e = new Exception("Data was not of Type DefaultListSectionHeader.");
                    RavenUtils.reportError(e, params);
                }

            } catch (Exception e) {
                // Exceptions from the row view's setData are reported and swallowed, so one bad
                // item does not stop binding.
                RavenUtils.reportError(e, null);
            }
        }
    }
}
