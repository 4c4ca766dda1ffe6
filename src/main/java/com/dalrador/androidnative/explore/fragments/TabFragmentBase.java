/*
 * Base for the explore list tabs. onCreate fixes the page size and column count and builds a grid
 * in which each row of mDataset takes one cell, or the whole row for a header or footer. Once
 * initialize() has run, getData() fills the list, onNextPage() appends to it, and refresh()
 * empties it and loads again. A filter choice is stored in mCurrentFilter before refresh(), so the
 * next load can use it. When the required feature is toggled off, finishViewInit shows the tab's
 * own empty state and initialize() loads nothing. Back presses scroll to the top first and close
 * the screen only from there.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.views.FilterSelectListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the explore list tabs: a paged grid of getColumnCount() columns in which section headers
 * and footers span the whole row, a filter list whose choice becomes the sort and reloads from page
 * 1, and the disabled state (the tab's own title and message) while its feature is toggled off.
 */
public abstract class TabFragmentBase extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {

    /**
     * Rows in adapter order; the span lookup indexes it by adapter position, so it must change
     * together with the adapter notifications.
     */
    protected ArrayList<Object> mDataset = new ArrayList<>();
    protected GridLayoutManager mRecyclerViewManager;
    protected FilterSelectListView mFilterSelectListView;
    protected Filter mCurrentFilter;
    protected int mNumColumns;
    /**
     * Read only by initFilterSelect, so disableFilterView must come before that call to hide the
     * list.
     */
    private boolean mIsFilterViewDisabled = false;

    protected abstract List<Filter> getFilters(Context context);

    /**
     * The feature the tab needs, or null when it needs none.
     */
    public abstract FeatureTypes getFeatureTypeRequired();

    public abstract int getFeatureDisabledTitle();

    public abstract int getFeatureDisabledMessage();

    protected abstract int getColumnCount();

    protected abstract int getLoadLimit();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadLimit = getLoadLimit();
        mNumColumns = getColumnCount();
        // Both values come from the subclass and are read once here, so they cannot change after
        // creation.
        mRecyclerViewManager = new GridLayoutManager(getContext(), mNumColumns);
        mRecyclerViewManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, a RecyclerSectionHeader or RecyclerFooter returns 3 and fills
                // its row, while every other item returns 1, so three items share a row.
                Object item = mDataset.get(position);
                return item instanceof RecyclerSectionHeader || item instanceof RecyclerFooter ? mNumColumns : 1;
            }
        });
    }

    /**
     * Hides the filter list; may be called before the view exists.
     */
    public void disableFilterView() {
        mIsFilterViewDisabled = true;
    }

    /**
     * Needs mFilterSelectListView to be set already. When disabled, no listener is attached, so
     * filter choices can never trigger a reload.
     */
    protected void initFilterSelect() {
        if (mIsFilterViewDisabled) {
            mFilterSelectListView.setVisibility(View.GONE);
            return;
        }
        mFilterSelectListView.setFilterSelectedListener(new FilterSelectedListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                // Stored before refresh() so the reload runs with the new filter.
                mCurrentFilter = filter;
                refresh();
            }
        });
    }

    private boolean isFeatureEnabled() {
        // With no required feature the tab counts as enabled; otherwise the toggle decides.
        return getFeatureTypeRequired() == null || FeatureToggleUtils.isFeatureEnabled(getFeatureTypeRequired());
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();

        // Only the disabled case changes the empty view. The action button is hidden because a
        // disabled feature offers nothing to retry.
        if (!isFeatureEnabled()) {
            mRecyclerLayout.setNoContentTitleText(getString(getFeatureDisabledTitle()));
            mRecyclerLayout.setNoContentMessageText(getString(getFeatureDisabledMessage()));
            mRecyclerLayout.hideNoContentViewActionButton();
            setFeatureEnabled(false);
        }
    }

    @Override
    public void initialize() {
        // Runs once. A tab that starts disabled is still marked initialized, so a later call does
        // not load data even if the feature turns on.
        if (!mIsInitialized) {
            mIsInitialized = true;
            if (isFeatureEnabled()) {
                getData();
            }
        }
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Cleared and announced before getData() so stale rows vanish at once and new pages are
        // appended to an empty list.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    public boolean isScrolledToTop() {
        // Offset 0 means the first row is fully at the top; any scrolled distance gives a positive
        // value.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) { }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return isScrolledToTop();
    }

    /**
     * Reached only when the list is not at the top (ExploreFragment closes the screen otherwise).
     */
    @Override
    public void handleBackButtonPressed() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
