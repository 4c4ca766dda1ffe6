/*
 * Shows a bottom sheet with edit and delete rows for one announcement and forwards each tap to a
 * listener. The caller builds the sheet through newInstance, then passes in the announcement and
 * the listener through the two setters. onCreateView inflates the layout and wires both rows so
 * they read those fields when tapped, so setters called after the view exists still take effect.
 * Neither value is put in fragment arguments or saved state, so a sheet the system recreates has
 * no listener and no announcement, and its taps do nothing.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Announcement;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SupportersClubAnnouncementOptionsBottomSheet extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = SupportersClubAnnouncementOptionsBottomSheet.class.getSimpleName();
    /**
     * Both rows are looked up in the inflated layout, and their ids must exist there because the
     * listener calls below use the results directly.
     */
    private LinearLayout mEditRow;
    private LinearLayout mDeleteRow;

    private SelectedCallbackListener mSelectedCallbackListener;
    /**
     * Sent unchanged to whichever callback fires, and null if setAnnouncement was never called, so
     * listeners must accept a null announcement.
     */
    private Announcement mAnnouncement;

    /**
     * The empty public constructor lets the framework recreate the fragment by reflection;
     * newInstance only calls it.
     */
    public SupportersClubAnnouncementOptionsBottomSheet() {
    }

    public static SupportersClubAnnouncementOptionsBottomSheet newInstance() {
        return new SupportersClubAnnouncementOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lfc_supporters_club_bottom_sheet_announcement_details_announcement_options, container, false);

        mEditRow = view.findViewById(R.id.announcement_content_options_bottom_sheet_edit_row);
        mDeleteRow = view.findViewById(R.id.announcement_content_options_bottom_sheet_delete_row);

        mEditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, for example after recreation, a tap does nothing instead
                // of throwing.
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onEditAnnouncementClick(mAnnouncement);
                }
            }
        });


        mDeleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onDeleteAnnouncementClick(mAnnouncement);
                }
            }
        });

        return view;
    }

    public void setSelectedCallbackListener(SelectedCallbackListener selectedCallbackListener) {
        mSelectedCallbackListener = selectedCallbackListener;
    }

    public void setAnnouncement(Announcement announcement) {
        mAnnouncement = announcement;
    }

    /**
     * The host implements this, and both methods get the same stored announcement; no code here
     * dismisses the sheet after a tap.
     */
    public interface SelectedCallbackListener {
        void onEditAnnouncementClick(Announcement announcement);

        void onDeleteAnnouncementClick(Announcement announcement);
    }
}
