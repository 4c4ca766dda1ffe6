/*
 * Shows a bottom sheet of four filter rows for a draft class players ranking and passes every tap
 * back to a ClickListenerCallback. The host creates the sheet with newInstance and sets the filter
 * holders through chainable setters. These setters only copy data; they do not touch the views or
 * the button. onCreateView reads the holders once, to label the rows and to compute the apply
 * button's filter count, so values should be set before the view is created. A tap on any row, the
 * close icon or the apply button calls the matching callback and then dismisses the sheet.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PGPlayersDraftClassBottomSheet
        extends BottomSheetDialogFragment {

    public static final String TAG = PGPlayersDraftClassBottomSheet.class.getSimpleName();
                     /**
                      * Per-instance placeholder text, filled in by both constructors from the
                      * rankings repository. onCreateView compares display names against it when
                      * counting active filters.
                      */
                     protected String      dashes;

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
    protected PGFilterSelector   mDraftClassVersionSelector;
    protected PGFilterSelector   mTypeVersionSelector;
    protected PGFilterSelector   mPositionVersionSelector;
    protected PGFilterSelector   mStateVersionSelector;
    protected AppCompatButton    mButton;

    //
    // Filters
    //

    protected final Filter         mTempSelectedPlayerRankingVersionIdFilter = new Filter();
    protected final Filter         mTempSelectedTypeFilter                   = new Filter();
    protected final Filter         mTempSelectedPositionFilter               = new Filter();
    protected final Filter         mTempSelectedStateFilter                  = new Filter();

    /**
     * The framework uses this constructor to recreate the fragment. It still loads dashes, but
     * callbacks and the view model stay null, and every callback site checks mCallbacks for null.
     */
    public PGPlayersDraftClassBottomSheet() {
        dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);
    }

    public PGPlayersDraftClassBottomSheet(@NonNull ClickListenerCallback callbacks,
                                          @NonNull ViewModel viewModel) {
        dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);
        mCallbacks = callbacks;
        mViewModel = viewModel;
    }

    public static PGPlayersDraftClassBottomSheet newInstance(@NonNull ClickListenerCallback callbacks,
                                                             @NonNull ViewModel viewModel) {
        return new PGPlayersDraftClassBottomSheet(callbacks, viewModel);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press or a tap outside the sheet reports the same onCancel as the close icon.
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
        // Inflates the same filterable base layout as the college filter sheet, without attaching
        // it to the container.
        View view = inflater.inflate(R.layout.pg_bottomsheet_filterable_base, container, false);

        mOverlayLoader = view.findViewById(R.id.pg_bottom_sheet_filterable_loader);
        // mOverlayVisibility defaults to true. A showLoader call made before view creation is
        // applied here.
        mOverlayLoader.setVisibility(mOverlayVisibility
                                     ? View.VISIBLE
                                     : View.GONE);

        mButton = view.findViewById(R.id.pg_bottom_sheet_filterable_apply_filters_button);
        // The host is told about the apply tap before the sheet dismisses itself.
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

        // The count is computed only here, so a setter called after the view exists leaves the
        // label unchanged. Example: type and position are set and state still equals dashes, so
        // the count is 1 + 2 = 3.
        List<String> filterInfoList = new ArrayList<>();

        filterInfoList.add(mTempSelectedTypeFilter.displayName);
        filterInfoList.add(mTempSelectedPositionFilter.displayName);
        filterInfoList.add(mTempSelectedStateFilter.displayName);

        // The version filter is always counted
        int rfilterCount = 1;

        for (String filterDisplayNameInfo : filterInfoList) {
            if (!filterDisplayNameInfo.equals(dashes)) {
                rfilterCount++;
            }
        }

        // The count selects the plural form and also fills the format argument.
        mButton.setText(getResources().getQuantityString(com.dalrador.androidnative.core.R.plurals.common_filter__apply_filter,
                                                         rfilterCount,
                                                         rfilterCount));

        //
        // Header
        //

        mHeaderTitle.setText(getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__header));

        // Builds the header message from two string resources, inserting the second one in bold.
        SpannableStringBuilder ssb = SpanStyleUtil.getInstance().buildBoldSectionInsertedString(
                R.string.pg__rankings__players_draft_class_filter_bottom_sheet__message,
                R.string.pg__rankings__players_draft_class_filter_bottom_sheet__message_insert_span);

        mHeaderMessage.setText(ssb);

        //
        // Player Ranking Version Selector
        //

        mDraftClassVersionSelector = new PGFilterSelector(getContext(), mTempSelectedPlayerRankingVersionIdFilter.displayName, v -> {
            // The row shows the version holder's display name as it is at this moment. Setters do
            // not update this row afterwards.
            if (mCallbacks != null) {
                mCallbacks.onDraftClassVersionClick();
            }
            dismiss();
        });
        mDraftClassVersionSelector.setLabelText(getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__date_row));

        //
        // Type Selector
        //

        mTypeVersionSelector = new PGFilterSelector(getContext(), mTempSelectedTypeFilter.displayName, v -> {
            // The type row reports onTypeClick and then closes the sheet, like the other rows.
            if (mCallbacks != null) {
                mCallbacks.onTypeClick();
            }
            dismiss();
        });
        mTypeVersionSelector.setLabelText(getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__type_row));

        //
        // Position Selector
        //

        mPositionVersionSelector = new PGFilterSelector(getContext(), mTempSelectedPositionFilter.displayName, v -> {
            if (mCallbacks != null) {
                mCallbacks.onPositionClick();
            }
            dismiss();
        });
        mPositionVersionSelector.setLabelText(getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__position_row));

        //
        // Home State Selector
        //

        mStateVersionSelector = new PGFilterSelector(getContext(), mTempSelectedStateFilter.displayName, v -> {
            // The home state row reports onHomeStateClick before the sheet is dismissed.
            if (mCallbacks != null) {
                mCallbacks.onHomeStateClick();
            }

            dismiss();
        });
        mStateVersionSelector.setLabelText(getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__home_state_row));

        //
        // Assign Views
        //

        mLayout.addView(mStateVersionSelector,          0);
        // Each addView at index 0 goes above the rows added before it. The final order, top to
        // bottom, is draft class version, type, position, home state.
        mLayout.addView(mPositionVersionSelector,       0);
        mLayout.addView(mTypeVersionSelector,           0);
        mLayout.addView(mDraftClassVersionSelector,     0);

        return view;
    }

    protected boolean mOverlayVisibility = true;

    /**
     * Stores the flag so onCreateView can apply it later, and updates the loader now if it exists.
     * Unlike the college sheet's version, it returns nothing, so it cannot be chained.
     */
    public void showLoader(boolean isShow) {
        mOverlayVisibility = isShow;
        if (mOverlayLoader != null) {
            mOverlayLoader.setVisibility(isShow
                                         ? View.VISIBLE
                                         : View.GONE);
        }
    }

    protected boolean             mIsPremiumUser                     = false;

    public void setPremiumUser(boolean premiumUser) {
        mIsPremiumUser = premiumUser;
    }

    /**
     * Only copies into the final holder. The row label and button count pick this up only if the
     * call comes before onCreateView.
     */
    public PGPlayersDraftClassBottomSheet setTempSelectedPlayerRankingVersionIdFilter(@NonNull Filter data) {
        mTempSelectedPlayerRankingVersionIdFilter.setData(data);
        return this;
    }

    public PGPlayersDraftClassBottomSheet setTempSelectedTypeFilter(@NonNull Filter data) {
        mTempSelectedTypeFilter.setData(data);
        return this;
    }

    public PGPlayersDraftClassBottomSheet setTempSelectedPositionFilter(@NonNull Filter data) {
        mTempSelectedPositionFilter.setData(data);
        return this;
    }

    public PGPlayersDraftClassBottomSheet setTempSelectedStateFilter(@NonNull Filter data) {
        mTempSelectedStateFilter.setData(data);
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
         * Sent from both the close icon and the dialog's cancel path.
         */
        void onCancel();
        void onApplyButtonClick();
        /**
         * Each row callback is followed by dismiss, so the host handles the choice of value
         * outside this sheet.
         */
        void onDraftClassVersionClick();
        void onTypeClick();
        void onPositionClick();
        void onHomeStateClick();
    }
}
