/*
 * Turns one mixed list of orders, bids, raffle entries, section headers and footers into
 * RecyclerView rows. getItemViewType picks a SupportedTypes ordinal from each element's runtime
 * class. onCreateViewHolder turns that ordinal back into a view and holder, and onBindViewHolder
 * passes the element to the holder's setData. Row taps go from each holder's own callback to
 * whichever of the three listener interfaces the constructor received. The adapter reads the list
 * it was handed directly, so the owner of that list must notify the adapter when it changes.
 */
package com.dalrador.androidnative.checkout.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.viewholders.BidViewHolder;
import com.dalrador.androidnative.checkout.viewholders.OrderViewHolder;
import com.dalrador.androidnative.checkout.viewholders.RaffleViewHolder;
import com.dalrador.androidnative.checkout.views.BidView;
import com.dalrador.androidnative.checkout.views.OrderView;
import com.dalrador.androidnative.checkout.views.RaffleView;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the Orders list View Recycler Adapter
 *
 */
public class OrderViewRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final String TAG = "OrderViewRecyclerAdapter";
    /**
     * Holds rows of several unrelated types, which is why it is typed as Object; getItemViewType
     * decides what each element is.
     */
    private List<Object>                    mDataset;
    /**
     * Any of these listeners may be null; the holder callbacks check before forwarding, so rows
     * without a listener simply ignore taps.
     */
    private OrderClickInterface mOrderClickInterface;
    private BidClickInterface               mBidClickInterface;
    private RaffleClickInterface            mRaffleClickInterface;

    public interface OrderClickInterface {
        void clicked(OrderInformation orderInformation);
    }

    public interface BidClickInterface {
        void clicked(BidInformation bidInformation);
    }

    public interface RaffleClickInterface {
        void clicked(StoreItem storeItem);
    }


    /**
     * The type of the list item at a particular position. This will be used
     * to render the proper list item view type.
     */
    public enum SupportedTypes {
        /**
         * The ordinals of these constants are the view type integers, and onCreateViewHolder
         * indexes values() with them, so both sides depend on this declaration order.
         */
        ITEM_TYPE_ORDER,
        ITEM_TYPE_BID,
        ITEM_TYPE_RAFFLE,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        /**
         * getItemViewType never returns ITEM_TYPE_NO_CONTENT; it reaches the default branch of
         * onCreateViewHolder, as do ITEM_TYPE_ORDER and ITEM_TYPE_UNKNOWN.
         */
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list are
     * what the adapter shows.
     */
    public OrderViewRecyclerAdapter(ArrayList<Object> dataSet, OrderClickInterface orderClickInterface, BidClickInterface bidClickInterface, RaffleClickInterface raffleClickInterface) {
        mDataset = dataSet;
        mBidClickInterface = bidClickInterface;
        mOrderClickInterface = orderClickInterface;
        mRaffleClickInterface = raffleClickInterface;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            holder.setData(mDataset.get(position));
        } else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            holder.setData(mDataset.get(position));
        } else if (mDataset.get(position) instanceof OrderInformation) {
            holder.setData((OrderInformation) mDataset.get(position));
        } else if (mDataset.get(position) instanceof BidInformation) {
            holder.setData((BidInformation) mDataset.get(position));
        } else if (mDataset.get(position) instanceof StoreItem.RaffleTicketOrder) {
            holder.setData((StoreItem.RaffleTicketOrder) mDataset.get(position));
        }
        // Runs for every position whatever matched above, including an element that matched none
        // of the checks.
        holder.setData(mDataset.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // viewType is an ordinal from getItemViewType, so values()[viewType] recovers the
        // constant; a number outside the enum's range would throw ArrayIndexOutOfBoundsException.
        switch (SupportedTypes.values()[viewType]) {
            case ITEM_TYPE_HEADER:
                DefaultListSectionHeaderView defaultListSectionHeaderView = new DefaultListSectionHeaderView(parent.getContext());
                defaultListSectionHeaderView.setTextSize(16.0f);
                baseViewHolder = new DefaultListSectionHeaderViewHolder(defaultListSectionHeaderView);
                break;
            case ITEM_TYPE_FOOTER:
                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                baseViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);
                break;
            case ITEM_TYPE_BID:
                BidView bidView = new BidView(parent.getContext());
                // The listener field is read when the row is tapped, not when the holder is built,
                // so a listener set to null later stops forwarding.
                baseViewHolder = new BidViewHolder(bidView, new BidViewHolder.RowClickInterface() {
                    @Override
                    public void clickedRowBidInformation(BidInformation bidInformation) {
                        if (mBidClickInterface != null) {
                            mBidClickInterface.clicked(bidInformation);
                        }
                    }
                });

                break;
            case ITEM_TYPE_RAFFLE:
                RaffleView raffleView = new RaffleView(parent.getContext());
                baseViewHolder = new RaffleViewHolder(raffleView, new RaffleViewHolder.RowClickInterface() {
                    @Override
                    public void clickedRowRaffleTicket(StoreItem raffleTicketOrder) {
                        if(mRaffleClickInterface != null) {
                            mRaffleClickInterface.clicked(raffleTicketOrder);
                        }
                    }
                });

                break;
            // Orders land here, as do ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN, so an element
            // reported as unknown is still given an OrderView holder.
            default:
                OrderView orderView = new OrderView(parent.getContext());
                baseViewHolder = new OrderViewHolder(orderView, new OrderViewHolder.RowClickInterface() {
                    @Override
                    public void clicked(OrderInformation orderInformation) {
                        if (mOrderClickInterface != null) {
                            mOrderClickInterface.clicked(orderInformation);
                        }
                    }
                });
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        // Headers and footers count as rows too.
        return mDataset.size();
    }

    /**
     * The checks run in order and the first match wins; an OrderInformation returns ordinal 0
     * (ITEM_TYPE_ORDER) and a DefaultListSectionHeader returns ordinal 3 (ITEM_TYPE_HEADER).
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof OrderInformation) {
            return SupportedTypes.ITEM_TYPE_ORDER.ordinal();
        }

        if (mDataset.get(position) instanceof BidInformation) {
            return SupportedTypes.ITEM_TYPE_BID.ordinal();
        }

        // Any StoreItem is shown as a raffle row, built in onCreateViewHolder as a RaffleView.
        if (mDataset.get(position) instanceof StoreItem) {
            return SupportedTypes.ITEM_TYPE_RAFFLE.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
        }

        // Report as unknown type if fallthrough to this point
        Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String, String> errorTags = new HashMap<>();
        // Concatenating with an empty string stores the element's toString text, or "null" for a
        // null element, which fails every instanceof check and ends here.
        errorTags.put("position_value", mDataset.get(position) + "");
        RavenUtils.reportError(e, errorTags);

        // The error is reported each time this method is called for such a position, not once per
        // element.
        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }
}
