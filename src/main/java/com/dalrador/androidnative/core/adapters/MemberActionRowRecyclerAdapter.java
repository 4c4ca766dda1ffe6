/*
 * Feeds a RecyclerView from a mixed list in which each Membership entry becomes a directory row
 * and every other entry becomes a header. Each row is given the shared member action, the optional
 * group and the event id, plus a flag that is true when the member's id is in the completed-ids
 * list. The adapter's own listener appends ids to that same list object passed to the constructor
 * when a row reports success. Later binds of that member therefore show it as completed.
 */
package com.dalrador.androidnative.core.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.interfaces.MembershipActionCompletedListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.viewholders.SuggestedHeaderViewHolder;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.core.views.SuggestedHeaderView;

import java.util.List;

/**
 * Adapter for showing Membership objects in a directory row view
 */
public class MemberActionRowRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type values: 1 for Membership rows, and 2 for every other entry in the dataset.
     */
    private static int ITEM_TYPE_DIRECTORY_ROW_VIEW = 1;
    private static int ITEM_TYPE_HEADER_VIEW = 2;

    private int mEventId;
    private List<Object> mDataset;
    /**
     * Ids of members whose action has already completed; read at each bind and appended to by the
     * listener below.
     */
    private List<Integer> mCompletedActionItems;
    private MembershipActionCompletedListener mActionCompletedListener;
    private MemberActions mMemberAction;
    private Group mGroup;

    public MemberActionRowRecyclerAdapter(List<Object> dataset,
                                          List<Integer> completedActionItems,
                                          MemberActions memberAction,
                                          Group group
    ) {
        mDataset = dataset;
        mCompletedActionItems = completedActionItems;
        mMemberAction = memberAction;
        mGroup = group;

        // Adds an id only if it is not already present, so repeated successes do not create
        // duplicates. The adapter is not notified here, so the completed flag is read from the
        // list at that member's next bind.
        mActionCompletedListener = new MembershipActionCompletedListener() {
            @Override
            public void onActionCompletedSuccessfully(Membership membership) {
                if (!mCompletedActionItems.contains(membership.id)) {
                    mCompletedActionItems.add(membership.id);
                }
            }
        };

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the row type, not just 2, gets a header holder.
        if (viewType == ITEM_TYPE_DIRECTORY_ROW_VIEW) {
            return new DirectoryViewHolder(new DirectoryRowView(parent.getContext()));
        } else {
            return new SuggestedHeaderViewHolder(new SuggestedHeaderView(parent.getContext()));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Header entries need no binding, so non-Membership positions fall through and nothing is
        // set on them.
        if (mDataset.get(position) instanceof Membership) {
            Membership membership = (Membership) mDataset.get(position);

            DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder) holder;

            directoryViewHolder.setActionCompletedListener(mActionCompletedListener);
            directoryViewHolder.setMemberAction(mMemberAction);

            // A null group leaves the holder's group untouched.
            if (mGroup != null)
                directoryViewHolder.setGroup(mGroup);

            boolean isInviteMember = false;

            // Linear scan of the completed ids; with completed [4, 9] and a membership id of 9,
            // the row is marked completed.
            for (Integer memberId : mCompletedActionItems) {
                if (membership.id == memberId) {
                    isInviteMember = true;
                    break;
                }

            }

            directoryViewHolder.setIsActionCompleted(isInviteMember);
            // Stays 0 unless setEventId was called before this row was bound.
            directoryViewHolder.setEventID(mEventId);

            directoryViewHolder.setData(membership);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof Membership) {
            return ITEM_TYPE_DIRECTORY_ROW_VIEW;
        }
        return ITEM_TYPE_HEADER_VIEW;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns the adapter for chaining; the value reaches only rows bound after the call.
     */
    public MemberActionRowRecyclerAdapter setEventId(int eventId) {
        mEventId = eventId;
        return this;
    }
}
