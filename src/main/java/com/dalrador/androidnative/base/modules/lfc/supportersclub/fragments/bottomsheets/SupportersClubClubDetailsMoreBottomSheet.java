/*
 * Shows a bottom sheet of club-level actions, managing members or adding a location, and reports
 * the chosen row to a listener with no arguments. Unlike the location and announcement sheets it
 * holds no model object, so the listener, set after newInstance through the setter, is its only
 * state. Each row reads the listener when tapped. A null listener, including after the system
 * recreates the fragment, turns each tap into a no-op.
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

public class SupportersClubClubDetailsMoreBottomSheet extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = SupportersClubClubDetailsMoreBottomSheet.class.getSimpleName();

    private FrameLayout mManageMembersRow;
    private FrameLayout mAddLocationRow;
    /**
     * Read inside each click handler instead of being captured, so a listener set after the view
     * is created is still used.
     */
    private SelectedCallbackListener mSelectedCallbackListener;

    public static SupportersClubClubDetailsMoreBottomSheet newInstance() {
        return new SupportersClubClubDetailsMoreBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_supporters_club_club_details_club_options, container, false);

        mManageMembersRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_manage_members_row);
        mAddLocationRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_add_location_row);

        mManageMembersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onManageMembersClick();
                }
            }
        });

        // The add-location row is wired to onCreateLocationClick, so match rows to callbacks by
        // this wiring and not by their names.
        mAddLocationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onCreateLocationClick();
                }
            }
        });

        return view;
    }

    public void setSelectedCallbackListener(SelectedCallbackListener selectedCallbackListener) {
        mSelectedCallbackListener = selectedCallbackListener;
    }

    /**
     * Neither method takes a parameter, so the implementer must already know which club the sheet
     * was opened for.
     */
    public interface SelectedCallbackListener {
        void onManageMembersClick();

        void onCreateLocationClick();
    }
}
