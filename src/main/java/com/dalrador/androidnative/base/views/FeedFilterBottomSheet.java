/*
 * A bottom sheet offering two feed filters, community and following, that marks the current one
 * with a primary-coloured bold row and a check icon. Tapping a row takes that row's filter from
 * FilterUtils, restyles both rows through setData and passes the filter to the registered
 * listener; the sheet does not dismiss itself. A filter given through setSelectedFilter before the
 * view exists is kept and applied when onCreateView runs.
 */
package com.dalrador.androidnative.base.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.CommunityFeedFilter;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FeedFilterBottomSheet extends BottomSheetDialogFragment {

    private FrameLayout mCommunityFilterRow;
    private AppCompatImageView mCommunityFilterIcon;
    private TextView mCommunityFilterText;
    private AppCompatImageView mCommunityFilterCheckIcon;

    private FrameLayout mFollowingFilterRow;
    private AppCompatImageView mFollowingFilterIcon;
    private TextView mFollowingFilterText;
    private AppCompatImageView mFollowingFilterCheckIcon;

    /**
     * Current filter, set by setSelectedFilter, possibly before onCreateView, or by a row tap.
     */
    private Filter mSelectedFilter;

    /**
     * Optional; when it is null, row taps only update the highlighting.
     */
    private FilterSelectedListener mFilterSelectedListener;

    /**
     * Creates the sheet with no arguments; the selected filter and the listener are set through
     * their setters afterwards.
     */
    public static FeedFilterBottomSheet newInstance() {
        return new FeedFilterBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the fragment items
        View filterView = inflater.inflate(R.layout.feed_filter_bottom_sheet, container, false);

        // Views are looked up on the freshly inflated layout, because getView() stays null until
        // onCreateView returns.
        mCommunityFilterRow = filterView.findViewById(R.id.feed_filter_select_view_community_filter_row);
        mCommunityFilterIcon = filterView.findViewById(R.id.feed_filter_select_view_community_filter_icon);
        mCommunityFilterText = filterView.findViewById(R.id.feed_filter_select_view_community_filter_text);
        mCommunityFilterCheckIcon = filterView.findViewById(R.id.feed_filter_select_view_community_filter_check_icon);
        mFollowingFilterRow = filterView.findViewById(R.id.feed_filter_select_view_following_filter_row);
        mFollowingFilterIcon = filterView.findViewById(R.id.feed_filter_select_view_following_filter_icon);
        mFollowingFilterText = filterView.findViewById(R.id.feed_filter_select_view_following_filter_text);
        mFollowingFilterCheckIcon = filterView.findViewById(R.id.feed_filter_select_view_following_filter_check_icon);

        // Set click listeners for the filter rows
        mCommunityFilterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap takes a new filter object from FilterUtils. The rows are restyled
                // before the listener is told, so the sheet already shows the choice.
                mSelectedFilter = FilterUtils.getCommunityFeedFilter(getContext());
                setData();

                if (mFilterSelectedListener != null) {
                    mFilterSelectedListener.onFilterSelected(mSelectedFilter);
                }
            }
        });

        mFollowingFilterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedFilter = FilterUtils.getFollowingFeedFilter(getContext());
                setData();

                if (mFilterSelectedListener != null) {
                    mFilterSelectedListener.onFilterSelected(mSelectedFilter);
                }
            }
        });

        // Applies a filter stored before the view existed; without one, both rows keep the styling
        // from the layout.
        if (mSelectedFilter != null) {
            setData();
        }

        return filterView;
    }

    private void setData() {
        // getContext() is null while the fragment is not attached, and getResources below would
        // then throw, so the method returns early.
        if (mSelectedFilter == null || getContext() == null) {
            return;
        }

        // Only a CommunityFeedFilter selects the community row; any other Filter type falls to the
        // else branch and highlights the following row. Each branch sets the icon tint, text
        // colour, typeface and check visibility on both rows, so no earlier styling carries over.
        if (mSelectedFilter instanceof CommunityFeedFilter) {
            // Set the correct icon tint
            mCommunityFilterIcon.setColorFilter(getResources().getColor(R.color.primary_500));
            // Set the correct text color
            mCommunityFilterText.setTextColor(getResources().getColor(R.color.primary_500));
            ViewPumpUtils.setDefaultTypefaceForView(mCommunityFilterText, Typeface.BOLD);
            // Show the check icon for selected filter
            mCommunityFilterCheckIcon.setVisibility(View.VISIBLE);

            // Set the correct icon tint
            mFollowingFilterIcon.setColorFilter(getResources().getColor(R.color.neutral_800));
            // Set the correct text color
            mFollowingFilterText.setTextColor(getResources().getColor(R.color.neutral_800));
            ViewPumpUtils.setDefaultTypefaceForView(mFollowingFilterText, Typeface.NORMAL);
            // Hide the check icon for non-selected filter
            mFollowingFilterCheckIcon.setVisibility(View.GONE);
        } else {
            // Set the correct icon tint
            mFollowingFilterIcon.setColorFilter(getResources().getColor(R.color.primary_500));
            // Set the correct text color
            mFollowingFilterText.setTextColor(getResources().getColor(R.color.primary_500));
            ViewPumpUtils.setDefaultTypefaceForView(mFollowingFilterText, Typeface.BOLD);
            // Show the check icon for selected filter
            mFollowingFilterCheckIcon.setVisibility(View.VISIBLE);

            // Set the correct icon tint
            mCommunityFilterIcon.setColorFilter(getResources().getColor(R.color.neutral_800));
            // Set the correct text color
            mCommunityFilterText.setTextColor(getResources().getColor(R.color.neutral_800));
            ViewPumpUtils.setDefaultTypefaceForView(mCommunityFilterText, Typeface.NORMAL);
            // Hide the check icon for non-selected filter
            mCommunityFilterCheckIcon.setVisibility(View.GONE);
        }
    }

    /*
     * Lets the filter sheet know what the current filter is, so that the correct filter row
     * is highlighted
     */
    public void setSelectedFilter(Filter selectedFilter) {
        // Before the fragment is attached, getContext() is null, so the filter is only stored and
        // onCreateView applies it later.
        mSelectedFilter = selectedFilter;
        if (getContext() != null) {
            setData();
        }
    }

    /**
     * May be set at any time, because row taps read the field only when they happen.
     */
    public void setFilterSelectedListener(FilterSelectedListener filterSelectedListener) {
        mFilterSelectedListener = filterSelectedListener;
    }
}
