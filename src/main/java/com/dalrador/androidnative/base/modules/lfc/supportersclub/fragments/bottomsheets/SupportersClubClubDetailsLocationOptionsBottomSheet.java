/*
 * Shows a bottom sheet with edit and remove actions for one membership location and passes that
 * location back to a listener on tap. The caller creates it through newInstance, then sets the
 * location and the listener. onCreateView wires both rows to read those fields when tapped, so the
 * setters may run before or after the sheet is shown, as long as they run before a tap. Neither
 * value is put in the fragment arguments, so a system-recreated sheet loses both and its rows do
 * nothing.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SupportersClubClubDetailsLocationOptionsBottomSheet extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = SupportersClubClubDetailsLocationOptionsBottomSheet.class.getSimpleName();

    /**
     * Both rows come from the location options layout, and the ids must exist there because
     * setOnClickListener is called on them without a check.
     */
    private FrameLayout mEditLocationRow;
    private FrameLayout mRemoveLocationRow;

    private SelectedCallbackListener mSelectedCallbackListener;
    /**
     * Stored as given and passed unchanged to both callbacks; it is null if setMembershipLocation
     * was not called.
     */
    private MembershipLocation mMembershipLocation;

    public static SupportersClubClubDetailsLocationOptionsBottomSheet newInstance() {
        return new SupportersClubClubDetailsLocationOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_supporters_club_club_details_location_options, container, false);

        mEditLocationRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_edit_location_row);
        mRemoveLocationRow = view.findViewById(R.id.supporters_club_club_details_bottom_sheet_remove_location_row);

        mEditLocationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, the tap is skipped instead of raising a
                // NullPointerException.
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onEditLocationClick(mMembershipLocation);
                }
            }
        });

        mRemoveLocationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onRemoveLocationClick(mMembershipLocation);
                }
            }
        });

        return view;
    }

    public void setSelectedCallbackListener(SelectedCallbackListener selectedCallbackListener) {
        mSelectedCallbackListener = selectedCallbackListener;
    }

    public void setMembershipLocation(MembershipLocation membershipLocation) {
        mMembershipLocation = membershipLocation;
    }

    /**
     * Both methods receive the same stored location, and the sheet never changes or removes it;
     * that is left to the implementer.
     */
    public interface SelectedCallbackListener {
        void onEditLocationClick(MembershipLocation membershipLocation);

        void onRemoveLocationClick(MembershipLocation membershipLocation);
    }
}
