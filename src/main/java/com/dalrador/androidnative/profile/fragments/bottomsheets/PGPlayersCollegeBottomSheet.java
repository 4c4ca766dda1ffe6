/*
 * Shows a bottom sheet of seven filter rows for a college players ranking and passes every tap
 * back to a ClickListenerCallback. The host builds the sheet with newInstance and passes the
 * current choices through the chainable setTemp setters. Each setter copies its value into a final
 * Filter holder, updates that row's hint if the row exists, and recounts the active filters on the
 * apply button. onCreateView builds the rows from the holders' display names and sets isLoaded;
 * onResume and onPause turn that flag on and off, so button updates happen only while the sheet
 * has a live view. A tap on any row, the close icon or the apply button calls the matching
 * callback and then dismisses the sheet.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.SpanStyleUtil;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGFilterSelector;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PGPlayersCollegeBottomSheet
        extends BottomSheetDialogFragment {

    public static final String TAG = PGPlayersCollegeBottomSheet.class.getSimpleName();

    /**
     * Static, so it is read from the repository once, when the class first loads, and every
     * instance shares it. updateButtonText compares each display name against this placeholder to
     * decide whether a filter is set.
     */
    protected static String dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);

    //
    // Callbacks
    //

    protected ClickListenerCallback mCallbacks;

    //
    // View Models
    //

    protected ViewModel mViewModel;

    //
    // Views
    //

    protected OverlayLoader      mOverlayLoader;
    protected LinearLayout       mLayout;
    protected AppCompatTextView  mHeaderTitle;
    protected AppCompatTextView  mHeaderMessage;
    protected AppCompatImageView mCloseIcon;
    protected PGFilterSelector   mDraftYear;
    protected PGFilterSelector   mClassByClass;
    protected PGFilterSelector   mCollege;
    protected PGFilterSelector   mConference;
    protected PGFilterSelector   mPosition;
    protected PGFilterSelector   mClass;
    protected PGFilterSelector   mHomeState;
    protected AppCompatButton    mButton;

    //
    // Filters
    //

    protected final Filter         mTempSelectedVersionIdFilter     = new Filter();
    /**
     * These holders are final and filled in place by setData, so a setter can run before or after
     * the view exists. The rows built in onCreateView take whatever display name a holder has at
     * that moment.
     */
    protected final Filter         mTempSelectedClassByClassFilter  = new Filter();
    protected final Filter         mTempSelectedClassFilter         = new Filter();
    protected final Filter         mTempSelectedCollegeFilter       = new Filter();
    protected final Filter         mTempSelectedConferenceFilter    = new Filter();
    protected final Filter         mTempSelectedPositionFilter      = new Filter();
    protected final Filter         mTempSelectedStateFilter         = new Filter();

    /**
     * No-arg constructor, which the framework needs to recreate the fragment. mCallbacks and
     * mViewModel stay null, and every callback site checks for null, so a sheet made this way
     * still displays but reports no taps.
     */
    public PGPlayersCollegeBottomSheet() {
    }

    public PGPlayersCollegeBottomSheet(@NonNull ClickListenerCallback callbacks,
                                       @NonNull ViewModel viewModel) {
        mCallbacks = callbacks;
        mViewModel = viewModel;
    }

    /**
     * Only forwards to the two-argument constructor; callers keep the returned sheet and chain the
     * setters on it.
     */
    public static PGPlayersCollegeBottomSheet newInstance(@NonNull ClickListenerCallback callbacks,
                                                          @NonNull ViewModel viewModel) {
        return new PGPlayersCollegeBottomSheet(callbacks, viewModel);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast depends on BottomSheetDialogFragment returning a BottomSheetDialog from its own
        // onCreateDialog.
        BottomSheetDialog _dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // When the dialog shows, this finds the Material sheet container and forces
        // STATE_EXPANDED, so all seven rows show at once instead of stopping at the peek height.
        _dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout        bottomSheet      = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return _dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs on back press or a tap outside the sheet. The host gets the same onCancel signal
        // that the close icon sends.
        super.onCancel(dialog);

        if (mCallbacks != null) {
            mCallbacks.onCancel();
        }
    }

    //
    // Show The Bottomsheet
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pg_bottomsheet_filterable_base, container, false);

        mOverlayLoader = view.findViewById(R.id.pg_bottom_sheet_filterable_loader);
        // mOverlayVisibility starts true, so the loader covers the sheet until showLoader(false)
        // is called. A showLoader call made before this point is applied here.
        mOverlayLoader.setVisibility(mOverlayVisibility
                                     ? View.VISIBLE
                                     : View.GONE);

        mButton = view.findViewById(R.id.pg_bottom_sheet_filterable_apply_filters_button);
        // The callback runs first and the sheet is dismissed after, so the host hears about the
        // click before the sheet goes away.
        mButton.setOnClickListener(v -> {
            if (mCallbacks != null) {
                mCallbacks.onApplyButtonClick();
            }
            dismiss();
        });

        mLayout = view.findViewById(R.id.pg_bottom_sheet_filterable_select_layout);
        mHeaderTitle = view.findViewById(R.id.pg_bottom_sheet_filterable_select_header_title_label);
        mHeaderMessage = view.findViewById(R.id.pg_bottom_sheet_filterable_select_header_message_label);

        //
        // Close Icon
        //

        mCloseIcon = view.findViewById(R.id.pg_bottom_sheet_filterable_close_icon);
        mCloseIcon.setOnClickListener(v -> {
            if (mCallbacks != null) {
                mCallbacks.onCancel();
            }
            dismiss();
        });

        //
        // Header
        //

        mHeaderTitle.setText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__header));

        // Builds the header message from two string resources, inserting the second one in bold.
        SpannableStringBuilder ssb = SpanStyleUtil.getInstance().buildBoldSectionInsertedString(
                R.string.pg__rankings__players_college_filter_bottom_sheet__message,
                R.string.pg__rankings__players_college_filter_bottom_sheet__message_insert_span);

        mHeaderMessage.setText(ssb);

        //
        // Draft Year Version Selector
        //

        mDraftYear = new PGFilterSelector(getContext(), mTempSelectedVersionIdFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onVersionClick();
            }
            dismiss();
        });
        // The row keeps the display name it received at construction. A later setter call updates
        // it only through the hint on its edit text.
        mDraftYear.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__date_version_row));

        //
        // Class By Class Selector
        //

        mClassByClass = new PGFilterSelector(getContext(), mTempSelectedClassByClassFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onClassByClassClick();
            }
            dismiss();
        });
        mClassByClass.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__class_by_class_row));

        //
        // College Selector
        //

        mCollege = new PGFilterSelector(getContext(), mTempSelectedCollegeFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onCollegeClick();
            }
            dismiss();
        });
        mCollege.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__college_row));

        //
        // Conference Selector
        //

        mConference = new PGFilterSelector(getContext(), mTempSelectedConferenceFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onConferenceClick();
            }
            dismiss();
        });
        mConference.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__conference_row));

        //
        // Position Selector
        //

        mPosition = new PGFilterSelector(getContext(), mTempSelectedPositionFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onPositionClick();
            }
            dismiss();
        });
        mPosition.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__position_row));

        //
        // Class Selector
        //

        mClass = new PGFilterSelector(getContext(), mTempSelectedClassFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onClassClick();
            }
            dismiss();
        });
        mClass.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__class_row));

        //
        // Home State Selector
        //

        mHomeState = new PGFilterSelector(getContext(), mTempSelectedStateFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onHomeStateClick();
            }
            dismiss();
        });
        mHomeState.setLabelText(getString(R.string.pg__rankings__players_college_filter_bottom_sheet__home_state_row));

        //
        // Assign Views
        //

        mLayout.addView(mHomeState,     0);
        // addView at index 0 puts each new row above the ones added before it. Adding in reverse
        // gives, top to bottom: draft year, class by class, college, conference, position, class,
        // home state, all placed above any children the layout already has.
        mLayout.addView(mClass,         0);
        mLayout.addView(mPosition,      0);
        mLayout.addView(mConference,    0);
        mLayout.addView(mCollege,       0);
        mLayout.addView(mClassByClass,  0);
        mLayout.addView(mDraftYear,     0);

        // onCreateView does not call updateButtonText, so the button label shows the layout's text
        // until onResume or a setter refreshes it. Setting the flag here lets a setter called
        // between view creation and onResume update the label.
        isLoaded = true;
        return view;
    }

    protected boolean mOverlayVisibility = true;
    /**
     * Gate for updateButtonText: true from view creation or resume until pause.
     */
    protected boolean isLoaded           = false;

    @Override
    public void onResume() {
        super.onResume();
        isLoaded = true;

        // Setters called while the sheet was paused stored their data but skipped the label.
        // Recounting on resume brings the button back in line with all seven holders.
        updateButtonText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After pause, setters keep storing data and hints but leave the button label alone.
        isLoaded = false;
    }

    public void updateButtonText() {
        if (!isLoaded) {
            return;
        }

        // The list covers all seven holders in the same order as the rows, so the count includes
        // every row.
        List<String> filterInfoList = new ArrayList<>();

        filterInfoList.add(mTempSelectedVersionIdFilter.displayName);
        filterInfoList.add(mTempSelectedClassByClassFilter.displayName);
        filterInfoList.add(mTempSelectedCollegeFilter.displayName);
        filterInfoList.add(mTempSelectedConferenceFilter.displayName);
        filterInfoList.add(mTempSelectedPositionFilter.displayName);
        filterInfoList.add(mTempSelectedClassFilter.displayName);
        filterInfoList.add(mTempSelectedStateFilter.displayName);

        int rfilterCount = 0;

        for (String filterDisplayNameInfo : filterInfoList) {
            // A filter counts as active only when its display name differs from the placeholder,
            // so seven untouched filters give a count of 0 and all seven set give 7. A null
            // display name, as in a sheet restored through the empty constructor, is not counted.
            if (filterDisplayNameInfo != null && !filterDisplayNameInfo.equals(dashes)) {
                rfilterCount++;
            }
        }

        // getContext is null once the fragment is detached, and getResources would then fail, so
        // the label is written only while attached and after the button exists.
        if (mButton != null && getContext() != null) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. For example, with three active filters the plural entry for 3 is formatted
            // with 3.
            mButton.setText(getResources().getQuantityString(com.dalrador.androidnative.core.R.plurals.common_filter__apply_filter,
                                                             rfilterCount,
                                                             rfilterCount));
        }
    }

    /**
     * setData copies into the final holder instead of replacing it. Before onCreateView the row is
     * still null, so the new name reaches the row later as its initial display name.
     */
    public PGPlayersCollegeBottomSheet setTempSelectedVersionIdFilter(@NonNull Filter data) {
        mTempSelectedVersionIdFilter.setData(data);
        if (mDraftYear != null) {
            mDraftYear.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    /**
     * Same steps as the version setter, applied to the class-by-class holder and row.
     */
    public PGPlayersCollegeBottomSheet setTempSelectedClassByClassFilter(@NonNull Filter data) {
        mTempSelectedClassByClassFilter.setData(data);

        if (mClassByClass != null) {
            mClassByClass.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    public PGPlayersCollegeBottomSheet setTempSelectedClassFilter(@NonNull Filter data) {
        mTempSelectedClassFilter.setData(data);

        if (mClass != null) {
            mClass.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    public PGPlayersCollegeBottomSheet setTempSelectedCollegeFilter(@NonNull Filter data) {
        mTempSelectedCollegeFilter.setData(data);

        if (mCollege != null) {
            mCollege.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    public PGPlayersCollegeBottomSheet setTempSelectedConferenceFilter(@NonNull Filter data) {
        mTempSelectedConferenceFilter.setData(data);

        if (mConference != null) {
            mConference.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    /**
     * Like the earlier setters, this and the state setter store the data, update the row hint
     * when the selector exists, and refresh the count.
     */
    public PGPlayersCollegeBottomSheet setTempSelectedPositionFilter(@NonNull Filter data) {
        mTempSelectedPositionFilter.setData(data);

        if (mPosition != null) {
            mPosition.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    public PGPlayersCollegeBottomSheet setTempSelectedStateFilter(@NonNull Filter data) {
        mTempSelectedStateFilter.setData(data);

        if (mHomeState != null) {
            mHomeState.getFormEditText().setHint(data.displayName);
        }

        updateButtonText();
        return this;
    }

    /**
     * Returns this so it can be chained with the setters. The flag is stored as well, so the state
     * survives until onCreateView if the loader view does not exist yet.
     */
    public PGPlayersCollegeBottomSheet showLoader(boolean isShow) {
        mOverlayVisibility = isShow;
        if (mOverlayLoader != null) {
            mOverlayLoader.setVisibility(isShow
                                         ? View.VISIBLE
                                         : View.GONE);
        }
        return this;
    }

    //
    // View Model
    //

    public static class ViewModel
            extends androidx.lifecycle.ViewModel {
    }

    //
    // Callbacks
    //

    public interface ClickListenerCallback {
        /**
         * Sent both from the close icon and from the dialog's own cancel path.
         */
        void onCancel();
        /**
         * Sent before the sheet dismisses itself after an apply tap.
         */
        void onApplyButtonClick();
        /**
         * Each row callback is followed by dismiss, so the host handles the actual choice of value
         * outside this sheet.
         */
        void onVersionClick();
        void onClassByClassClick();
        void onCollegeClick();
        void onConferenceClick();
        void onPositionClick();
        void onClassClick();
        void onHomeStateClick();
    }
}
