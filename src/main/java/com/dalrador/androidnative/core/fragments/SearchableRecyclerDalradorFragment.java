/*
 * Extends the recycler fragment so the list is fed either by a base data load or by a search
 * driven from a required CustomSearchBar. Text changes are debounced; then performSearch or
 * getData calls the parent's getData and tells the listener which kind of data to fetch. A load
 * requested while mRecyclerLayout reports one in progress is retried on a Handler until it can
 * run. mCurrentSearch is the shared switch: when it is non-empty, paging and refresh continue the
 * search, and when it is null or empty they fetch base data.
 */
package com.dalrador.androidnative.core.fragments;

import android.os.Handler;
import android.os.Looper;

import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;

public abstract class SearchableRecyclerDalradorFragment extends RecyclerDalradorFragment {

    /**
     * Every call site checks for null, so with no listener the parent's getData still runs but no
     * fetch callback fires.
     */
    protected SearchableRecyclerDalradorFragmentListener mSearchableRecyclerDalradorFragmentListener;

    public interface SearchableRecyclerDalradorFragmentListener {
        void onGetBaseData();
        void onGetSearchData();
        void clearDataset();
    }

    protected CustomSearchBar mSearchBar;
    protected String mCurrentSearch;
    /**
     * Replaced by the search bar's own minimum when it has one; with the default 1, any non-empty
     * text searches.
     */
    protected int mMinimumSearchLength = 1;
    /**
     * Set only when a search collides with a load while on page 1.
     */
    private boolean mSearchQueued = false;

    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void finishViewInit() {
        // Listeners are wired before super.finishViewInit runs.
        if (mSearchBar != null) {
            if (mSearchBar.getMinTextLength() != null) {
                mMinimumSearchLength = mSearchBar.getMinTextLength();
            }
            mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
                @Override
                public void onTextChanged(String text) {
                    DLog.d(TAG, "onTextChanged: ");
                    // Updated even for text below the minimum length, so paging and refresh follow
                    // the latest text whether or not a search ran.
                    mCurrentSearch = text;
                    if (mCurrentSearch.length() >= mMinimumSearchLength) {
                        final String searchText = text;
                        // Each keystroke schedules a check 150 ms later, and only a run whose
                        // captured text still equals mCurrentSearch searches: typing "ab" then
                        // "abc" within 150 ms leaves only the "abc" run searching, from page 1.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentSearch.equals(searchText)) {
                                    mCurrentPage = 1;
                                    performSearch();
                                }
                            }
                        }, 150); // 150 millisecond debounce
                    }
                }
            });
            mSearchBar.setSearchCancelledListener(new CustomSearchBar.SearchBarCancelledListener() {
                @Override
                public void onSearchCancelled() {
                    // Empties the dataset and reloads base data from page 1, but only when a
                    // listener is set.
                    mCurrentSearch = "";
                    if (mSearchableRecyclerDalradorFragmentListener != null) {
                        mCurrentPage = 1;
                        mSearchableRecyclerDalradorFragmentListener.clearDataset();
                        mSearchableRecyclerDalradorFragmentListener.onGetBaseData();
                    }
                }
            });
        } else {
            throw new Error("A SearchBar is required to use the SearchableRecyclerDalradorFragment.");
        }
        super.finishViewInit();
    }

    @Override
    public void onNextPage() {
        if (mCurrentSearch != null && !mCurrentSearch.isEmpty()) {
            performSearch();
        } else {
            getData();
        }
    }

    @Override
    public void refresh() {
        // While a load runs, the loader stays shown and refresh re-posts itself every 100 ms; once
        // idle, it resets through the parent, clears the dataset and refetches the kind of data
        // that mCurrentSearch selects.
        mRecyclerLayout.showLoader();
        // Wait until page items are done loading before refreshing the next item update
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            if (mSearchableRecyclerDalradorFragmentListener != null) {
                mSearchableRecyclerDalradorFragmentListener.clearDataset();
            }
            if (mCurrentSearch != null && !mCurrentSearch.isEmpty()) {
                performSearch();
            } else {
                getData();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    public void setSearchBarVisibility(int visibility) {
        mSearchBar.setVisibility(visibility);
    }

    protected void performSearch() {
        if (!mRecyclerLayout.isLoadingData()) {
            // A new search that was deferred restarts at page 1, because the pending load may have
            // moved mCurrentPage on.
            if (mSearchQueued) {
                mSearchQueued = false;
                mCurrentPage = 1;
            }
            // Calls the parent directly, bypassing this class's override, so onGetBaseData does
            // not fire alongside onGetSearchData.
            super.getData();
            if (mSearchableRecyclerDalradorFragmentListener != null) {
                mSearchableRecyclerDalradorFragmentListener.onGetSearchData();
            }
        } else {
            DLog.i("hit collision with performSearch, waiting until loadingData completes");
            // A collision on a later page keeps its page number when retried every 250 ms.
            if (mCurrentPage == 1) {
                mSearchQueued = true;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performSearch();
                }
            }, 250); // 250 millisecond debounce
        }
    }

    @Override
    public void getData() {
        if (!mRecyclerLayout.isLoadingData()) {
            super.getData();
            if (mSearchableRecyclerDalradorFragmentListener != null) {
                mSearchableRecyclerDalradorFragmentListener.onGetBaseData();
            }
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 250); // 250 millisecond debounce
        }
    }

    public void setSearchableRecyclerDalradorFragmentListener(SearchableRecyclerDalradorFragmentListener listener) {
        mSearchableRecyclerDalradorFragmentListener = listener;
    }

}
