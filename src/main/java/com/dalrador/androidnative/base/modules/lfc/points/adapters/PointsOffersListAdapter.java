/*
 * Feeds a RecyclerView from a mixed list of Reward, section header and section footer objects by
 * turning each item's class into an int view type and back again. getItemViewType maps an item to
 * a SupportedTypes ordinal, onCreateViewHolder turns that ordinal back into a constant and builds
 * the matching row view and holder, and onBindViewHolder hands the item to the holder's setData. A
 * tap on a reward row goes from the row view to its holder, which adds the bound Reward, then
 * through a wrapper to the listener given to the adapter. Null items and items of any other class
 * are reported through RavenUtils and given the footer view.
 */
package com.dalrador.androidnative.base.modules.lfc.points.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.points.views.PointsOfferRowView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Reward;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;

public class PointsOffersListAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    public static final String TAG = "PointsOffersListAdapter";



    /**
     * Each callback receives the Reward of the row that fired it: onClick for the row view's plain
     * click callback and onActionClick for its action callback.
     */
    public interface ClickListener {
        void onClick(Reward reward);
        void onActionClick(Reward reward);
    }



    /**
     * The list is stored as given, not copied, so after changing it the caller must notify the
     * adapter; a null listener is allowed and makes taps do nothing.
     */
    public PointsOffersListAdapter(List<Object> datasetIn, ClickListener listener) {
        mClickListener = listener;
        mDataset = datasetIn;
    }

    /**
     * View types are these constants' ordinals, so getItemViewType must use ordinal() and
     * onCreateViewHolder must use values() on the same enum; reordering the constants changes the
     * ints but keeps the two in step.
     */
    public enum SupportedTypes {
        ITEM_TYPE_REWARD,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN;
    }

    private List<Object> mDataset;
    private ClickListener mClickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Reverses getItemViewType: a Reward gives ordinal 0, and values()[0] is ITEM_TYPE_REWARD.
        // An int outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
        SupportedTypes supportedTypes = SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_REWARD:
                PointsOfferRowView v = new PointsOfferRowView(parent.getContext());
                // The wrapper reads the adapter's listener at tap time and skips the call when it
                // is null.
                PointsOfferViewHolder pvh = new PointsOfferViewHolder(v, new ClickListener() {
                    @Override
                    public void onClick(Reward reward) {
                        if (mClickListener != null) {
                            mClickListener.onClick(reward);
                        }
                    }

                    @Override
                    public void onActionClick(Reward reward) {
                        if (mClickListener != null) {
                            mClickListener.onActionClick(reward);
                        }
                    }
                });
                return pvh;
            case ITEM_TYPE_HEADER:
                DefaultListSectionHeaderView defaultListSectionHeaderView = new DefaultListSectionHeaderView(parent.getContext());
                DefaultListSectionHeaderViewHolder defaultListSectionHeaderViewHolder = new DefaultListSectionHeaderViewHolder(defaultListSectionHeaderView);
                return defaultListSectionHeaderViewHolder;
            // Handles ITEM_TYPE_FOOTER and also ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN, so
            // null and unrecognised items get a footer view.
            default:
                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);
                return defaultListSectionFooterViewHolder;
        }


    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only the three known classes reach setData; null and unknown items are given a holder
        // but are never bound.
        if (mDataset.get(position) instanceof  Reward) {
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
        // The checks run in this order and the first match wins; a null item fails every
        // instanceof and so falls through to the null check.
        if (mDataset.get(position) instanceof Reward) {
            return SupportedTypes.ITEM_TYPE_REWARD.ordinal();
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
            // Concatenating with an empty string turns the null item into the text "null" instead
            // of throwing.
            hashMap.put("position_value", mDataset.get(position) + "");
            RavenUtils.reportError(e, hashMap);
            return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }
        // Any other non-null object ends up here, and its toString() is recorded with the report.
        Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("position_value", mDataset.get(position) + "");
        RavenUtils.reportError(e, hashMap);
        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class PointsOfferViewHolder extends BaseViewHolder {

        protected Reward mReward;
        protected PointsOfferRowView mView;
        /**
         * Inside the anonymous row listener below, mClickListener resolves to this holder field,
         * not to the adapter's field of the same name.
         */
        protected ClickListener mClickListener;

        public PointsOfferViewHolder(View v, ClickListener clickListener) {
            super(v);
            mClickListener = clickListener;

            // If v is not a PointsOfferRowView, mView stays null and no row listener is set; the
            // mView.setData call in setData then throws, and its catch reports the exception.
            if (v instanceof PointsOfferRowView) {
                mView = (PointsOfferRowView) v;
                mView.setClickListener(new PointsOfferRowView.ClickListener() {
                    @Override
                    public void onClick() {
                        if (mClickListener != null) {
                            // mReward is read when the tap happens, so it is the Reward from the
                            // latest setData call, or null if the holder was never bound.
                            mClickListener.onClick(mReward);
                        }
                    }

                    @Override
                    public void onActionClick() {
                        if (mClickListener != null) {
                            mClickListener.onActionClick(mReward);
                        }
                    }
                });
            }
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                if (data instanceof Reward) {
                    mReward = (Reward) data;
                    mView.setData(mReward);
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
                // Exceptions from the row view's setData are reported and swallowed, so a bad item
                // never breaks the binding pass.
                RavenUtils.reportError(e, null);
            }
        }
    }
}
