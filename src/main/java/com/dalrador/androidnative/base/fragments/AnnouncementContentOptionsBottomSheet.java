/*
 * Shows a bottom sheet with edit and delete rows for one announcement and passes the choice to the
 * listener set through setAnnouncementContentOptionsCallbackListener. A tap on edit calls the
 * listener at once. A tap on delete first opens a confirmation dialog and calls the listener only
 * when the user confirms. The sheet dismisses itself after either tap, so the dialog stays open
 * after the sheet has closed. The edit row is wired up but then hidden, so only delete can be
 * reached.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AnnouncementContentOptionsBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout mEditRow;
    private LinearLayout mDeleteRow;

    private AnnouncementContentOptionsCallbackListener mAnnouncementContentOptionsCallbackListener;

    public static AnnouncementContentOptionsBottomSheet newInstance() {
        return new AnnouncementContentOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lfc_supporters_club_bottom_sheet_announcement_details_announcement_options, container);
        mEditRow = (LinearLayout) rootView.findViewById(R.id.announcement_content_options_bottom_sheet_edit_row);
        mDeleteRow = (LinearLayout) rootView.findViewById(R.id.announcement_content_options_bottom_sheet_delete_row);

        mEditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap only dismisses the sheet.
                if(mAnnouncementContentOptionsCallbackListener != null) {
                    mAnnouncementContentOptionsCallbackListener.onEditAnnouncementSelected();
                }
                dismiss();
            }
        });

        mDeleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a context no dialog is shown, and the dismiss below still runs, so the
                // delete tap then has no effect.
                if(getContext() != null) {
                    new CustomAlertDialogBuilder(getContext())
                            .setTitleText(R.string.delete_announcement_alert_title)
                            .setMessageText(R.string.delete_announcement_alert_message)
                            .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                            .setConfirmText(R.string.common__delete__button_title)
                            .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The field is read when the user confirms, after the sheet
                                    // has been dismissed, so this uses whatever listener is set at
                                    // that moment.
                                    if(mAnnouncementContentOptionsCallbackListener != null) {
                                        mAnnouncementContentOptionsCallbackListener.onDeleteAnnouncementSelected();
                                    }
                                }
                            })
                            .create()
                            .show();
                }
                dismiss();
            }
        });

        //The edit row is hidden.
        mEditRow.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Must be set before the user taps a row, or the choice reaches no one.
     */
    public void setAnnouncementContentOptionsCallbackListener(AnnouncementContentOptionsCallbackListener listener) {
        mAnnouncementContentOptionsCallbackListener = listener;
    }

    /**
     * Implemented by the host to act on the option chosen in the sheet.
     */
    public interface AnnouncementContentOptionsCallbackListener {
        void onEditAnnouncementSelected();
        void onDeleteAnnouncementSelected();
    }
}
