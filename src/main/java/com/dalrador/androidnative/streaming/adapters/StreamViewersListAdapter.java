/*
 * Shows a stream's viewer list in a RecyclerView that mixes membership rows with a no-content
 * placeholder. getItemViewType picks the row kind per item: a Membership gives
 * ITEM_TYPE_STREAMING_MEMBERSHIP, and any other object gives ITEM_TYPE_NO_CONTENT_VIEW.
 * onCreateViewHolder then builds the matching holder. The row and options click listeners given to
 * the adapter are passed into each membership holder, which forwards clicks with the Membership it
 * was last bound to. An optional Stream is applied to membership rows at creation.
 */
package com.dalrador.androidnative.streaming.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.StreamViewersNoContentView;
import com.dalrador.androidnative.streaming.models.StreamViewersNoContentModel;
import com.dalrador.androidnative.streaming.views.StreamingMembershipRowView;

import java.util.ArrayList;
import java.util.List;

public class StreamViewersListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int ITEM_TYPE_STREAMING_MEMBERSHIP = 0;
    public static final int ITEM_TYPE_NO_CONTENT_VIEW = 1;
    /**
     * Mixed list of Membership and placeholder models, kept by reference, so the caller's edits
     * show once the adapter is notified.
     */
    private List<Object> mDataset;

    private Stream mStream;

    /**
     * Either listener may be null; a null listener means the row view never gets the matching
     * click callback.
     */
    private RowClickListener mAdapterRowClickListener = null;
    private OptionsClickListener mAdapterOptionsClickListener = null;

    /**
     * interface for the row click listener
     */
    public interface RowClickListener {
        void onRowClick(Membership membership);
    }

    /**
     * interface for the options click listener
     */
    public interface OptionsClickListener {
        void onOptionsClick(Membership membership);
    }

    public static class MembershipRowViewHolder extends BaseViewHolder {
        public static final String TAG = "MembershipRowViewHolder";

        private StreamingMembershipRowView mStreamingMembershipRowView;
        private RowClickListener mViewHolderRowClickListener = null;
        private OptionsClickListener mViewHolderOptionsClickListener = null;
        /**
         * Updated on each bind so a recycled holder reports the membership it currently shows; it
         * is null until the first bind.
         */
        private Membership mMembership;

        /**
         * Viewholder constructor
         * @param v view
         */
        MembershipRowViewHolder(View v, RowClickListener rowClickListener, OptionsClickListener optionsClickListener) {
            super(v);
            mViewHolderRowClickListener = rowClickListener;
            mViewHolderOptionsClickListener = optionsClickListener;
            mStreamingMembershipRowView = (StreamingMembershipRowView) v;

            // Listeners are attached once per holder, not per bind, which is why clicks read
            // mMembership at click time.
            initClickListeners();
        }

        private void initClickListeners() {
            if (mViewHolderRowClickListener != null) {
                mStreamingMembershipRowView.setRowClickListener(new StreamingMembershipRowView.RowClickListener() {
                    @Override
                    public void onRowClick() {
                        // The null check is repeated inside the callback so the field is tested at
                        // click time.
                        if (mViewHolderRowClickListener != null) {
                            mViewHolderRowClickListener.onRowClick(mMembership);
                        }
                    }
                });
            }

            if (mViewHolderOptionsClickListener != null) {
                mStreamingMembershipRowView.setOptionsClickListener(new StreamingMembershipRowView.OptionsClickListener() {
                    @Override
                    public void onOptionsClick() {
                        if (mViewHolderOptionsClickListener != null) {
                            mViewHolderOptionsClickListener.onOptionsClick(mMembership);
                        }
                    }
                });
            }
        }

        /**
         * set Data to the current row
         * @param mDataSet data set
         * @throws ClassCastException
         */
        @Override
        public void setData (Object mDataSet) throws ClassCastException {
            try {
                // If the cast fails, mMembership keeps its previous value, so clicks still report
                // the earlier membership.
                mMembership = (Membership) mDataSet;
                mStreamingMembershipRowView.setData(mMembership);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e,null);
            }
        }
    }

    public static class NoContentViewHolder extends BaseViewHolder {

        private StreamViewersNoContentView mContentView;

        public NoContentViewHolder(View v) {
            super(v);
            mContentView = (StreamViewersNoContentView) v;
        }

        @Override
        public void setData(Object dataSet) throws ClassCastException {
            try {
                // Any non-Membership item lands here; if it is not a StreamViewersNoContentModel,
                // the error is reported and the old message stays.
                StreamViewersNoContentModel data = (StreamViewersNoContentModel) dataSet;
                mContentView.setNoContentMessage(data.noContentMessageText);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }

    /**
     * Adapter constructor
     * @param listDataItems Data List
     */
    public StreamViewersListAdapter(ArrayList<Object> listDataItems, RowClickListener rowClickListener, OptionsClickListener optionsClickListener) {
        // The listeners are fixed for the adapter's life and are copied into each membership
        // holder as it is created.
        mDataset = listDataItems;
        mAdapterRowClickListener = rowClickListener;
        mAdapterOptionsClickListener = optionsClickListener;
    }

    // Create new views (invoked by the layout manager) ****************************************************************************************************************************************************************

    /**
     * creates a new views by the layout manager
     * @param parent ViewGroup
     * @param viewType Type of the current view
     * @return BaseViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and any value other than
        // ITEM_TYPE_STREAMING_MEMBERSHIP builds a placeholder row.
        if(viewType == ITEM_TYPE_STREAMING_MEMBERSHIP) {
            StreamingMembershipRowView v = new StreamingMembershipRowView(parent.getContext());
            // Only rows created after setStream receive the stream; existing rows keep what they
            // had.
            if (mStream != null) {
                v.setStream(mStream);
            }
            MembershipRowViewHolder vh = new MembershipRowViewHolder(v, mAdapterRowClickListener, mAdapterOptionsClickListener);
            return vh;
        } else {
            return new NoContentViewHolder(new StreamViewersNoContentView(parent.getContext()));
        }
    }

    // Replace the contents of a view (invoked by the layout manager) ***********************************************************************************************************************************************

    /**
     * replace the contents of a view
     * @param holder BaseViewHolder
     * @param position Position of the row
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Both branches hand the raw item to the holder, whose setData does the cast for its own
        // kind.
        if (holder instanceof MembershipRowViewHolder) {
            holder.setData(mDataset.get(position));
        } else {
            holder.setData(mDataset.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of [Membership, StreamViewersNoContentModel] yields types 0 then 1,
        // and a null entry also yields 1 because instanceof is false for null.
        if (mDataset.get(position) instanceof Membership) {
            return ITEM_TYPE_STREAMING_MEMBERSHIP;
        } else {
            return ITEM_TYPE_NO_CONTENT_VIEW;
        }
    }

    /**
     * returns the current item count
     * @return Current Item Count
     */
    @Override
    public int getItemCount() {
        // Placeholders are counted as well as memberships, so an empty-state list holding one
        // model shows one row.
        return mDataset.size();
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }
}
