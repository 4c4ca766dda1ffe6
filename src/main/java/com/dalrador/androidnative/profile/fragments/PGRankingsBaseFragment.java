/*
 * Abstract base for rankings tabs. It holds the search text, the 1-based page counter, the page
 * size and filter state, and wires a search bar, a paywall dialog and a rankings table view.
 * Subclasses supply getBaseData, getSearchData, the filter menu action and the bottom sheet.
 * refresh and onNextPage choose the search fetch when mCurrentSearch is non-empty and the base
 * fetch otherwise. customFinishRenderData closes each page: it adds a paywall banner for
 * non-premium users, sets pagination, load-more and empty-state views, and advances mCurrentPage.
 * refresh, a new search and a cancelled search reset the page to 1. Filters become request params
 * through addParamIfFilterSet, which skips the blank-option placeholder.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.PaywallBannerModel;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.interfaces.ParentTabInterface;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.RankingsRecyclerLayoutTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PGRankingsBaseFragment extends BaseDalradorFragment implements ParentTabInterface {
    public static final String TAG = "PGRankingsBaseFragment";

    @Override
    public abstract int getTitle();

    protected static final int PRE_QUERY_FILTER_FETCH_RETRY_MS = 6000;         // 6 seconds


    protected String mCurrentSearch;
    protected CustomSearchBar mSearchBar;
    protected final Filter mDashesFilter = new Filter();
    abstract void openBottomSheet();

    protected AtomicBoolean mPreFetchQuerying = new AtomicBoolean(false);
    protected AtomicBoolean mSkipPreFetchDelay = new AtomicBoolean(true);
    /**
     * Default of 1; finishViewInit replaces it with the search bar's minimum when the bar defines
     * one.
     */
    protected int mMinimumSearchLength = 1;
    /**
     * 1-based page number sent as "page". Resets to 1 on refresh, on a new search and on a
     * cancelled search; customFinishRenderData increments it.
     */
    protected int mCurrentPage = 1;
    /**
     * Computed once when the fragment is constructed: premium gives LOAD_LIMIT (10), otherwise the
     * limit from PermissionUtils. A later change in premium status does not change it for this
     * instance.
     */
    protected int mLoadLimit = getLimitedResultsCount();
    protected static final int LOAD_LIMIT = 10;      // number of objects TO LOAD

    protected RankingsRecyclerLayoutTableView mRankingsRecyclerLayoutTableView;
    protected RecyclerView.Adapter<BaseViewHolder> mAdapter;
    protected boolean mDisplayOptionsMenu = false;
    protected boolean mIsRefresh = true;
    /**
     * Placeholder text of the blank option. addParamIfFilterSet treats a filter with this value as
     * unset.
     */
    protected String mDashes = HomeRepository.getInstance().getString(R.string.default__blank_option);
    protected DrawerLayout mDrawerLayout;
    /**
     * Time of the last accepted menu press. It starts at construction time, so presses within the
     * first second are rejected.
     */
    protected long mPressedMenuTime = System.currentTimeMillis();   // prevents the menu button from being pressed twice on accident
    protected boolean mIsParentTabActive;
    protected AlertDialog mPremiumOnlyAlertDialog;

    protected abstract void onFilterMenuClicked();
    protected abstract void getSearchData();
    protected abstract void getBaseData();

    /**
     * Premium here means PermissionUtils does not report the rankings as limited.
     */
    protected boolean isUserPremium() {
        return !PermissionUtils.readPGRankingsIsLimited();
    }

    protected int getLimitedResultsCount() {
        if (isUserPremium()) {
            return LOAD_LIMIT;
        }
        return PermissionUtils.getLimitPGRankingsLimited();
    }

    /**
     * Builds a new map on each call. Example: mLoadLimit 10 and mCurrentPage 3 give {limit=10,
     * page=3}.
     */
    protected Map<String, Object> getBaseRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", mLoadLimit);
        params.put("page", mCurrentPage);

        return params;
    }

    /**
     * Does nothing without both a context and an activity. The keyboard is hidden using the table
     * view's window token before the drawer opens; the callback is attached after openDrawer.
     */
    protected void openSelector(String title, List<SelectorItem> data, CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener listener) {
        if (getContext() == null || getLifecycleActivity() == null) {
            return;
        }

        // hide keyboard
        final InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mRankingsRecyclerLayoutTableView.getWindowToken(), 0);
        }

        final CustomRightDrawerSelector selector = new CustomRightDrawerSelector(getContext());
        selector.setTitleText(title)
                .setData(data)
                .addToDrawer(mDrawerLayout)
                .openDrawer()
                .setCallbackListener(listener);
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
        // Without a search bar, the search listeners, the paywall dialog and the table click
        // listener are all left unset.
        if (mSearchBar == null) {
            return;
        }

        if (mSearchBar.getMinTextLength() != null) {
            mMinimumSearchLength = mSearchBar.getMinTextLength();
        }

        mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(final String searchText) {
                DLog.v(TAG, "onTextChanged: ");
                // Debounce: each change stores the text and posts a 150 ms check, and the fetch
                // runs only if the text is still the same. Example: typing "a" then "ab" quickly
                // makes the first check see "ab" != "a" and skip, so only "ab" is fetched. Text
                // shorter than the minimum schedules nothing, and the current results stay.
                mCurrentSearch = searchText;
                if (mCurrentSearch.length() >= mMinimumSearchLength) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentSearch.equals(searchText)) {
                                mCurrentPage = 1;
                                // fetch the search results
                                getSearchData();
                            }
                        }
                    }, 150);
                }
            }
        });

        mSearchBar.setSearchCancelledListener(new CustomSearchBar.SearchBarCancelledListener() {
            @Override
            public void onSearchCancelled() {
                // An empty search makes later refresh and onNextPage calls take the base path. The
                // table is cleared and page 1 of the base data is requested.
                mCurrentSearch = "";
                mCurrentPage = 1;
                mRankingsRecyclerLayoutTableView.clearData();
                getBaseData();
            }
        });

        if (getContext() != null) {
            // The dialog exists only if a context was available here; its confirm action opens the
            // subscription selection screen.
            mPremiumOnlyAlertDialog = PGRankingsRepo.getInstance().createPaywallUpgradeAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startActivity(NavUtils.Base.getSubscriptionSelectActivityIntent(getContext()));
                }
            });
        }

        mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
        mRankingsRecyclerLayoutTableView.setClickListener(new RankingsRecyclerLayoutTableView.RankingsTableViewAdapter.ClickListener() {
            @Override
            public void paywallClick() {
                mPremiumOnlyAlertDialog.show();
            }
        });
    }

    /**
     * Only the first call loads data, through a full refresh.
     */
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            refresh();
        }
    }

    public void onNextPage() {
        // Marks loading and shows the spinner before the fetch; customFinishRenderData clears the
        // loading flag.
        mRankingsRecyclerLayoutTableView.getRecyclerLayout().setLoadingData(true);
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(true);

        if (mCurrentSearch != null && !mCurrentSearch.isEmpty()) {
            getSearchData();
        } else {
            getBaseData();
        }
    }

    public void refresh() {
        // If a load is in progress, the reset is retried every 100 ms until it is not. Otherwise
        // pagination is reopened, the page goes back to 1 and the table is cleared before
        // fetching.
        if (!mRankingsRecyclerLayoutTableView.getRecyclerLayout().isLoadingData()) {
            mRankingsRecyclerLayoutTableView.getRecyclerLayout().showLoader();
            mRankingsRecyclerLayoutTableView.getRecyclerLayout().setPaginationEnded(false);
            mCurrentPage = 1;
            mRankingsRecyclerLayoutTableView.clearData();
            mIsRefresh = true;

            if (mCurrentSearch != null && !mCurrentSearch.isEmpty()) {
                getSearchData();
            } else {
                getBaseData();
            }
        } else {
            // retry in 0.1 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    /**
     * The paywall banner is appended after this page's rows, before the empty check. A non-premium
     * empty first page therefore counts one item and shows the table rather than the no-content
     * view. If the recycler layout is null, the method returns before mCurrentPage is incremented.
     */
    protected void customFinishRenderData(BasePaginatedResponse response) {
        DLog.v(TAG, "customFinishRenderData: response:" + response);

        if(!isUserPremium()) {
            // add a paywall
            mRankingsRecyclerLayoutTableView.hideLoadMoreButton();

            final List<Object> paywallList = new ArrayList<>(1);
            paywallList.add(new PaywallBannerModel());
            mRankingsRecyclerLayoutTableView.addData(paywallList);
        }

        if (mRankingsRecyclerLayoutTableView.getRecyclerLayout() == null) {
            return;
        }

        // only show load more when the user is Premium and there are more pages to load
        if (isUserPremium()) {
            mRankingsRecyclerLayoutTableView.setLoadMoreButtonVisibility(View.VISIBLE);
        } else {
            mRankingsRecyclerLayoutTableView.setLoadMoreButtonVisibility(View.GONE);
        }
        mRankingsRecyclerLayoutTableView.getRecyclerLayout().setLoadingData(false);
        mRankingsRecyclerLayoutTableView.getRecyclerLayout().hideLoader();


        // end pagination
        if (response == null || response.paginator == null) {
            mRankingsRecyclerLayoutTableView.getRecyclerLayout().setPaginationEnded(true);
            mRankingsRecyclerLayoutTableView.setMoreToLoad(false);
        } else if (mCurrentPage == response.paginator.numPages) {
            mRankingsRecyclerLayoutTableView.getRecyclerLayout().setPaginationEnded(true);
            mRankingsRecyclerLayoutTableView.setLoadMoreButtonVisibility(View.GONE);
        } else {
            mRankingsRecyclerLayoutTableView.getRecyclerLayout().setPaginationEnded(false);
        }


        // The no-content view is used only for an empty first page; an empty later page keeps the
        // table shown.
        if (mRankingsRecyclerLayoutTableView.getAdapter().getItemCount() == 0 && mCurrentPage == 1) {
            mRankingsRecyclerLayoutTableView.getRecyclerLayoutHorizontalView().setVisibility(View.INVISIBLE);
            mRankingsRecyclerLayoutTableView.getRecyclerLayoutHorizontalView().getRecyclerView().setVisibility(View.INVISIBLE);

            mRankingsRecyclerLayoutTableView.getNoContentView().setVisibility(View.VISIBLE);
            // The large Z lifts the no-content view above the hidden table; the else branch sets
            // it back to 0.
            mRankingsRecyclerLayoutTableView.getNoContentView().setZ(1000);
        } else {
            mRankingsRecyclerLayoutTableView.getNoContentView().setVisibility(View.INVISIBLE);
            mRankingsRecyclerLayoutTableView.getNoContentView().setZ(0);
            mRankingsRecyclerLayoutTableView.getRecyclerLayoutHorizontalView().setVisibility(View.VISIBLE);
            mRankingsRecyclerLayoutTableView.getRecyclerLayoutHorizontalView().getRecyclerView().setVisibility(View.VISIBLE);
        }

        // Advancing here makes the next getBaseRequestParams call ask for the following page.
        mCurrentPage++;
    }

    /**
     * Example: last accepted press at 5000 ms; a press at 5800 fails 6000 < 5800 and is rejected
     * with the time unchanged; a press at 6200 is accepted and the stored time becomes 6200.
     */
    protected boolean checkMenuPressedAndResetTime() {
        boolean shouldProceed = false;
        if (mPressedMenuTime + 1000 < System.currentTimeMillis()) {
            shouldProceed = true;
        }
        if (shouldProceed) {
            mPressedMenuTime = System.currentTimeMillis();
        }
        return shouldProceed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DLog.v(TAG, "onOptionsItemSelected: mIsParentTabActive" + mIsParentTabActive);
        // do nothing if the parent tab is not active
        if (!mIsParentTabActive) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_filter) {
            this.onFilterMenuClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isParentTabActive(boolean isParentTabActive) {
        mIsParentTabActive = isParentTabActive;
    }

    protected void setSelectedOption(List<CustomBottomSheetOption> options, Filter filter) {
        // Marks only the options whose filter queryValue equals the given filter's value; options
        // with no filter keep their current flag.
        for (CustomBottomSheetOption option : options) {
            if (option.mFilter != null) {
                if (filter.queryValue.equals(option.mFilter.queryValue)) {
                    option.mIsSelected = true;
                } else {
                    option.mIsSelected = false;
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem searchMenuItem = menu.findItem(R.id.action_filter);                  // show filter icon
        // Visibility is changed only while the parent tab is active; otherwise the item keeps its
        // previous state.
        if (mIsParentTabActive && searchMenuItem != null) {
            searchMenuItem.setVisible(mDisplayOptionsMenu);
        }

        super.onPrepareOptionsMenu(menu);
    }

    protected CustomBottomSheetOptionsSelectedListener getFilterSelectedListener(
            final Filter filter, final List<CustomBottomSheetOption> options) {
        // A picked Filter is copied into the given filter, the options' selected flags are
        // recomputed from it, and openBottomSheet is called again. Data of any other type is only
        // logged.
        return new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object data) {
                if (data instanceof Filter) {
                    final Filter idSelectedFilter = (Filter) data;
                    DLog.d(TAG, "onOptionSelected: filter: " + idSelectedFilter.queryValue);
                    filter.setData(idSelectedFilter);
                    setSelectedOption(options, filter);
                    openBottomSheet();
                } else {
                    DLog.d(TAG, "onOptionSelected: not a filter");
                }
            }
        };
    }

    protected void addParamIfFilterSet(Map<String, Object> params, Filter filter, String queryKey) {
        // Skips null, empty and blank-placeholder values. Example: queryValue "east" with key
        // "region" puts region=east into params.
        if (filter == null || filter.queryValue == null
                || filter.queryValue.isEmpty()
                || filter.queryValue.equals(HomeRepository.getInstance().getString(R.string.default__blank_option))) {
            return;
        }
        params.put(queryKey, filter.queryValue);
    }

}
