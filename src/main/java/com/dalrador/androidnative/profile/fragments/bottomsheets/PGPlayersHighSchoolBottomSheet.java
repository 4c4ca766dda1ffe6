/*
 * Shows a filter sheet for high school players with four selector rows (class, state, commitment
 * and position), an apply button whose label counts the filters that are set, a close icon and a
 * loading overlay. The caller seeds the four temporary filters through chained setters and
 * supplies the callbacks and an optional view model. Tapping a row, apply or close reports to the
 * callback and then dismisses the sheet, so the caller opens its own picker or applies the filters
 * itself. Filter values and the position flag are read only while onCreateView builds the view,
 * while showLoader also updates an overlay that already exists.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SpanStyleUtil;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGFilterSelector;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PGPlayersHighSchoolBottomSheet extends BottomSheetDialogFragment {

    // MARK: - Callbacks

    public interface ClickListenerCallback {
        void onCommitmentClick();
        void onPositionClick();
        void onGradYearClick();
        void onStateClick();
        void onApplyButtonClick();
        void onCancel();
    }

    // MARK: - ViewModel

    public static class ViewModel extends androidx.lifecycle.ViewModel {
        protected boolean mShowPosition = true;
    }

    // MARK: - Static Fields

    public static final String TAG = "PGPlayersHighSchoolBottomSheet";

    // MARK: - Protected Fields

    protected final Filter mTempSelectedClassFilter = new Filter();
    /**
     * The four filters are final and the setters copy into them with setData, so the references
     * never change. The rows and the apply count show whatever was copied before onCreateView
     * runs.
     */
    protected final Filter mTempSelectedStateFilter = new Filter();
    protected final Filter mTempSelectedPositionFilter = new Filter();
    protected final Filter mTempSelectedCommitmentFilter = new Filter();
    protected LinearLayout mLayout;
    protected AppCompatTextView mHeaderTitle;
    protected AppCompatTextView mHeaderMessage;
    protected AppCompatButton mButton;
    protected AppCompatImageView mCloseIcon;
    protected ViewModel mViewModel;
    protected PGFilterSelector gradYearSelector;
    protected PGFilterSelector stateSelector;
    protected PGFilterSelector positionSelector;
    protected PGFilterSelector commitmentSelector;
    protected OverlayLoader mOverlayLoader;
    /**
     * Starts true, so the loader shows until showLoader(false) is called. Storing the flag lets a
     * call made before the view exists take effect when the view is built.
     */
    protected boolean mOverlayVisibility = true;
    protected boolean mIsPremiumUser = false;

    /**
     * The blank option string. A filter whose display name equals it counts as unset in the apply
     * button's count.
     */
    protected String dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);


    // MARK: - Clicks Callbacks

    protected ClickListenerCallback mCallbacks;

    // MARK: - Ctors

    public PGPlayersHighSchoolBottomSheet() {
    }

    /**
     * Callbacks and view model are held only in fields, so an instance rebuilt through the empty
     * constructor has a null mViewModel until onCreateView obtains one scoped to this fragment.
     */
    public PGPlayersHighSchoolBottomSheet(ClickListenerCallback callbacks, ViewModel vm) {
        mCallbacks = callbacks;
        mViewModel = vm;
    }

    public static PGPlayersHighSchoolBottomSheet newInstance(final ClickListenerCallback callbacks, ViewModel viewModel) {
        return new PGPlayersHighSchoolBottomSheet(callbacks, viewModel);
    }

    /**
     * Forwards a dialog cancel to the caller. The dismiss() calls in this class do not pass
     * through here, because DialogFragment only calls onCancel when the dialog itself is
     * cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallbacks != null) {
            mCallbacks.onCancel();
        }
    }

    // MARK: - Lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");
        // Keeps the view model handed in through the constructor if there is one, and only
        // otherwise creates one scoped to this fragment.
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(this).get(ViewModel.class);
        }
        final View rootView = inflater.inflate(R.layout.pg_bottomsheet_filterable_base, container, false);

        mOverlayLoader = (OverlayLoader) rootView.findViewById(R.id.pg_bottom_sheet_filterable_loader);
        // Applies the stored flag, because showLoader may have run before the loader view existed.
        mOverlayLoader.setVisibility(mOverlayVisibility ? View.VISIBLE : View.GONE);

        // setup bottom "apply" button

        mButton = (AppCompatButton) rootView.findViewById(R.id.pg_bottom_sheet_filterable_apply_filters_button);
        // The sheet does not apply anything itself. It tells the caller, which then reads its own
        // state, and then closes.
        mButton.setOnClickListener(view -> {
            if (mCallbacks != null) {
                mCallbacks.onApplyButtonClick();
            }
            dismiss();
        });


        mLayout = rootView.findViewById(R.id.pg_bottom_sheet_filterable_select_layout);

        mHeaderTitle = rootView.findViewById(R.id.pg_bottom_sheet_filterable_select_header_title_label);
        mHeaderMessage = rootView.findViewById(R.id.pg_bottom_sheet_filterable_select_header_message_label);

        mCloseIcon = rootView.findViewById(R.id.pg_bottom_sheet_filterable_close_icon);
        // Calls onCancel explicitly because dismiss() does not trigger the dialog cancel path, so
        // the caller would otherwise never hear that the sheet was closed.
        mCloseIcon.setOnClickListener(view -> {
            if (mCallbacks != null) {
                mCallbacks.onCancel();
            }
            dismiss();
        });

        // Counts the filters that differ from the blank value. For example, commitment and state
        // set while position and class stay blank give 2. A null display name, as in a sheet
        // restored through the empty constructor, is not counted.
        List<String> list = new ArrayList<>();

        list.add(mTempSelectedCommitmentFilter.displayName);
        list.add(mTempSelectedPositionFilter.displayName);
        list.add(mTempSelectedClassFilter.displayName);
        list.add(mTempSelectedStateFilter.displayName);

        int amount = 0;

        for(String str : list){
            if(str != null && !str.equals(dashes)){
                amount++;
            }
        }

        // The plural form is chosen by amount, which ranges from 0 to 4. For example, two filters
        // set picks the plural form with 2 inserted.
        mButton.setText(getResources().getQuantityString(
                com.dalrador.androidnative.core.R.plurals.common_filter__apply_filter,
                amount,
                amount
        ));

        mHeaderTitle.setText(getString(R.string.pg__rankings__players_high_school_filter_bottom_sheet__header));
        SpannableStringBuilder ssb = SpanStyleUtil.getInstance().buildBoldSectionInsertedString(
                R.string.pg__rankings__players_high_school_filter_bottom_sheet__message,
                R.string.pg__rankings__players_high_school_filter_bottom_sheet__message_insert_span
        );
        mHeaderMessage.setText(ssb);

        // class row
        gradYearSelector = new PGFilterSelector(getContext(), mTempSelectedClassFilter.displayName, view -> {
            if (mCallbacks != null) {
                mCallbacks.onGradYearClick();
            }
            dismiss();
        });

        gradYearSelector.getFormEditText().setLabelText(getString(R.string.pg__rankings__players_high_school_filter_bottom_sheet__class_row));

        // state row
        stateSelector = new PGFilterSelector(getContext(), mTempSelectedStateFilter.displayName, view -> {
            if (mCallbacks != null) {
                mCallbacks.onStateClick();
            }
            dismiss();
        });

        stateSelector.setLabelText(getString(R.string.pg__rankings__players_high_school_filter_bottom_sheet__state_row));

        // commitment row

        commitmentSelector = new PGFilterSelector(getContext(), mTempSelectedCommitmentFilter.displayName, view -> {
            if (mCallbacks != null) {
                mCallbacks.onCommitmentClick();
            }
            dismiss();
        });

        commitmentSelector.setLabelText(getString(R.string.pg__rankings__players_high_school_filter_bottom_sheet__commitment_row));

        // position row
        positionSelector = new PGFilterSelector(getContext(), mTempSelectedPositionFilter.displayName, view -> {
            if (mCallbacks != null) {
                mCallbacks.onPositionClick();
            }
            dismiss();
        });

        positionSelector.setLabelText(getString(R.string.pg__rankings__players_high_school_filter_bottom_sheet__position_row));
        // GONE rather than INVISIBLE, so a hidden position row takes no space. The flag is read
        // only here, so a later setPositionVisible call shows up only the next time the view is
        // created.
        positionSelector.setVisibility(mViewModel.mShowPosition ? View.VISIBLE : View.GONE);

        // Each insert goes at index 0 and pushes the earlier ones down. The final order is class,
        // state, commitment, position, all placed ahead of any children the layout already holds.
        mLayout.addView(positionSelector, 0);
        mLayout.addView(commitmentSelector, 0);
        mLayout.addView(stateSelector, 0);
        mLayout.addView(gradYearSelector, 0);


        return rootView;
    }

    /**
     * Writes to the view model, so a view model must exist first: either one passed to the
     * constructor or one created in onCreateView.
     */
    public void setPositionVisible(boolean bool) {
        mViewModel.mShowPosition = bool;
    }

    /**
     * Always records the flag. It updates the overlay only if the view has already been built.
     */
    public void showLoader(boolean visible) {
        mOverlayVisibility = visible;
        if (mOverlayLoader != null) {
            mOverlayLoader.setVisibility(mOverlayVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Copies the given filter into the kept instance and returns this for chaining, for example
     * newInstance(cb, vm).setTempSelectedClassFilter(a).setTempSelectedStateFilter(b). Call it
     * before the sheet is shown, or the row and the count will not reflect it.
     */
    public PGPlayersHighSchoolBottomSheet setTempSelectedClassFilter(Filter filter) {
        mTempSelectedClassFilter.setData(filter);
        return this;
    }

    public PGPlayersHighSchoolBottomSheet setTempSelectedStateFilter(Filter filter) {
        mTempSelectedStateFilter.setData(filter);
        return this;
    }

    public PGPlayersHighSchoolBottomSheet setTempSelectedPositionFilter(Filter filter) {
        mTempSelectedPositionFilter.setData(filter);
        return this;
    }

    public PGPlayersHighSchoolBottomSheet setTempSelectedCommitmentFilter(Filter filter) {
        mTempSelectedCommitmentFilter.setData(filter);
        return this;
    }

}
