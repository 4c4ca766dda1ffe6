/*
 * Shows a membership's points activity as a paged recycler list, loaded newest first from
 * PointsRepository. The membership arrives as JSON in the fragment arguments; onCreate decodes it
 * and builds the adapter over mDataset. The first onResume calls refresh, which empties the list
 * and calls getData for mCurrentPage. Each successful response is appended to mDataset and passed
 * to finishRenderData, and onNextPage simply calls getData again. A back press first scrolls the
 * list to the top, and only lets the activity close once the list is already there.
 */
package com.dalrador.androidnative.base.modules.lfc.points.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.base.modules.lfc.profile.adapters.PointsActivityListRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.profile.responses.PointsActivityListResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.PointsActivity;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class PointsActivityFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {

    public static final String TAG = "PointsActivityFragment";
    /**
     * Page size copied into mLoadLimit in onCreate and sent with every history request.
     */
    protected static final int LOAD_LIMIT = 20;
    protected Membership mMembership = null;
    /**
     * Backing list shared by reference with the adapter, so every clear or addAll on it must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<PointsActivity> mDataset;
    /**
     * Limits the automatic refresh to the first resume, so returning to the screen keeps the rows
     * already loaded.
     */
    protected boolean mFirstResume = true;

    /**
     * Stores the membership as Gson JSON under "data", the key extractArgValues reads back in
     * onCreate.
     */
    public static PointsActivityFragment newInstance(Membership m) {
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(m));
        PointsActivityFragment frag = new PointsActivityFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
        mAdapter = new PointsActivityListRecyclerAdapter(mDataset, true);
        // Without a "data" argument mMembership stays null, and getData then returns before
        // showing a loader or sending a request.
        extractArgValues();
    }

    private void extractArgValues() {
        if (getArguments() != null) {
            if (getArguments().getString("data") != null) {
                mMembership = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
            }
        }
    }

    @Override
    public void initialize() {
        // Only marks the fragment initialized; loading is driven by onResume instead.
        this.mIsInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstResume) {
            mFirstResume = false;
            refresh();
        }
    }

    @Override
    public int getTitle() {
        return R.string.lfc_public_profile__activity_title;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_points_points_history_list, container, false);

        // mRecyclerLayout must be assigned here, because refresh and getData use it and the first
        // onResume comes after view creation.
        this.mRecyclerLayout = (RecyclerLayout) root.findViewById(R.id.fragment_points_points_history_list_recycler_layout);
        if (getContext() != null) {
            // The divider thickness is Dalrador.mDensity cast to int, so any fraction is dropped;
            // showLastDivider also draws a line under the final row.
            HorizontalDividerItemDecoration hidi = new HorizontalDividerItemDecoration
                    .Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_100)
                    .size((int) Dalrador.mDensity)
                    .build();
            this.mRecyclerLayout.getRecyclerView().addItemDecoration(hidi);
        }
        finishViewInit();
        return root;
    }


    @Override
    protected void getData() {
        // The base class runs first, then the request is built for the current page.
        super.getData();
        DLog.d(TAG, "getData: ");
        if (mMembership == null) {
            return;
        } else {
            // The full loader covers only the first page; later pages load while the existing rows
            // stay visible.
            if (mCurrentPage == 1) {
                this.mRecyclerLayout.showLoader();
            }
        }

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {

            @Override
            protected void onFailureCompletion() {
                mRecyclerLayout.hideLoader();
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "getMembershipPointHistory: onSuccess: ");
                PointsActivityListResponse rObj = Dalrador.mGson.fromJson(response, PointsActivityListResponse.class);
                renderData(rObj);
                DLog.logLongResponse(response, TAG);
                mRecyclerLayout.hideLoader();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("getMembershipPointHistory: onFailure:");
                DLog.e(errorResponse);
                // On failure the user sees a generic toast, the host activity is finished, and the
                // server body is attached to the error report.
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();

                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().finish();
                }

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("there was an error getting the membership points history"), extra);
            }
        };

        // Passes the membership id, a null filter argument, newest-first ordering, the page number
        // and the page size.
        PointsRepository.getMembershipPointHistory(this.mMembership.id, handler, null, PointsRepository.PointsHistoryFilter.DATE_DESC, mCurrentPage, mLoadLimit);
    }

    private void renderData(PointsActivityListResponse res) {
        // A null or empty page appends nothing, but finishRenderData still receives the response.
        if (res.data != null && res.data.size() > 0) {
            this.mDataset.addAll(res.data);
            this.mAdapter.notifyDataSetChanged();
        }
        finishRenderData(res);
    }

    @Override
    public void refresh() {
        // Because we are not completely sure of what is the order in which the refresh and the getData will be called
        // to be error proof we first show the loading screen
        this.mRecyclerLayout.showLoader();
        // If a load is still in flight, the refresh is re-posted every 100 ms until isLoadingData
        // reports false; the loader is shown either way.
        if (!this.mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // Clear all dataset data and redraw recycler with no items
            this.mDataset.clear();
            this.mAdapter.notifyDataSetChanged();
            // Get the data from API
            getData();
        } else {
            // While data is still loading, wait a bit and try to refresh again
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // A scroll offset of zero or less means the list is at its top, which is when the activity
        // may close.
        return this.mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        // Not used
    }

    @Override
    public void handleBackButtonPressed() {
        // At the top, the host activity is told to close and its back press is replayed; otherwise
        // the list smooth-scrolls to position 0.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            this.mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * Same test as shouldCloseActivityOnBackPressed; PointsMainFragment calls it when this page is
     * the current tab.
     */
    public boolean isScrolledToTop() {
        return this.mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        this.mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

}
