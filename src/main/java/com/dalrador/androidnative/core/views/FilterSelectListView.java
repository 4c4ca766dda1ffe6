/*
 * Holds a header and a container of FilterRadioButtonView rows. Every row added in one addFilters
 * call shares a listener that leads to handleFilterSelected. That method checks the tapped row,
 * unchecks the rest, and passes the filter on to the owner's listener.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Filter;

import java.util.List;

/**
 * Sheet listing filters under a header as radio rows, one checked at a time. Owners place it in a
 * CoordinatorLayout as a bottom sheet and hear of the chosen filter through the listener.
 */
public class FilterSelectListView extends LinearLayout {

    private TextView mHeaderText;
    private LinearLayout mFiltersContainer;
    private FilterSelectedListener mFilterSelectedListener;

    public FilterSelectListView(Context context) {
        super(context);
        initView();
    }

    public FilterSelectListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterSelectListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.filter_select_list_view, this);

        mHeaderText = findViewById(R.id.filter_select_list_view_header_text);
        mFiltersContainer = findViewById(R.id.filter_select_list_view_filters_container);
    }

    public void setHeaderText(String text) {
        mHeaderText.setText(text);
    }

    /**
     * Appends a row per filter; rows start checked as the filters' isSelected says.
     */
    public void addFilters(List<Filter> filters) {
        // One shared listener is made per call; the rows themselves do not need to know about each
        // other.
        FilterSelectedListener rowListener = new FilterSelectedListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                handleFilterSelected(filter);
            }
        };
        // Rows are appended and never cleared, so calling this again adds to the earlier rows, and
        // handleFilterSelected covers them all.
        for (Filter filter : filters) {
            FilterRadioButtonView row = new FilterRadioButtonView(getContext());
            row.setFilter(filter);
            // If several filters have isSelected set, several rows start checked until the first
            // tap leaves one.
            row.setChecked(filter.isSelected);
            row.setFilterSelectedListener(rowListener);
            mFiltersContainer.addView(row);
        }
    }

    public void setFilterSelectedListener(FilterSelectedListener listener) {
        mFilterSelectedListener = listener;
    }

    private void handleFilterSelected(Filter filter) {
        for (int i = 0; i < mFiltersContainer.getChildCount(); i++) {
            // The cast expects the container to hold only rows added by addFilters.
            FilterRadioButtonView row = (FilterRadioButtonView) mFiltersContainer.getChildAt(i);
            // Compares by identity: only the exact Filter object given to setFilter matches, not
            // an equal copy.
            row.setChecked(row.getFilter() == filter);
        }
        if (mFilterSelectedListener != null) {
            mFilterSelectedListener.onFilterSelected(filter);
        }
    }
}
