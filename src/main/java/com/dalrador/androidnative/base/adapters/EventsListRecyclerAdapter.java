/*
 * Feeds a RecyclerView from a mixed list of Event rows, no-more-content markers, section headers
 * and section footers. getItemViewType maps each item's class to a SupportedTypes ordinal, and
 * onCreateViewHolder turns the ordinal back into a constant to build the matching view and holder.
 * onBindViewHolder then passes the item unchanged to the holder's setData. Null and unrecognised
 * items are reported through RavenUtils and rendered with a footer holder that is never bound.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.EventViewHolder;
import com.dalrador.androidnative.base.views.EventView;
import com.dalrador.androidnative.base.views.NoMoreContentView;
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

public class EventsListRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Held by reference. Each position's class decides both its view type and whether it gets
     * bound.
     */
    private List<Object> mDataset;

    public static final String TAG = EventsListRecyclerAdapter.class.getSimpleName();

    /**
     * The ordinals are the view types, and both getItemViewType and onCreateViewHolder go through
     * this enum, so they stay in step. ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN rely on the
     * default case in onCreateViewHolder.
     */
    public enum SupportedTypes {
        ITEM_TYPE_EVENT,
        ITEM_TYPE_NO_MORE_CONTENT,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN };

    public EventsListRecyclerAdapter(List<Object> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        // A viewType outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
        SupportedTypes supportedTypes = SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_EVENT: {
                baseViewHolder = new EventViewHolder(new EventView(parent.getContext()));
                break;
            }
            case ITEM_TYPE_NO_MORE_CONTENT: {

                NoMoreContentView noMoreContentView = new NoMoreContentView(parent.getContext());
                // NoMoreContentText rows use the holder class nested in NoMoreContentView.
                baseViewHolder = new NoMoreContentView.SeeAllButtonViewHolder(noMoreContentView);

                break;
            }

            case ITEM_TYPE_HEADER: {

                DefaultListSectionHeaderView defaultListSectionHeaderView = new DefaultListSectionHeaderView(parent.getContext());
                DefaultListSectionHeaderViewHolder defaultListSectionHeaderViewHolder = new DefaultListSectionHeaderViewHolder(defaultListSectionHeaderView);

                baseViewHolder = defaultListSectionHeaderViewHolder;
                break;
            }
            case ITEM_TYPE_FOOTER: {

                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);

                baseViewHolder = defaultListSectionFooterViewHolder;
                break;
            }
            // Reached by ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN. It gives a footer holder that
            // onBindViewHolder never fills.
            default: {

                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);

                baseViewHolder = defaultListSectionFooterViewHolder;
                break;
            }
        }

        return baseViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Get element from your dataset at this position

        if (mDataset.get(position) instanceof Event) {
            // All four recognised classes are forwarded in the same way. The chain only keeps null
            // and unknown items from being passed to a holder.
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            holder.setData(mDataset.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {

        // First match wins. A null item fails every instanceof test and reaches the null check
        // below.
        if (mDataset.get(position) instanceof Event) {
            return SupportedTypes.ITEM_TYPE_EVENT.ordinal();
        }

        if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
            return SupportedTypes.ITEM_TYPE_NO_MORE_CONTENT.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
        }

        if (mDataset.get(position) == null) {
            Exception exception = new Exception("Null Type Returned to " + TAG + " for display");
            HashMap<String,String> attributes = new HashMap<>();
            // Concatenating a null reference gives the string "null", so that is the reported
            // value here.
            attributes.put("position_value",  "" + mDataset.get(position));
            RavenUtils.reportError(exception, attributes);

            return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }

        // Other classes are reported with their toString() and shown through the default footer
        // branch of onCreateViewHolder.
        Exception exception = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String,String> attributes = new HashMap<>();
        attributes.put("position_value",  "" + mDataset.get(position));
        RavenUtils.reportError(exception, attributes);

        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }
}
