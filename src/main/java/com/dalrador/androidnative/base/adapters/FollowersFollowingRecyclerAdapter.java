/*
 * Feeds a RecyclerView from a mixed list of Membership rows, see-all buttons, no-more-content
 * markers, section headers and section footers. getItemViewType logs each item's class and maps it
 * to a SupportedTypes ordinal; onCreateViewHolder decodes that ordinal into a view and holder;
 * onBindViewHolder hands the item to the holder's setData. For Membership items, the
 * mIsSelectableOnly flag set in the constructor picks the row. It is either a MembershipRowView
 * whose taps go to the adapter's ClickListener, or a DirectoryRowView with no click callback. Null
 * and unrecognised items are reported through RavenUtils and shown with an unbound footer holder.
 */
package com.dalrador.androidnative.base.adapters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.base.views.SeeAllButtonView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.core.views.MembershipRowView;

import java.util.HashMap;
import java.util.List;

public class FollowersFollowingRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Read only in onCreateViewHolder, and the view type does not encode it. Holders already
     * created therefore keep their row kind if the flag later changes.
     */
    protected boolean mIsSelectableOnly;

    private List<Object> mDataset;
    /**
     * Read at tap time inside the selectable row callback, which skips the call when it is null.
     */
    protected FollowersFollowingRecyclerAdapter.ClickListener mClickListener;

    public static final String TAG = FollowersFollowingRecyclerAdapter.class.getSimpleName();

    /**
     * Ordinals of this enum are the view types.
     */
    public enum SupportedTypes {
        ITEM_TYPE_MEMBERSHIP,
        ITEM_TYPE_SEE_ALL_BUTTON,
        ITEM_TYPE_NO_MORE_CONTENT,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN };

    public FollowersFollowingRecyclerAdapter(List<Object> myDataset, boolean isSelectableOnly,
                                             final FollowersFollowingRecyclerAdapter.ClickListener clickListener) {
        mIsSelectableOnly = isSelectableOnly;
        mDataset = myDataset;
        mClickListener = clickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder baseViewHolder = null;
        // Decodes the ordinal from getItemViewType. A value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        FollowersFollowingRecyclerAdapter.SupportedTypes supportedTypes = FollowersFollowingRecyclerAdapter.SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_MEMBERSHIP: {

                // ITEM_TYPE_MEMBERSHIP yields one of two holder classes depending on this flag.
                // Both receive the Membership through setData in onBindViewHolder.
                if (mIsSelectableOnly) {
                    // create a new view
                    MembershipRowView membershipRowView = new MembershipRowView(parent.getContext());
                    MembershipRowView.MembershipRowViewHolder membershipRowViewHolder = new MembershipRowView.MembershipRowViewHolder(membershipRowView,
                            new MembershipRowView.MembershipRowViewHolder.ClickListener() {
                                // Looks up the adapter's current mClickListener on each tap and
                                // passes along the Membership that the row reports.
                                @Override
                                public void onClick(Membership membership) {
                                    if (mClickListener != null) {
                                        mClickListener.onMembershipClick(membership);
                                    }
                                }
                            });

                    baseViewHolder = membershipRowViewHolder;

                } else {

                    // create a new view
                    DirectoryRowView membershipRowView = new DirectoryRowView(parent.getContext());
                    // Directory rows get no click callback from this adapter.
                    DirectoryViewHolder membershipRowViewHolder = new DirectoryViewHolder(membershipRowView);

                    baseViewHolder = membershipRowViewHolder;
                }
                break;
            }
            case ITEM_TYPE_SEE_ALL_BUTTON: {

                SeeAllButtonView seeAllButtonView = new SeeAllButtonView(parent.getContext());
                baseViewHolder = new SeeAllButtonView.SeeAllButtonViewHolder(seeAllButtonView, null);

                break;
            }
            case ITEM_TYPE_NO_MORE_CONTENT: {

                NoMoreContentView noMoreContentView = new NoMoreContentView(parent.getContext());
                // No-more-content rows reuse the holder class nested in NoMoreContentView.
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
            // NO_CONTENT and UNKNOWN fall back to a footer view, so a holder is always returned.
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
        if (mDataset.get(position) instanceof Membership) {
            // Each recognised class is forwarded unchanged. Null and unknown items match no
            // branch, so their footer holder is never bound.
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof SeeAllButtonView.SeeAllButtonText) {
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
        // Logs the dataset size on every call, which RecyclerView makes repeatedly during layout.
        Log.d(TAG, "getItemCount:  mDataset.size(): " + mDataset.size());

        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Logs the item's class before classifying it. Testing for null first avoids calling
        // getClass() on a null item.
        if (mDataset.get(position) == null) {
            DLog.d(TAG, "getItemViewType: was null.");
        }

        else {
            DLog.d(TAG, "getItemViewType: " +  mDataset.get(position).getClass().toString());
        }

        // First match wins. A null item fails every instanceof test and reaches the null check
        // below.
        if (mDataset.get(position) instanceof Membership) {
            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_MEMBERSHIP.ordinal();
        }

        if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_NO_MORE_CONTENT.ordinal();
        }

        if (mDataset.get(position) instanceof SeeAllButtonView.SeeAllButtonText) {
            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_SEE_ALL_BUTTON.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_HEADER.ordinal();
        }

        if (mDataset.get(position) == null) {
            Exception exception = new Exception("Null Type Returned to " + TAG + " for display");
            HashMap<String,String> attributes = new HashMap<>();
            // Concatenating a null reference gives the string "null", so that is the reported
            // value here.
            attributes.put("position_value",  "" + mDataset.get(position));
            RavenUtils.reportError(exception, attributes);

            return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }

        // Unmatched classes are reported and mapped to UNKNOWN.
        Exception exception = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String,String> attributes = new HashMap<>();
        // position_value carries the item's toString(), so the report shows which object had no
        // matching type.
        attributes.put("position_value",  "" + mDataset.get(position));
        RavenUtils.reportError(exception, attributes);

        return FollowersFollowingRecyclerAdapter.SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }

    /**
     * Implemented by the caller. It is invoked only from the selectable MembershipRowView holder,
     * and only when the adapter's listener is non-null.
     */
    public interface ClickListener {
        public void onMembershipClick(Membership membership);
    }

}
