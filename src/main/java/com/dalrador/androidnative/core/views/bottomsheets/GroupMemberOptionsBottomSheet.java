/*
 * Shows the actions available on one member of a group: promote and remove for an ordinary member,
 * or demote for an admin. The title and row labels are chosen from the member's accountMembership
 * and filled in with the member's display name. Tapping a row does not act directly. It opens a
 * confirmation dialog built with CustomAlertDialogBuilder, and only its confirm callback reaches
 * the listener. The membership is set through setMembership and is rendered either in onCreateView
 * or at once when the fragment has a context. The listener must be set before a confirmation,
 * because the confirm callbacks call it without checking for null.
 */
package com.dalrador.androidnative.core.views.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet keeps no result of its own: each confirmed action only calls the listener, and the
 * caller acts on the member it passed in.
 */
public class GroupMemberOptionsBottomSheet extends BottomSheetDialogFragment {


    /* VIEW */
    private TextView mTitle;
    private LinearLayout mPromoteMemberRow;
    private TextView mPromoteMemberTextView;
    private LinearLayout mRemoveMemberRow;
    private TextView mRemoveMemberTextView;
    private LinearLayout mDemoteMemberRow;

    /* CALLBACK LISTENERS */
    private GroupMemberOptionsCallbackListener mGroupMemberOptionsCallbackListener;

    /* DATA */
    private Group mGroup;
    private Membership mMembership;


    public static GroupMemberOptionsBottomSheet newInstance() {
        return new GroupMemberOptionsBottomSheet();
    }

    /**
     * Finds all views before attaching click handlers and before renderData, because renderData
     * writes to the title, the row labels and the rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_member_options, container, false);

        mTitle = (TextView) rootView.findViewById(R.id.group_member_options_bottom_sheet_title);

        mPromoteMemberRow = (LinearLayout) rootView.findViewById(R.id.group_member_options_bottom_sheet_promote_member_row);
        mPromoteMemberTextView = (TextView) rootView.findViewById(R.id.group_member_options_bottom_sheet_promote_member_textview);

        mRemoveMemberRow = (LinearLayout) rootView.findViewById(R.id.group_member_options_bottom_sheet_remove_member_row);
        mRemoveMemberTextView = (TextView) rootView.findViewById(R.id.group_member_options_bottom_sheet_remove_member_textview);

        mDemoteMemberRow = (LinearLayout) rootView.findViewById(R.id.group_member_options_bottom_sheet_demote_member_row);


        mPromoteMemberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog title is the promote title string, formatted with the member's
                // display name. The promote action uses the POSITIVE_CONFIRM button type, while
                // remove and demote use NEGATIVE_CONFIRM. The listener is called only if the user
                // confirms; dismissing the dialog calls nothing.
                new CustomAlertDialogBuilder(getContext())
                        .setTitleText(
                                String.format(getResources().getString(R.string.groups__member_management__promote_member_alert_title),
                                        mMembership.displayName))
                        .setMessageText(getResources().getString(R.string.groups__member_management__promote_member_alert_message))
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                        .setConfirmText(R.string.pages__page_admins_add__promote_button_title)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mGroupMemberOptionsCallbackListener.onPromoteMember();
                            }
                        })
                        .create().show();
            }
        });

        mRemoveMemberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the promote row, but with the remove strings, a negative confirm
                // button and the action_remove label. Confirming calls onRemoveMember.
                new CustomAlertDialogBuilder(getContext())
                        .setTitleText(
                                String.format(getResources().getString(R.string.groups__member_management__remove_member_alert_title),
                                        mMembership.displayName))
                        .setMessageText(getResources().getString(R.string.groups__member_management__remove_member_alert_message))
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                        .setConfirmText(R.string.action_remove)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mGroupMemberOptionsCallbackListener.onRemoveMember();
                            }
                        })
                        .create().show();
            }
        });

        mDemoteMemberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the remove row, but with the demote strings and the demote button
                // label. Confirming calls onDemoteMember.
                new CustomAlertDialogBuilder(getContext())
                        .setTitleText(
                                String.format(getResources().getString(R.string.groups__member_management__demote_member_alert_title),
                                        mMembership.displayName))
                        .setMessageText(getResources().getString(R.string.groups__member_management__demote_member_alert_message))
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                        .setConfirmText(R.string.groups__member_management__demote_action_button)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mGroupMemberOptionsCallbackListener.onDemoteMember();
                            }
                        })
                        .create().show();
            }
        });


        // Renders a membership that setMembership stored before the view was created.
        if ( mMembership != null ) {
            renderData();
        }

        return rootView;
    }

    private void renderData() {
        // If accountMembership is null, nothing is changed and the title and rows keep whatever
        // the layout defines.
        if ( mMembership != null  && getContext() != null && mMembership.accountMembership != null ) {
            // An admin target gets the admin title and only the demote row. Promote and remove are
            // hidden, so an admin can only be demoted from this sheet.
            if ( mMembership.accountMembership.isAdmin ) {
                mTitle.setText(getString(R.string.groups__member_management__admin_options_title));
                mPromoteMemberRow.setVisibility(View.GONE);
                mRemoveMemberRow.setVisibility(View.GONE);
                mDemoteMemberRow.setVisibility(View.VISIBLE);
            } else {
                // A non-admin target gets the member title and the promote and remove rows. Each
                // label is formatted with the display name, for example the promote title string
                // with the member's name filled in. The demote row is hidden.
                mTitle.setText(getString(R.string.groups__member_management__member_options_title));
                mPromoteMemberTextView.setText(
                        String.format(getResources().getString(R.string.groups__member_management__promote_admin_title),
                                mMembership.displayName));
                mPromoteMemberRow.setVisibility(View.VISIBLE);
                mRemoveMemberTextView.setText(
                        String.format(getResources().getString(R.string.groups__member_management__remove_from_group_title),
                                mMembership.displayName));
                mRemoveMemberRow.setVisibility(View.VISIBLE);
                mDemoteMemberRow.setVisibility(View.GONE);
            }
        }
    }

    public void setGroupMemberOptionsCallbackListener(GroupMemberOptionsCallbackListener callbackListener) {
        mGroupMemberOptionsCallbackListener = callbackListener;
    }

    /**
     * Stores the membership before the context check, so onCreateView can render it later if the
     * view does not exist yet.
     */
    public void setMembership(Membership membership) {
        mMembership = membership;
        if ( getContext() != null ) {
            renderData();
        }
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public interface GroupMemberOptionsCallbackListener {

        void onPromoteMember();
        void onRemoveMember();
        void onDemoteMember();
    }
}
