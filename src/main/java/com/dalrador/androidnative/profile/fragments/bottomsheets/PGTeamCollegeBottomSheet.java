/*
 * Shows a fixed menu sheet for college team rankings with three rows: overall, division and year.
 * Each row tap calls the matching callback and then dismisses, so the caller decides what the
 * choice opens. The close icon only dismisses and notifies no one. Callbacks live only in a field,
 * so a sheet rebuilt through the empty constructor, or one given null, simply closes on every tap.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.util.SpanStyleUtil;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.views.PGFilterSelector;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PGTeamCollegeBottomSheet extends BottomSheetDialogFragment {

    // MARK: - Callbacks

    public interface ClickListenerCallback {
        void onYearClick();
        void onDivisionClick();
        void onOverallClick();
    }

    // MARK: - Static Fields

    public static final String TAG = "PGTeamCollegeBottomSheet";

    // MARK: - Protected Fields

    protected LinearLayout mLayout;
    protected AppCompatTextView mHeaderTitle;
    protected AppCompatTextView mHeaderMessage;
    protected AppCompatImageView mCloseIcon;

    // MARK: - Clicks Callbacks

    protected ClickListenerCallback mCallbacks;

    // MARK: - Ctors

    public PGTeamCollegeBottomSheet() {
    }

    /**
     * Keeps the callbacks in a field only; nothing is written to fragment arguments.
     */
    public PGTeamCollegeBottomSheet(ClickListenerCallback callbacks) {
        mCallbacks = callbacks;
    }

    public static PGTeamCollegeBottomSheet newInstance(final ClickListenerCallback callbacks) {
        return new PGTeamCollegeBottomSheet(callbacks);
    }

    // MARK: - Lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the same stats filter layout used by the high school team sheet, so the view
        // ids below are shared with it.
        final View rootView = inflater.inflate(R.layout.pg_bottomsheet_for_stats_filters, container, false);

        mLayout = rootView.findViewById(R.id.bottom_sheet_filter_select_layout);

        mHeaderTitle = rootView.findViewById(R.id.bottom_sheet_filter_select_header_title_label);
        mHeaderMessage = rootView.findViewById(R.id.bottom_sheet_filter_select_header_message_label);

        mCloseIcon = rootView.findViewById(R.id.bottom_sheet_filter_close_icon);
        // Closes without any callback; this interface has no cancel method.
        mCloseIcon.setOnClickListener(view -> {
            dismiss();
        });

        mHeaderTitle.setText(getString(R.string.pg__rankings__team_college_filter_bottom_sheet__header));
        SpannableStringBuilder ssb = SpanStyleUtil.getInstance().buildBoldSectionInsertedString(
                R.string.pg__rankings__team_college_filter_bottom_sheet__message,
                R.string.pg__rankings__team_college_filter_bottom_sheet__message_insert_span
        );
        mHeaderMessage.setText(ssb);
        // Rows are appended in call order, so overall is first, then division, then year. Each row
        // label is a fixed string, and no current selection is shown.
        mLayout.addView(new PGFilterSelector(getContext(), getString(R.string.pg__rankings__team_college_filter_bottom_sheet__overall_row), view -> {
            if (mCallbacks != null) {
                mCallbacks.onOverallClick();
            }
            dismiss();
        }));
        mLayout.addView(new PGFilterSelector(getContext(), getString(R.string.pg__rankings__team_college_filter_bottom_sheet__division_row), view -> {
            if (mCallbacks != null) {
                mCallbacks.onDivisionClick();
            }
            dismiss();
        }));
        // Year row; like the others, it reports the tap and then closes.
        mLayout.addView(new PGFilterSelector(getContext(), getString(R.string.pg__rankings__team_college_filter_bottom_sheet__year_row), view -> {
            if (mCallbacks != null) {
                mCallbacks.onYearClick();
            }
            dismiss();
        }));
        return rootView;
    }

}
