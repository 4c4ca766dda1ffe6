/*
 * Feeds a RecyclerView of match cards from a mixed list of Event, section header and section
 * footer objects, turning each item's class into a SupportedTypes ordinal and back.
 * getItemViewType picks the ordinal, onCreateViewHolder maps it back to a constant and builds a
 * card view with its holder or a header or footer view, and onBindViewHolder passes the item to
 * the holder's setData. A tapped card goes from the card view to its holder, which adds the bound
 * Event, then through a wrapper to the adapter's listener. Null and unrecognised items are
 * reported through RavenUtils and get the footer view.
 */
package com.dalrador.androidnative.base.modules.lfc.points.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.points.views.PointsUpcomingMatchCardView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;

public class PointsUpcomingMatchCardViewAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    public static final String TAG = "PointsUpcomingMatchCardViewAdapter";



    /**
     * Receives the Event bound to the tapped card, or null if that card's holder was never bound.
     */
    public interface ClickListener {
        void onClick(Event e);
    }



    /**
     * The list is kept by reference, not copied, so the caller must notify the adapter after
     * changing it; a null listener makes taps do nothing.
     */
    public PointsUpcomingMatchCardViewAdapter(List<Object> datasetIn, ClickListener listener) {
        mClickListener = listener;
        mDataset = datasetIn;
    }

    /**
     * The ints RecyclerView sees are these ordinals; getItemViewType produces them and
     * onCreateViewHolder reads them back through values(), so both must index the same enum.
     */
    public enum SupportedTypes {
        ITEM_TYPE_EVENT,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN;
    }

    /**
     * Both fields are assigned only in the constructor; the list reference is fixed, but its
     * contents can still change from outside.
     */
    private final List<Object> mDataset;
    private final ClickListener mClickListener;



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // For example, an Event gives ordinal 0, and values()[0] is ITEM_TYPE_EVENT; a view type
        // outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
        SupportedTypes supportedTypes = SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_EVENT:
                PointsUpcomingMatchCardView v = new PointsUpcomingMatchCardView(parent.getContext());
                // Reads the adapter's listener when the card is tapped and does nothing if it is
                // null.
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
            // Also receives ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN, so null and unrecognised
            // items are shown with a footer view.
            default:
                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);
                return defaultListSectionFooterViewHolder;
        }


    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Null and unknown items match no branch here, so their holders are never passed data.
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
        // The first matching check wins; instanceof is false for null, so a null item reaches the
        // explicit null check below.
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
            // String concatenation records the null item as the text "null" instead of throwing.
            hashMap.put("position_value", mDataset.get(position) + "");
            RavenUtils.reportError(e, hashMap);
            return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }
        // Reached only by a non-null item of an unsupported class; its toString() goes into the
        // report.
        Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("position_value", mDataset.get(position) + "");
        RavenUtils.reportError(e, hashMap);
        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }

    /**
     * A static nested class has no adapter reference, so the listener passed in is its only route
     * back to the adapter.
     */
    public static class PointsUpcomingMatchViewHolder extends BaseViewHolder {

        public final String TAG = PointsUpcomingMatchViewHolder.class.getSimpleName();
        protected Event mEvent;
        protected PointsUpcomingMatchCardView mView;
        protected ClickListener mClickListener;

        public PointsUpcomingMatchViewHolder(View v, ClickListener clickListener) {
            super(v);
            mClickListener = clickListener;

            // With any other view type, mView stays null, no card listener is set, and a later
            // setData throws inside its try and is reported.
            if (v instanceof PointsUpcomingMatchCardView) {
                mView = (PointsUpcomingMatchCardView) v;
                mView.setClickListener(new PointsUpcomingMatchCardView.ClickListener() {
                    @Override
                    public void onClick() {
                        if (mClickListener != null) {
                            // mEvent is read at tap time, so a recycled card reports the Event it
                            // was most recently bound to.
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
                // Exceptions from the card view's setData are reported and not rethrown, so
                // binding keeps going.
                RavenUtils.reportError(e, null);
            }
        }
    }
}
