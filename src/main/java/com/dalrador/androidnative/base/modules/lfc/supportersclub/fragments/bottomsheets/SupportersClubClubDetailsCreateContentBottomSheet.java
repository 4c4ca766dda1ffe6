/*
 * Shows a bottom sheet offering to create an announcement or an event, and reports the chosen row
 * to a listener with no arguments. The two disable flags are read only once, at the end of
 * onCreateView. disableEventRow and disableAnnouncementRow must therefore be called before the
 * view is created, because a later call changes the field but not the visible rows. Hidden rows
 * use GONE, so the row that remains takes the freed space. The listener and flags live only in
 * fields and are lost if the system recreates the fragment.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SupportersClubClubDetailsCreateContentBottomSheet extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = SupportersClubClubDetailsCreateContentBottomSheet.class.getSimpleName();

    private FrameLayout mAnnouncementsRow;
    private FrameLayout mEventsRow;
    private SelectedCallbackListener mSelectedCallbackListener;

    /**
     * Both default to false, so with no setter calls both rows show.
     */
    private boolean mDisableEventRow;
    private boolean mDisableAnnouncementRow;

    public static SupportersClubClubDetailsCreateContentBottomSheet newInstance() {
        return new SupportersClubClubDetailsCreateContentBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_supporters_club_club_details_admin_create_content, container, false);

        mAnnouncementsRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_create_announcement_row);
        mEventsRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_create_event_row);

        // Click listeners are attached before the visibility checks, and a row set to GONE keeps
        // its listener but cannot be tapped.
        mAnnouncementsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onCreateAnnouncementClick();
                }
            }
        });

        mEventsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onCreateEventClick();
                }
            }
        });

        // For example, calling disableEventRow(true) before showing leaves only the announcement
        // row. Setting both flags to true leaves the sheet with no visible rows.
        if (mDisableEventRow) {
            mEventsRow.setVisibility(View.GONE);
        }

        if (mDisableAnnouncementRow) {
            mAnnouncementsRow.setVisibility(View.GONE);
        }

        return view;
    }

    public void setSelectedCallbackListener(SelectedCallbackListener selectedCallbackListener) {
        mSelectedCallbackListener = selectedCallbackListener;
    }

    /**
     * Only stores the flag, and only the last value set before onCreateView counts, so true
     * followed by false shows the row.
     */
    public void disableEventRow(boolean disable){
        mDisableEventRow = disable;
    }

    public void disableAnnouncementRow(boolean disable){
        mDisableAnnouncementRow = disable;
    }

    public interface SelectedCallbackListener {
        void onCreateAnnouncementClick();

        void onCreateEventClick();
    }
}
