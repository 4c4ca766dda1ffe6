/*
 * Shows a group options bottom sheet with four rows: update the avatar, scheduled posts, report
 * the group and leave the group. Each row is shown or hidden by a rule on the group's membership.
 * Taps go to a listener, and each handler checks for null, so taps before a listener is set do
 * nothing. The group comes through setData and is rendered either in onCreateView, if it was set
 * early, or at once, if the fragment already has a context. When the membership is null, every
 * rule fails and all four rows are hidden.
 */
package com.dalrador.androidnative.core.views.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The four can... methods read only mData, so a new setData followed by renderData is enough to
 * update which rows are visible.
 */
public class GroupDetailOptionsBottomSheet extends BottomSheetDialogFragment {

    /* VIEW */
    private LinearLayout mUpdateGroupAvatarRow;
    private LinearLayout mScheduledPostsRow;
    private LinearLayout mReportGroupRow;
    private LinearLayout mLeaveGroupRow;

    /* DATA */
    private GroupDetailOptionsCallbackListener mGroupDetailOptionsCallbackListener;
    private Group mData;

    public static GroupDetailOptionsBottomSheet newInstance() {
        return new GroupDetailOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the hosting dialog attaches the view itself.
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_detail_options, container, false);

        mUpdateGroupAvatarRow = (LinearLayout) rootView.findViewById(R.id.group_detail_options_bottom_sheet_upload_group_avatar_row);
        mScheduledPostsRow = (LinearLayout) rootView.findViewById(R.id.group_detail_options_bottom_sheet_scheduled_posts_row);
        mReportGroupRow = (LinearLayout) rootView.findViewById(R.id.group_detail_options_bottom_sheet_report_group_row);
        mLeaveGroupRow = (LinearLayout) rootView.findViewById(R.id.group_detail_options_bottom_sheet_leave_group_row);


        mUpdateGroupAvatarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGroupDetailOptionsCallbackListener != null) {
                    mGroupDetailOptionsCallbackListener.onUpdateGroupAvatarSelected();
                }
            }
        });

        mScheduledPostsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGroupDetailOptionsCallbackListener != null) {
                    mGroupDetailOptionsCallbackListener.onScheduledPostsSelected();
                }
            }
        });

        mReportGroupRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGroupDetailOptionsCallbackListener != null) {
                    mGroupDetailOptionsCallbackListener.onReportGroupSelected();
                }
            }
        });

        mLeaveGroupRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGroupDetailOptionsCallbackListener != null) {
                    mGroupDetailOptionsCallbackListener.onLeaveGroupSelected();
                }
            }
        });

        // Applies a group that was stored by setData before the view was created.
        if (mData != null) {
            renderData();
        }

        return rootView;
    }

    /**
     * Shown to anyone who is not an admin, including owners who are not flagged as admin. It also
     * shows for a membership object with every flag false.
     */
    private boolean canReportGroup() {
        return mData != null && mData.membership != null && !mData.membership.isAdmin;
    }

    /**
     * All four conditions must hold. For example, isMember true, isOwner false and canMembersLeave
     * false hides the row. An owner never sees it, even when the owner is also a member.
     */
    private boolean canLeaveGroup() {
        return (mData != null && mData.membership != null && !mData.membership.isOwner && mData.membership.isMember && mData.canMembersLeave);
    }

    /**
     * Admin only. An owner without isAdmin set does not see scheduled posts.
     */
    private boolean canViewScheduledPosts() {
        return (mData != null && mData.membership != null && mData.membership.isAdmin);
    }

    /**
     * Same admin-only rule as scheduled posts, so these two rows always appear together.
     */
    private boolean canUpdateGroupAvatar() {
        return (mData != null && mData.membership != null && mData.membership.isAdmin);
    }

    /**
     * Each row's visibility is set independently, so the order of the four blocks does not matter.
     * The context check covers setData being called while the fragment is detached.
     */
    private void renderData() {
        if (mData != null && getContext() != null) {
            if (canReportGroup()) {
                mReportGroupRow.setVisibility(View.VISIBLE);
            } else {
                mReportGroupRow.setVisibility(View.GONE);
            }

            if (canLeaveGroup()) {
                mLeaveGroupRow.setVisibility(View.VISIBLE);
            } else {
                mLeaveGroupRow.setVisibility(View.GONE);
            }

            if (canViewScheduledPosts()) {
                mScheduledPostsRow.setVisibility(View.VISIBLE);
            } else {
                mScheduledPostsRow.setVisibility(View.GONE);
            }

            if (canUpdateGroupAvatar()){
                mUpdateGroupAvatarRow.setVisibility(View.VISIBLE);
            } else {
                mUpdateGroupAvatarRow.setVisibility(View.GONE);
            }
        }
    }

    public void setGroupDetailOptionsCallbackListener( GroupDetailOptionsCallbackListener callbackListener ) {
        mGroupDetailOptionsCallbackListener = callbackListener;
    }
    /**
     * Stores the group first, so the data is kept for onCreateView even when rendering is skipped
     * now.
     */
    public void setData(Group group) {
        mData = group;
        if ( getContext() != null ) {
            renderData();
        }
    }

    public interface GroupDetailOptionsCallbackListener {
        void onUpdateGroupAvatarSelected();
        void onScheduledPostsSelected();
        void onReportGroupSelected();
        void onLeaveGroupSelected();
    }
}
