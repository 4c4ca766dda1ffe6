/*
 * Shows a paged, searchable list of events. The inherited searchable-recycler base decides when to
 * load, and it calls back through the listener registered in onCreateView. That listener fetches
 * either the community event list or search results for the text in the search bar. Both fetches
 * share one dataset and one adapter: a first-page response replaces the list, a later page is
 * appended, and every response is handed back to the base through finishRenderData. setSearchBar
 * must be called before any search fetch, since the query is read from that bar.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.EventsListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

public class EventsSearchFragment extends SearchableRecyclerDalradorFragment {
    /**
     * Holds the event objects the adapter displays. The adapter is given this same list, so adding
     * or clearing it and then calling a notify method is what redraws the recycler. It is created
     * anew in onCreateView, so each view creation starts empty.
     */
    private ArrayList<Object> mDataset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the inherited page size for this list. It is set in onCreate, so it is in place
        // before the listener created in onCreateView can trigger any fetch.
        mLoadLimit = 20;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_events_search, container, false);

        mDataset = new ArrayList<>();

        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.events_search_recycler_layout);

        mAdapter = new EventsListRecyclerAdapter(mDataset);

        // The base class calls this listener to choose what to load. onGetSearchData fetches query
        // results, onGetBaseData fetches the unfiltered list, and clearDataset empties the shared
        // list and redraws it.
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                DLog.d("onGetSearchData: ");
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                DLog.d("onGetBaseData: ");
                getBaseData();
            }

            @Override
            public void clearDataset() {
                DLog.d("clearDataset: ");
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Runs last, after the recycler layout, adapter and listener are set, so the inherited
        // setup sees all three.
        finishViewInit();

        return view;
    }

    @Override
    public int getTitle() {
        return R.string.events__event_search__window_title;
    }

    private void getBaseData() {
        final String endpoint = Endpoints.Companion.getEvents();
        // The cast requires getBaseRequestParams to return a HashMap; any other Map type would
        // throw a ClassCastException here.
        HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();

        params.put("filter", "community");

        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                // A response for page 1 replaces whatever was shown, so a refresh starts from an
                // empty list. A response for page 2 or later is appended after the earlier pages.
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                renderData(Dalrador.mGson.fromJson(responseBody, EventsResponse.class));
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                onGetDataFailure(endpoint, statusCode, responseBody, getResources().getString(R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void getSearchData() {
        final String endpoint = Endpoints.Companion.searchEvents();
        HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();

        // The query comes from the bar given to setSearchBar, so that call must come before the
        // first search fetch.
        params.put("q", mSearchBar.getEditText().getText().toString());
        // The search filter is sent as a list of two values, whereas the base fetch sends the
        // single string "community".
        List<String> filter = new ArrayList<>();
        filter.add("parent_events");
        filter.add("community");
        params.put("filter", filter);

        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                renderData(Dalrador.mGson.fromJson(responseBody, EventsResponse.class));
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                onGetDataFailure(endpoint, statusCode, responseBody, getResources().getString(R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(EventsResponse eventsResponse) {
        // A response without data adds nothing. It still reaches finishRenderData, so the base
        // class receives every successful response.
        if (eventsResponse.data != null) {
            Collections.addAll(mDataset, eventsResponse.data);

            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(eventsResponse);
    }

    public void setSearchBar(CustomSearchBar searchBar) {
        mSearchBar = searchBar;
    }
}
