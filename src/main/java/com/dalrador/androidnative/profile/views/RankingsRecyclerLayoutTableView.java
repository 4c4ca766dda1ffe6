/*
 * Shows a mixed list of rankings rows, paywall banners, load-more buttons and section headers or
 * footers in a horizontally scrollable table, all driven by one shared list. The view owns
 * mDataset and hands the same list to RankingsTableViewAdapter, so addData and clearData change it
 * in place and then call notifyDataSetChanged to make the RecyclerView read it again. The adapter
 * maps each item's class to a SupportedTypes ordinal in getItemViewType, turns that ordinal back
 * into a holder in onCreateViewHolder, and binds by testing the item's class again in
 * onBindViewHolder, so the three must agree. Paywall clicks travel from the banner holder to the
 * adapter's listener and on to whatever listener was set through setClickListener.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.PaywallBannerRowView;
import com.dalrador.androidnative.core.layout.RecyclerLayoutHorizontalScroll;
import com.dalrador.androidnative.core.layout.RecyclerLayoutTableView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.PGRankingsResponse;
import com.dalrador.androidnative.core.models.PaywallBannerModel;
import com.dalrador.androidnative.core.models.RankingsTableViewRowModel;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;
import com.dalrador.androidnative.core.views.LoadMoreButtonView;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.models.PGRankingsPlayerHighSchool;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersDraftClass;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsCollege;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsHighSchool;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsTravel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This view displays a list of rankings rows in a table layout, horizontally scrolling if there is more data
 * than can fit in the width of the containing view.
 *
 */
public class RankingsRecyclerLayoutTableView extends RecyclerLayoutTableView {

    /**
     *
     * Flag object for the load more button.
     */
    protected LoadMoreFlag          mLoadMoreFlag;

    /**
     * The single list shown on screen; the adapter holds this same reference, so changes made
     * anywhere other than the add and clear methods below are not drawn until the adapter is
     * notified.
     */
    protected ArrayList<Object> mDataset;
    public static final String      TAG = "RankingsRecyclerLayoutTableView";
    /**
     * Starts out as the forwarding listener built in initView; setClickListener replaces this
     * field but not the listener the adapter already holds, and that listener reads this field at
     * each click.
     */
    protected RankingsTableViewAdapter.ClickListener mClickListener;

    /**
     * Takes effect for later paywall clicks without rebuilding the adapter, because the adapter's
     * forwarding listener looks this field up at click time; passing null makes paywall clicks do
     * nothing.
     */
    public void setClickListener(RankingsTableViewAdapter.ClickListener clickListener){
        mClickListener = clickListener;
    }

    public RankingsRecyclerLayoutTableView(final Context context) {
        super(context);
        initAttr(context, null, 0);

    }

    public RankingsRecyclerLayoutTableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);

    }

    public RankingsRecyclerLayoutTableView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);

    }

    /**
     * Shared by all three constructors, so each one builds the dataset, adapter and load-more flag
     * the same way after the base class constructor has run.
     */
    protected void initAttr(final Context context, final AttributeSet attrs, final int defStyle) {
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mDataset = new ArrayList<>();
        // The adapter keeps this anonymous listener for good; at click time it compares the
        // current field with itself, so until setClickListener runs the field still points here
        // and a click goes nowhere.
        mClickListener = new RankingsTableViewAdapter.ClickListener() {
            @Override
            public void paywallClick() {
                // Forward only to a listener set from outside, never back to this one.
                if(mClickListener!=null && mClickListener!=this){
                    mClickListener.paywallClick();
                }
            }
        };
        // The adapter and the view share mDataset, so later addData calls need no separate copy
        // into the adapter.
        mAdapter = new RankingsTableViewAdapter(mDataset, mClickListener);
        /**
         * Build Load more button with button label
         */
        mLoadMoreFlag   = new LoadMoreFlag(context.getResources().getString(R.string.pg__rankings__load_more_button_label));


        // Called last, once mAdapter, mDataset and mLoadMoreFlag exist, so anything finishViewInit
        // does with them finds them already assigned.
        finishViewInit();
    }

    /**
     * Add a list of data to the end of mDataset.
     * @param data response whose items are added to mDataset
     */
    public synchronized void addData(PGRankingsResponse data){

        // Logs the adapter currently attached to the inner RecyclerView before the list changes.
        DLog.d(TAG,"addData: mRecyclerLayoutView.getRecyclerView().getAdapter():"+mRecyclerLayoutView.getRecyclerView().getAdapter());
        // Appends the response's data list in order; a null response or a null data list throws
        // here, before the adapter is notified.
        mDataset.addAll(data.data);
        // Rebinds every row rather than only the appended range, so existing rows and the
        // selection highlight are redrawn too.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Add a list of data to the end of mDataset.
     * @param data list of items to be added to mDataset
     */
    public synchronized void addData(List<Object> data){
        DLog.d(TAG,"addData(List<Object> data):");
        mDataset.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Add a list of data to the end of mDataset.
     * @param data items to be added to mDataset
     */
    public synchronized void addData(Object[] data){
        DLog.d(TAG,"addData(Object[] data):");
        // Arrays.asList wraps the array and addAll copies its elements into mDataset, so later
        // changes to the array do not reach the list.
        mDataset.addAll(Arrays.asList(data));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clear the mDataset.
     */
    public synchronized void clearData() {
        DLog.d(TAG,"clearData: ");
        // Empties the shared list in place; the adapter's mSelectedPosition is not reset here, so
        // a stored selection index stays set for whatever data comes next.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Allow external objects to get direct control of this layout.
     * @return the {@link RecyclerLayoutHorizontalScroll} for this view.
     */
    public RecyclerLayoutHorizontalScroll getRecyclerLayout() {
        return mRecyclerLayoutView;
    }

    /**
     * A simple interface for handling the click events on RowViews contained in this adapter.
     */
    public interface RowClickListener {

        /**
         * A handler method that is called when the RowView is clicked and is passed the position of that RowView
         * within the RecyclerView.
         *  @param position position of the row that was clicked on within the adapter's mDataset list.
         */
        void onRowClicked(int position);

    }

    /**
     * Marker item for the end of the list; getItemViewType maps it to RANKINGS_NO_MORE_CONTENT,
     * which is drawn with the same LoadMoreButtonView as the load-more button.
     */
    public static class NoMoreContentFlag {
        String mText;

        public NoMoreContentFlag(String text) {
            mText = text;
        }
    }

    /**
     * Reads the outer view's list by reference, so its size and contents are whatever addData and
     * clearData left there; it also holds the one selected row index and the paywall click
     * listener.
     */
    public static class RankingsTableViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public final String TAG = RankingsTableViewAdapter.class.getSimpleName();
        private final List<Object> mDataset;
        private final ClickListener clickListener;

        public interface ClickListener{
            void paywallClick();
        }
        public RankingsTableViewAdapter(final List<Object> data, ClickListener clickListener) {
            this.mDataset = data;
            this.clickListener = clickListener;
        }

        /**
         * NO_POSITION means no row is highlighted; onRowClicked replaces it and rebinds both the
         * old and the new row.
         */
        private int mSelectedPosition = RecyclerView.NO_POSITION;


        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int vieType) {

            // vieType is an ordinal produced by getItemViewType, so values()[vieType] recovers the
            // constant; the two methods agree as long as both go through ordinal().
            switch (RankingsRecyclerLayoutTableView.SupportedTypes.values()[vieType]) {
                case RANKINGS_PLAYERS_HIGH_SCHOOL_ROW: {
                    return new PGRankingsPlayersHighSchoolRowView.ViewHolder(
                            new PGRankingsPlayersHighSchoolRowView(parent.getContext())
                    );
                }

                case RANKINGS_PLAYERS_COLLEGE_ROW: {
                    return new PGRankingsPlayersCollegeRowView.ViewHolder(
                            new PGRankingsPlayersCollegeRowView(parent.getContext())
                    );
                }
                case RANKINGS_PLAYERS_DRAFT_CLASS_ROW: {
                    return new PGRankingsPlayersDraftClassRowView.ViewHolder(
                            new PGRankingsPlayersDraftClassRowView(parent.getContext())
                    );
                }


                case RANKINGS_TEAMS_COLLEGE_ROW: {
                    return new PGRankingsTeamsCollegeRowView.ViewHolder(
                            new PGRankingsTeamsCollegeRowView(parent.getContext())
                    );
                }
                case RANKINGS_TEAMS_HIGH_SCHOOL_ROW: {
                    return new PGRankingsTeamsHighSchoolRowView.ViewHolder(
                            new PGRankingsTeamsHighSchoolRowView(parent.getContext())
                    );
                }
                case RANKINGS_TEAMS_TRAVEL_ROW: {
                    return new PGRankingsTeamsTravelRowView.ViewHolder(
                            new PGRankingsTeamsTravelRowView(parent.getContext())
                    );
                }

                case PAYWALL_UPGRADE_ROW: {
                    PaywallBannerRowView.ViewHolder holder = new PaywallBannerRowView.ViewHolder(
                            new PaywallBannerRowView(parent.getContext())
                    );
                    // Banner taps ignore the model and go to the adapter's listener, which is the
                    // view's forwarding listener from initView.
                    holder.setClickListener(new PaywallBannerRowView.ViewHolder.ClickListener() {
                        @Override
                        public void onClick(PaywallBannerModel paywallBannerModel) {
                            clickListener.paywallClick();
                        }
                    });
                    return holder;
                }
                // Both flags share one holder type; only the item class tested in getItemViewType
                // differs between them.
                case LOAD_MORE_BUTTON:
                case RANKINGS_NO_MORE_CONTENT:{
                    LoadMoreButtonView buttonView = new LoadMoreButtonView(parent.getContext());
                    return new RankingsLoadMoreButtonViewHolder(buttonView);
                }
                case ITEM_TYPE_HEADER: {
                    DefaultListSectionHeaderView view = new DefaultListSectionHeaderView(parent.getContext());
                    return new DefaultListSectionHeaderViewHolder(view);
                }
                // Any type without its own case, namely RANKINGS_TABLE_ROW, ITEM_TYPE_FOOTER,
                // ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN, gets a footer view.
                default: {
                    DefaultListSectionFooterView view = new DefaultListSectionFooterView(parent.getContext());
                    return new DefaultListSectionFooterViewHolder(view);
                }
            }
        }


        @Override
        public void onBindViewHolder(final BaseViewHolder holder, int position) {
            // A new listener is made on each bind, but all of them write the same
            // mSelectedPosition field, so only one row is selected at a time.
            RowClickListener rowClickListener = new RowClickListener() {
                @Override
                public void onRowClicked(int position) {

                    // Example: with row 3 selected and a click reporting 7, mSelectedPosition
                    // becomes 7, then rows 3 and 7 are rebound, 3 with isSelected false and 7 with
                    // isSelected true.
                    int mPreviousSelectedPosition = mSelectedPosition;
                    mSelectedPosition = position;
                    notifyItemChanged(mPreviousSelectedPosition);
                    notifyItemChanged(mSelectedPosition);
                }
            };

            // Each model test is a separate if, and each cast assumes onCreateViewHolder built the
            // holder for the same class through getItemViewType; a mismatch throws
            // ClassCastException.
            if(mDataset.get(position) instanceof PGRankingsPlayerHighSchool) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                // isSelected is worked out again on every bind, which is how a rebind from
                // onRowClicked sets or clears the highlight.
                boolean isSelected = (position == mSelectedPosition);
                final PGRankingsPlayersHighSchoolRowView.ViewHolder rowHolder = (PGRankingsPlayersHighSchoolRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsPlayerHighSchool) mDataset.get(position),
                        isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }

            if(mDataset.get(position) instanceof PGRankingsPlayersCollege) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                boolean isSelected = (position == mSelectedPosition);
                final PGRankingsPlayersCollegeRowView.ViewHolder rowHolder = (PGRankingsPlayersCollegeRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsPlayersCollege) mDataset.get(position), isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }
            if(mDataset.get(position) instanceof PGRankingsPlayersDraftClass) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                boolean isSelected = (position == mSelectedPosition);
                final PGRankingsPlayersDraftClassRowView.ViewHolder rowHolder = (PGRankingsPlayersDraftClassRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsPlayersDraftClass) mDataset.get(position), isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }
            if(mDataset.get(position) instanceof PGRankingsTeamsHighSchool) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                boolean isSelected = (position == mSelectedPosition);
                final PGRankingsTeamsHighSchoolRowView.ViewHolder rowHolder = (PGRankingsTeamsHighSchoolRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsTeamsHighSchool) mDataset.get(position), isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }
            if(mDataset.get(position) instanceof PGRankingsTeamsCollege) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                boolean isSelected = (position == mSelectedPosition);
                final PGRankingsTeamsCollegeRowView.ViewHolder rowHolder = (PGRankingsTeamsCollegeRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsTeamsCollege) mDataset.get(position), isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }
            if(mDataset.get(position) instanceof PGRankingsTeamsTravel) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                boolean isSelected = (position == mSelectedPosition)?true:false;
                final PGRankingsTeamsTravelRowView.ViewHolder rowHolder = (PGRankingsTeamsTravelRowView.ViewHolder) holder;
                rowHolder.setData((PGRankingsTeamsTravel) mDataset.get(position), isSelected);
                rowHolder.setRowClickListener(rowClickListener, position);

            }
            // The paywall holder gets the model as Object; its click hook was already set in
            // onCreateViewHolder.
            if(mDataset.get(position) instanceof PaywallBannerModel) {
                DLog.d(TAG, "onBindViewHolder: RankingsTableViewRowModel: ");
                holder.setData(mDataset.get(position));
            }
            // The flag object itself, not a String, is handed over;
            // RankingsLoadMoreButtonViewHolder.setData(Object) acts only on String, so this call
            // leaves the button as it was.
            if (mDataset.get(position) instanceof NoMoreContentFlag) {
                holder.setData(mDataset.get(position));
            }
            // Header and footer items are tested only when the item is not a LoadMoreFlag; null or
            // unknown items match no branch and their holder stays unbound.
            if (mDataset.get(position) instanceof LoadMoreFlag) {
                holder.setData(mDataset.get(position));
            }
            else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
                holder.setData(mDataset.get(position));
            } else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
                holder.setData(mDataset.get(position));
            }

        }


        @Override
        public int getItemViewType(int position) {

            // Tests run in order and the first match wins, so an item that matches several of
            // these classes gets the earliest type listed here.
            if (mDataset.get(position) instanceof RankingsTableViewRowModel) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_TABLE_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsPlayerHighSchool) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_PLAYERS_HIGH_SCHOOL_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsPlayersCollege) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_PLAYERS_COLLEGE_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsPlayersDraftClass) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_PLAYERS_DRAFT_CLASS_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsTeamsCollege) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_TEAMS_COLLEGE_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsTeamsHighSchool) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_TEAMS_HIGH_SCHOOL_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof PGRankingsTeamsTravel) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_TEAMS_TRAVEL_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof NoMoreContentFlag) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.RANKINGS_NO_MORE_CONTENT.ordinal();
            }
            else if(mDataset.get(position) instanceof PaywallBannerModel) {
                return SupportedTypes.PAYWALL_UPGRADE_ROW.ordinal();
            }
            else if (mDataset.get(position) instanceof LoadMoreFlag){
                return SupportedTypes.LOAD_MORE_BUTTON.ordinal();
            }
            /**
             * Default Footer Type.
             */
            else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
            }

            /**
             * Default Header Type.
             */
            else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
                return RankingsRecyclerLayoutTableView.SupportedTypes.ITEM_TYPE_HEADER.ordinal();
            }
            else {
                // A null item cannot be drawn; the error is reported each time RecyclerView asks
                // for this position's type, and ITEM_TYPE_NO_CONTENT leads to a footer view that
                // onBindViewHolder leaves unbound.
                if(mDataset.get(position) == null) {
                    Exception ex = new Exception("Null Type Returned to " + TAG + " for display");
                    HashMap<String, String> map = new HashMap<>();
                    // Concatenating with an empty string turns the null item into the text null
                    // instead of throwing.
                    map.put("position_value", "" + mDataset.get(position));
                    RavenUtils.reportError(ex, map);
                    return RankingsRecyclerLayoutTableView.SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
                }
                else{
                    // Any other class is reported with its toString under position_value and shown
                    // as ITEM_TYPE_UNKNOWN, which also falls to the footer view.
                    Exception ex = new Exception("Unknown Type Returned to " + TAG + " for display");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position_value", "" + mDataset.get(position));
                    RavenUtils.reportError(ex, map);
                    return RankingsRecyclerLayoutTableView.SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
                }
            }

        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Ordinals of these constants are the RecyclerView view type ints; getItemViewType and
     * onCreateViewHolder both go through ordinal(), so inserting or reordering constants stays
     * consistent within a build.
     */
    public static enum SupportedTypes{
        RANKINGS_TABLE_ROW,
        RANKINGS_PLAYERS_HIGH_SCHOOL_ROW,
        RANKINGS_PLAYERS_COLLEGE_ROW,
        RANKINGS_PLAYERS_DRAFT_CLASS_ROW,
        RANKINGS_TEAMS_COLLEGE_ROW,
        RANKINGS_TEAMS_HIGH_SCHOOL_ROW,
        RANKINGS_TEAMS_TRAVEL_ROW,
        RANKINGS_NO_MORE_CONTENT,
        PAYWALL_UPGRADE_ROW,
        LOAD_MORE_BUTTON,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN;

    }

    /**
     * Marker item whose class selects the LOAD_MORE_BUTTON row; mLoadMoreFlag is built with the
     * label from resources.
     */
    public static class LoadMoreFlag {
        String mText;

        public LoadMoreFlag(String text) {
            mText = text;
        }
    }

    /**
     * Holder shared by the LOAD_MORE_BUTTON and RANKINGS_NO_MORE_CONTENT row types.
     */
    public static class RankingsLoadMoreButtonViewHolder extends BaseViewHolder {

        /**
         * The internal {@link LoadMoreButtonView}
         */
        private final LoadMoreButtonView mRankingsTableViewRowView;
        protected String mButtonLabel;

        /**
         * Requires a {@link android.view.View} in its constructor.  This {@link android.view.View} will be cast to
         * {@link LoadMoreButtonView} and passed up to the base class.
         * {@link BaseViewHolder}
         */
        public RankingsLoadMoreButtonViewHolder(final View view) {
            super(view);
            // The cast throws ClassCastException for any other view type; onCreateViewHolder
            // passes a LoadMoreButtonView in every case that builds this holder.
            this.mRankingsTableViewRowView = (LoadMoreButtonView) view;
        }

        /**
         * Attempt to adapt incoming String data to the methods of
         * {@link BaseViewHolder}.
         *
         * @param data a provided String data item to be passed down to the internal {@link LoadMoreButtonView}
         * @throws ClassCastException
         */
        @Override
        public void setData(final Object data) throws ClassCastException {
            // Non-String data, including LoadMoreFlag and NoMoreContentFlag, is ignored and the
            // view is left as it was.
            if (data instanceof String) {

                setData((String) data);
            }
        }

        public void setData(final String data) {
            // Keeps the label on the holder as well as pushing it to the view.
            mButtonLabel = data;
            mRankingsTableViewRowView.setData(data);
        }
    }
}
