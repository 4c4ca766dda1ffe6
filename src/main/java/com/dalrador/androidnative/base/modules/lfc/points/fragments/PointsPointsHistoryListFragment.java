/*
 * Shows a paged list of events from the points repository's earnable reward events request.
 * initialize fetches the current page, onNextPage fetches again, and refresh clears the list
 * before fetching. renderData appends each response to the list in the order the server returned
 * it.
 */
package com.dalrador.androidnative.base.modules.lfc.points.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PointsPointsHistoryListFragment extends RecyclerDalradorFragment {
    public static final String TAG = "PointsPointsHistoryListFragment";
    protected static final int LOAD_LIMIT = 20;
    /**
     * renderData appends to this list and refresh clears it; each change is followed by an
     * mAdapter notify call.
     */
    private ArrayList<Object> mDataset = new ArrayList<>();

    public static PointsPointsHistoryListFragment newInstance(Membership membership) {
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(membership));

        PointsPointsHistoryListFragment fragment = new PointsPointsHistoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PointsPointsHistoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        setHasOptionsMenu(false);
    }

    @Override
    public void initialize() {
        // The flag is set once, but the fetch runs on every call.
        if (!mIsInitialized) {
            mIsInitialized = true;
        }

        getData();
    }

    @Override
    public int getTitle() {
        return R.string.scheduled_streams__stream_options__category_selection__fragment_title;
    }

    @Override
    public void getData() {
        // The request passes the inherited mCurrentPage and mLoadLimit, which is set to 20 in
        // onCreate.
        PointsRepository.getEarnableRewardEvents(new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawResponse) {
                // Any exception from parsing or rendering is reported with the raw response and
                // not rethrown, so finishRenderData is skipped for that page.
                try {
                    EventsResponse eventsResponse = Dalrador.mGson.fromJson(rawResponse, EventsResponse.class);
                    renderData(eventsResponse);
                } catch (Exception ex) {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("action", TAG + "getData()");
                    extra.put("response", rawResponse);

                    RavenUtils.reportError(ex, extra);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawResponse) {
                // getResources needs an attached fragment, so a failure that arrives after detach
                // is dropped.
                if (getContext() == null) return;
                onGetDataFailure(
                    "getEarnableRewardEvents",
                    statusCode,
                    rawResponse,
                    getResources().getString(R.string.points__points_history_list__error_message)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        }, mCurrentPage, mLoadLimit);
    }

    protected void renderData(EventsResponse eventsResponse) {
        // A null response, null data or an empty page adds nothing; a page of 20 adds 20 rows.
        // finishRenderData runs in every case.
        if (eventsResponse != null && eventsResponse.data != null && eventsResponse.data.length != 0) {
            Collections.addAll(mDataset, eventsResponse.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(eventsResponse);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_points_points_history_list, container, false);

        mRecyclerLayout = rootView.findViewById(R.id.fragment_points_points_history_list_recycler_layout);

        finishViewInit();
        return rootView;
    }

    @Override
    public void refresh() {
        // If a load is in flight, refresh retries every 100 ms until it finishes, so the list is
        // never cleared while a page is still arriving.
        mRecyclerLayout.showLoader();
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // Fetches with the inherited mCurrentPage and appends the result through renderData.
        getData();
    }
}
