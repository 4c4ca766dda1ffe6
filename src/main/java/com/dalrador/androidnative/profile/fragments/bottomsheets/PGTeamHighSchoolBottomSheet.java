/*
 * Shows a fixed menu sheet for high school team rankings with two rows: top 50 and date. Each row
 * tap calls the matching callback and then dismisses the sheet, leaving the caller to open
 * whatever the choice leads to. The close icon only dismisses and notifies no one. With no
 * callbacks, as after a rebuild through the empty constructor, every tap just closes the sheet.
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

public class PGTeamHighSchoolBottomSheet extends BottomSheetDialogFragment {

    // MARK: - Callbacks

    public interface ClickListenerCallback {
        void onHighSchoolTop50Click();
        void onDateClick();
    }

    // MARK: - Static Fields

    public static final String TAG = "PGTeamHighSchoolBottomSheet";

    // MARK: - Protected Fields

    protected LinearLayout mLayout;
    protected AppCompatTextView mHeaderTitle;
    protected AppCompatTextView mHeaderMessage;
    protected AppCompatImageView mCloseIcon;

    // MARK: - Clicks Callbacks

    protected ClickListenerCallback mCallbacks;

    // MARK: - Ctors

    public PGTeamHighSchoolBottomSheet() {
    }

    /**
     * Keeps the callbacks in a field only; nothing is written to fragment arguments.
     */
    public PGTeamHighSchoolBottomSheet(ClickListenerCallback callbacks) {
        mCallbacks = callbacks;
    }

    public static PGTeamHighSchoolBottomSheet newInstance(final ClickListenerCallback callbacks) {
        return new PGTeamHighSchoolBottomSheet(callbacks);
    }

    // MARK: - Lifecycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Uses the same stats filter layout as the college team sheet, so the view ids below match
        // it.
        final View rootView = inflater.inflate(R.layout.pg_bottomsheet_for_stats_filters, container, false);

        mLayout = rootView.findViewById(R.id.bottom_sheet_filter_select_layout);

        mHeaderTitle = rootView.findViewById(R.id.bottom_sheet_filter_select_header_title_label);
        mHeaderMessage = rootView.findViewById(R.id.bottom_sheet_filter_select_header_message_label);

        mCloseIcon = rootView.findViewById(R.id.bottom_sheet_filter_close_icon);
        // Closes without any callback; this interface has no cancel method.
        mCloseIcon.setOnClickListener(view -> {
            dismiss();
        });

        mHeaderTitle.setText(getString(R.string.pg__rankings__team_high_school_filter_bottom_sheet__header));
        SpannableStringBuilder ssb = SpanStyleUtil.getInstance().buildBoldSectionInsertedString(
                R.string.pg__rankings__team_high_school_filter_bottom_sheet__message,
                R.string.pg__rankings__team_high_school_filter_bottom_sheet__message_insert_span
        );
        mHeaderMessage.setText(ssb);
        // Rows are appended in call order, so top 50 comes first and date second. Labels are fixed
        // strings, and no current selection is shown.
        mLayout.addView(new PGFilterSelector(getContext(), getString(R.string.pg__rankings__team_high_school_filter_bottom_sheet__high_school_top_50_row), view -> {
            if (mCallbacks != null) {
                mCallbacks.onHighSchoolTop50Click();
            }
            dismiss();
        }));
        // Date row; it reports the tap before closing, like the top 50 row.
        mLayout.addView(new PGFilterSelector(getContext(), getString(R.string.pg__rankings__team_high_school_filter_bottom_sheet__date_row), view -> {
            if (mCallbacks != null) {
                mCallbacks.onDateClick();
            }
            dismiss();
        }));

        return rootView;
    }

}
