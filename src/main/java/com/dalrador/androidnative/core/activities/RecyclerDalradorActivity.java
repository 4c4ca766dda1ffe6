/*
 * Abstract base for list screens that page data into a RecyclerLayout. A subclass sets
 * mRecyclerLayout and mAdapter, then calls finishViewInit to attach them and register this class
 * as the layout's listener. Each load goes through getData (marks loading) and
 * getBaseRequestParams (limit and page). It then ends in finishRenderData, which advances the
 * page, or in onGetDataFailure followed by onGetDataFailureComplete. refresh and membership
 * changes reset paging to page 1.
 */
package com.dalrador.androidnative.core.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.util.DLog;

import java.util.HashMap;
import java.util.Map;

public abstract class RecyclerDalradorActivity extends BaseDalradorActivity
    implements RecyclerLayoutListener {

    private static final int LOAD_LIMIT = 10;
    private static final boolean MONITOR_SCROLL = true;
    // Constants
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_PAGE = "page";

    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    protected RecyclerLayout mRecyclerLayout;
    /**
     * One-based page counter. Only finishRenderData advances it, and refresh resets it.
     */
    protected int mCurrentPage = 1;
    protected int mLoadLimit;
    protected boolean mShouldMonitorScrollEvents;

    /**
     * Any membership change restarts paging from page 1 through refresh.
     */
    protected Dalrador.MembershipChangedListener mMembershipChangedListener = new Dalrador.MembershipChangedListener() {
        @Override
        public void onMembershipChanged() {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        mShouldMonitorScrollEvents = MONITOR_SCROLL;
        // Paired with the unregister in onDestroy so that the listener does not outlive the
        // activity.
        registerMembershipChangedListener(mMembershipChangedListener);
    }

    @Override
    protected void onDestroy() {
        unregisterMembershipChangedListener(mMembershipChangedListener);
        super.onDestroy();
    }

    /**
     * Call only after mRecyclerLayout and mAdapter are assigned. An adapter assigned later is not
     * attached by this method.
     */
    protected void finishViewInit() {
        if (mRecyclerLayout == null) {
            DLog.e("RecyclerLayout is null in `finishViewInit` call. Did you forget to initialize your RecyclerLayout in your Activity's `initViews` method?");
            return;
        }

        mRecyclerLayout.setShouldMonitorScrollEvents(mShouldMonitorScrollEvents);
        mRecyclerView = mRecyclerLayout.getRecyclerView();
        mRecyclerLayout.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public abstract void onNextPage();

    protected void getData() {
        if (mRecyclerLayout != null) {
            mRecyclerLayout.setLoadingData(true);
            // A load of page 1 starts a fresh list, so an ended flag left from an earlier run is
            // cleared.
            if (mCurrentPage == 1) {
                mRecyclerLayout.setPaginationEnded(false);
            }
        }
    }

    protected void onGetDataFailure(String endpoint, int statusCode, String errorResponse, String errorMessage) {
        DLog.e("Error getting data from endpoint: " + endpoint);
        DLog.e("statusCode: " + statusCode + " with response: " + errorResponse);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    protected void onGetDataFailureComplete() {
        if (mRecyclerLayout != null) {
            mRecyclerLayout.setLoadingData(false);
            // After a failure, pagination is marked ended and loading is off.
            mRecyclerLayout.setPaginationEnded(true);
            mRecyclerLayout.hideLoader();
        }
    }

    public void finishRenderData(BasePaginatedResponse response) {
        if (mRecyclerLayout != null) {

            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();

            // If the paginator or numPages is missing, the ended flag is left unchanged. Example:
            // with numPages 3, rendering page 3 makes mCurrentPage equal 3 and ends pagination,
            // and the counter then moves to 4.
            if (response.paginator != null && response.paginator.numPages != null) {
                if (mCurrentPage == response.paginator.numPages) {
                    mRecyclerLayout.setPaginationEnded(true);
                }

            }


            // Checked after the new rows are in the adapter. A null adapter counts as empty.
            if (mAdapter == null || mAdapter.getItemCount() == 0) {
                mRecyclerLayout.showNoContentView();
            } else {
                mRecyclerLayout.hideNoContentView();
            }
        }

        // Runs even without a layout, and after the end check, so that check compares against the
        // page just rendered.
        mCurrentPage += 1;
    }

    protected void showLoader() {
        if (mRecyclerLayout != null) {
            mRecyclerLayout.showLoader();
        }
    }

    public Map<String, Object> getBaseRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // For example, {limit=10, page=2} when loading the second page.
        params.put(KEY_LIMIT, mLoadLimit);
        params.put(KEY_PAGE, mCurrentPage);
        return params;
    }

    @Override
    public void refresh() {
        // Fetches nothing itself. It shows the loader and clears paging state so that the next
        // load starts at page 1.
        showLoader();
        if (mRecyclerLayout != null) {
            mRecyclerLayout.setPaginationEnded(false);
        }
        mCurrentPage = 1;
    }
}
