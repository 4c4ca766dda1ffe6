/*
 * Shows a bottom sheet with a single row for removing a member, labelled with that member's
 * display name, and hands the membership to a listener on tap. The membership must be set before
 * the view is created, because the label is filled only once, in onCreateView. The tap, by
 * contrast, reads the field at the moment it happens. The membership and label view are protected
 * and getLifecycleActivity is public and non-final, so a subclass can reach both fields and
 * override where the label's resources come from.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Membership;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SupportersClubMembershipOptionsBottomSheet extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = SupportersClubMembershipOptionsBottomSheet.class.getSimpleName();
    /**
     * This row handles the tap, while the text view below is a separate child that holds the
     * label.
     */
    private FrameLayout mDeleteRow;

    private SelectedCallbackListener mSelectedCallbackListener;
    /**
     * If set after onCreateView, the tap still sends the new value, but the label keeps the text
     * it was inflated with.
     */
    protected Membership mMembership;
    protected AppCompatTextView mDeleteRowTextView;

    public SupportersClubMembershipOptionsBottomSheet() {
    }

    public static SupportersClubMembershipOptionsBottomSheet newInstance() {
        return new SupportersClubMembershipOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_supporters_club_membership_options, container, false);

        mDeleteRow = view.findViewById(R.id.supporters_club_membership_bottom_sheet_remove_user_row);
        mDeleteRowTextView = view.findViewById(R.id.supporters_club_membership_bottom_sheet_remove_user_text);
        // The name is formatted into the string resource's placeholder. A sheet the system
        // restores has no membership, as setMembership is not called again, so its row stays blank.
        if (mMembership != null) {
            // Goes through getLifecycleActivity rather than the fragment's own context, so an
            // override of that method controls the resources used. The activity is expected to be
            // attached while the view is being created.
            mDeleteRowTextView.setText(getLifecycleActivity().getResources().getString(R.string.supporters_club__membership_options__remove_user_title, mMembership.displayName));
        }


        mDeleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field even when it is null, so a sheet shown without setMembership
                // sends null to the listener.
                if (mSelectedCallbackListener != null) {
                    mSelectedCallbackListener.onRemoveUserClick(mMembership);
                }
            }
        });

        return view;
    }

    public void setSelectedCallbackListener(SelectedCallbackListener selectedCallbackListener) {
        mSelectedCallbackListener = selectedCallbackListener;
    }

    public void setMembership(Membership membership) {
        mMembership = membership;
    }

    /**
     * Wraps getActivity so that the label lookup in onCreateView goes through one method that can
     * be overridden.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public interface SelectedCallbackListener {
        void onRemoveUserClick(Membership membership);
    }
}
