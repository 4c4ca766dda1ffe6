/*
 * Shows a bottom sheet of moderation actions (flag content, mute, block) for one Membership.
 * Tapping a row opens a confirmation dialog built with CustomAlertDialogBuilder and dismisses the
 * sheet at once; the matching CallbackListener method fires only when the user confirms. Mute and
 * block need a Membership from setMembership, whose display name goes into their dialog titles.
 * updateUI labels the mute row mute or unmute from isMuted and shows or hides rows by the
 * can-flags, but only after onCreateView has set mIsCreated. The can-flag setters only store
 * values, so they take effect at view creation or at a later setMembership call.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.profile.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UserOptionsBottomSheet extends BottomSheetDialogFragment
{
    public static final String TAG = "UserOptionsBottomSheet";

    private TextView mTitle;
    private LinearLayout mFlagContentRow;
    private LinearLayout mMuteUserRow;
    private TextView mMuteTextView;
    private LinearLayout mBlockUserRow;

    private UserOptionsBottomSheet.CallbackListener mCallbackListener;
    /**
     * All three rows show by default unless the caller turns them off before the UI is refreshed.
     */
    private boolean mCanBlock = true;
    private boolean mCanFlag = true;
    private boolean mCanMute = true;
    /**
     * Null until setMembership; while null, mute and block taps do nothing and updateUI leaves the
     * rows as the layout defines them.
     */
    private Membership mMembership;
    /**
     * Marks that the view fields are bound; without this gate, updateUI called from setMembership
     * before creation would touch null views.
     */
    private boolean mIsCreated = false;

    /**
     * Takes no arguments; the listener, membership and can-flags are all set afterwards through
     * setters.
     */
    public static UserOptionsBottomSheet newInstance ()
    {
        UserOptionsBottomSheet bottomSheet = new UserOptionsBottomSheet();
        return bottomSheet;
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View v = inflater.inflate( R.layout.new_bottomsheet_user_options, container, false );

        mTitle = v.findViewById( R.id.user_options_bottom_sheet_title );
        mFlagContentRow = v.findViewById( R.id.user_options_bottom_sheet_flag_content_row );
        mMuteUserRow = v.findViewById( R.id.user_options_bottom_sheet_mute_user_row );
        mBlockUserRow = v.findViewById( R.id.user_options_bottom_sheet_block_user_row );
        mMuteTextView = v.findViewById( R.id.user_options_bottom_sheet_mute_user_text_view );

        if ( mFlagContentRow != null )
        {
            mFlagContentRow.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick ( View view )
                {
                    // No context means the fragment is detached, so no dialog can be built.
                    if ( getContext() == null )
                    {
                        return;
                    }

                    // Unlike mute and block, flagging needs no membership, because neither dialog
                    // text mentions the user.
                    new CustomAlertDialogBuilder( getContext() )
                                 .setTitleText(
                                         getResources()
                                                 .getString(
                                                         com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__report_user_dialog__title ) )
                                 .setMessageText(
                                         getResources()
                                                 .getString(
                                                         com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__report_user_dialog__message ) )
                                 .setConfirmButtonType( CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM )
                                 .setConfirmText( com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__report_user_dialog__confirm_button_label )
                                 .setConfirmCallback( new CustomAlertDialogBuilder.ConfirmCallback()
                                 {
                                     @Override
                                     public void onConfirm ()
                                     {
                                         if ( mCallbackListener != null )
                                         {
                                             mCallbackListener.onFlagContent();
                                         }
                                     }
                                 } )
                                 .create()
                                 .show();

                    // The sheet closes right after the dialog is shown; the confirm callback reads
                    // mCallbackListener from this fragment only when the user confirms.
                    dismiss();
                }
            } );
        }

        if ( mMuteUserRow != null )
        {
            mMuteUserRow.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick ( View view )
                {
                    // Membership is required here because the dialog title is formatted with its
                    // displayName.
                    if ( getContext() == null || mMembership == null )
                    {
                        return;
                    }

                    new CustomAlertDialogBuilder( getContext() )
                                 .setTitleText(
                                         String.format(
                                                 getResources()
                                                         .getString(
                                                                 com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__mute_user_dialog__title ),
                                                 mMembership.displayName ) )
                                 .setMessageText(
                                         getResources()
                                                 .getString( com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__mute_user_dialog__message ) )
                                 .setConfirmButtonType( CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM )
                                 .setConfirmText( com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__mute_user_dialog__confirm_button_label )
                                 .setConfirmCallback( new CustomAlertDialogBuilder.ConfirmCallback()
                                 {
                                     @Override
                                     public void onConfirm ()
                                     {
                                         if ( mCallbackListener != null )
                                         {
                                             mCallbackListener.onMuteUser();
                                         }
                                     }
                                 } )
                                 .create()
                                 .show();
                    dismiss();
                }
            } );
        }

        if ( mBlockUserRow != null )
        {
            mBlockUserRow.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick ( View view )
                {
                    // Same guard as the mute row: block needs the membership's displayName for its
                    // title.
                    if ( getContext() == null || mMembership == null )
                    {
                        return;
                    }

                    new CustomAlertDialogBuilder( getContext() )
                                 .setTitleText(
                                         String.format(
                                                 getResources()
                                                         .getString(
                                                                 com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__block_user_dialog__title ),
                                                 mMembership.displayName ) )
                                 .setMessageText(
                                         getResources()
                                                 .getString( com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__block_user_dialog__message ) )
                                 .setConfirmButtonType( CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM )
                                 .setConfirmText( com.dalrador.androidnative.core.R.string.profile__user_options_bottom_sheet__block_user_dialog__confirm_button_label )
                                 .setConfirmCallback( new CustomAlertDialogBuilder.ConfirmCallback()
                                 {
                                     @Override
                                     public void onConfirm ()
                                     {
                                         if ( mCallbackListener != null )
                                         {
                                             mCallbackListener.onBlockUser();
                                         }
                                     }
                                 } )
                                 .create()
                                 .show();
                    dismiss();
                }
            } );
        }

        // Set before the first updateUI so that a membership and flags stored before creation are
        // applied to the new views.
        mIsCreated = true;
        updateUI();

        return v;
    }

    /**
     * Does nothing until both the view exists and a membership is set, so rows keep their layout
     * defaults until then.
     */
    protected void updateUI ()
    {
        if ( !mIsCreated )
        {
            return;
        }

        if ( mMembership == null )
        {
            return;
        }

        // A membership that is not muted gets the mute label; a muted one gets the unmute label,
        // so the same row toggles.
        if ( mMembership != null && !mMembership.isMuted )
        {
            mMuteTextView.setText( Dalrador.getAppContext()
                                        .getResources()
                                        .getString(
                                                R.string.profile__user_options_bottom_sheet__mute_user_title ) );
        }
        else
        {
            mMuteTextView.setText( Dalrador.getAppContext()
                                        .getResources()
                                        .getString(
                                                R.string.profile__user_options_bottom_sheet__unmute_user_title ) );
        }

        // Each can-flag maps to VISIBLE or GONE, so a disabled action takes no space in the sheet.
        int blockVisibility = ( mCanBlock ) ? View.VISIBLE : View.GONE;
        int flagVisibility = ( mCanFlag ) ? View.VISIBLE : View.GONE;
        int muteVisibility = ( mCanMute ) ? View.VISIBLE : View.GONE;

        mBlockUserRow.setVisibility( blockVisibility );
        mFlagContentRow.setVisibility( flagVisibility );
        mMuteUserRow.setVisibility( muteVisibility );
    }

    public void setCallbackListener ( UserOptionsBottomSheet.CallbackListener listener )
    {
        mCallbackListener = listener;
    }

    /**
     * Stores the membership and refreshes the UI; before onCreateView the refresh returns early
     * and the value is applied at creation.
     */
    public void setMembership ( Membership membership )
    {
        mMembership = membership;
        updateUI();
    }

    /**
     * Only stores the value; the row changes only on the next updateUI, at view creation or in
     * setMembership.
     */
    public void setCanBlock ( boolean can )
    {
        mCanBlock = can;
    }

    public void setCanFlag ( boolean can )
    {
        mCanFlag = can;
    }

    public void setCanMute ( boolean can )
    {
        mCanMute = can;
    }

    /**
     * Each method is called only after the user confirms the matching dialog, and only if a
     * listener was set.
     */
    public interface CallbackListener
    {
        void onMuteUser ();

        void onBlockUser ();

        void onFlagContent ();
    }
}
