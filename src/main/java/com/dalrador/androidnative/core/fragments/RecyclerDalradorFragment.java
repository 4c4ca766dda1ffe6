package com.dalrador.androidnative.core.fragments;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.util.DLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base {@link BaseDalradorFragment} for displaying content
 * within a list using RecyclerView.
 */
public abstract class RecyclerDalradorFragment extends BaseDalradorFragment implements
        RecyclerLayoutListener {

    public static final String TAG = "RecyclerDalradorFragment";

    /**
     * Default page size, copied into mLoadLimit in onCreate; subclasses that set their own must do
     * it after super.onCreate.
     */
    private static final int LOAD_LIMIT = 10;

    // Subclasses can override and set their own limit to LOAD data with per each call
    protected int mLoadLimit;

    // Current page number to request from endpoint
    protected int mCurrentPage = 1;

    protected RecyclerView.Adapter mAdapter;
    protected RecyclerLayout mRecyclerLayout;

    protected boolean mTabFragmentMode = false;   // False by default

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    protected void finishViewInit() {
        if (mRecyclerLayout == null) {
            DLog.e("RecyclerLayout is null in `finishViewInit` call. Did you forget to initialize " +
                    "your RecyclerLayout in your Activity's `initViews` method?");
        }

        // No early return after the null log, so a missing RecyclerLayout throws here rather than
        // later.
        mRecyclerLayout.setListener(this);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        mRecyclerLayout.setTabFragmentMode(mTabFragmentMode);

        super.finishViewInit();
    }

    public void setFeatureEnabled(boolean enabled) {
        // Pagination and swipe-to-refresh are only usable while the feature is enabled.
        if (enabled) {
            mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);
            mRecyclerLayout.setPaginationEnded(false);
            mRecyclerLayout.hideNoContentView();
        } else {
            mRecyclerLayout.getSwipeRefreshLayout().setEnabled(false);
            // Equivalent of completed call to getData (below) so our loaders can be hidden
            mRecyclerLayout.hideLoader();
            mRecyclerLayout.setLoadingData(false);
            // Although not accurate, this can be used to ensure the loading logic does not
            // get triggered whilst the feature is disabled.
            mRecyclerLayout.setPaginationEnded(true);
            mRecyclerLayout.showNoContentView();
        }
    }

    @Override
    public abstract void onNextPage();

    /**
     * Override this for some additional behavior during your getData call.
     * Super call is required in subclass.
     */
    protected void getData() {
        // Can be called initially before pagination and adapter are initialized
        if (mRecyclerLayout != null) {
            // Marks a load in progress so the layout does not ask for another page while this one
            // runs.
            mRecyclerLayout.setLoadingData(true);
        }
    }

    /**
     * Handle behavior for some failure call to getData. Can be overriden with a super call.
     *
     * @param error       The error message associated with the failure
     * @param statusCode  The API status code associated with the failure
     * @param response    The raw String response associated with the API endpoint call
     * @param toastString A non-null string, to be supplied with a Toast on failure
     */
    protected void onGetDataFailure(String error, int statusCode, String response, String
            toastString) {
        DLog.e(TAG, "Error getting data from endpoint: " + error);
        DLog.e(TAG, "statusCode: " + statusCode + " with response: " + response);
        if (getContext() != null) {
            Toast.makeText(getContext(), toastString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handle behavior after a failed request started at getData finishes.
     */
    protected void onGetDataFailureComplete() {
        // RecyclerLayout may still be null if the view has not been created yet
        if (mRecyclerLayout == null) return;

        mRecyclerLayout.setLoadingData(false);
        // Pagination should end if something goes badly, to avoid any spamming
        mRecyclerLayout.setPaginationEnded(true);
        mRecyclerLayout.hideLoader();
    }

    protected void finishRenderData(BasePaginatedResponse response) {
        if (mRecyclerLayout == null) return;

        if (response != null && response.paginator != null) {
            // Pagination ends only when the page just rendered equals numPages; a response without
            // a paginator leaves the state as it was.
            if (mCurrentPage == response.paginator.numPages) {
                mRecyclerLayout.setPaginationEnded(true);
            } else {
                mRecyclerLayout.setPaginationEnded(false);
            }
        } else if (response == null) {
            // Response was null, then pagination should end
            mRecyclerLayout.setPaginationEnded(true);
        }

        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }

        // The page is advanced after every render, even an empty one, so the next getData asks for
        // the following page.
        mCurrentPage++;

        mRecyclerLayout.setLoadingData(false);
        mRecyclerLayout.hideLoader();
    }

    private void showLoader() {
        // RecyclerLayout may still be null if the view has not been created yet
        if (mRecyclerLayout == null) return;

        mRecyclerLayout.showLoader();
    }

    /**
     * Get base set of request parameters for GET endpoint calls.
     *
     * @return A {@link Map} of key-value pairs
     */
    protected Map<String, Object> getBaseRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // Page size and page number are sent as "limit" and "page"; the page is 1-based, since
        // refresh and searches reset it to 1.
        params.put("limit", mLoadLimit);
        params.put("page", mCurrentPage);

        return params;
    }

    @Override
    public void refresh() {
        if (mRecyclerLayout == null) return;
        showLoader();
        mRecyclerLayout.setPaginationEnded(false);
        // The page is reset but the data is not reloaded here; subclasses call getData after
        // super.refresh.
        mCurrentPage = 1;
    }

    public void enableTabFragmentMode() {
        mTabFragmentMode = true;
        if (mRecyclerLayout != null) {
            mRecyclerLayout.setTabFragmentMode(true);
        }
    }
}
