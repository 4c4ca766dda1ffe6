/*
 * Lets the user pick an event, from either a base list of parent events or search results. The
 * searchable base class calls back into getSearchData, getBaseData or clearDataset through the
 * listener registered in onCreateView. Both paths fill the shared mDataset through renderData and
 * set the section header text to match. Picking an event with sub-events opens the details screen
 * for a result. Its returned event, or a directly picked event with no sub-events, is put as JSON
 * into this activity's result, and the activity finishes.
 */
package com.dalrador.androidnative.events.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.activities.EventSearchDetailsActivity;
import com.dalrador.androidnative.events.adapters.EventSearchSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class EventSearchFragment extends SearchableRecyclerDalradorFragment {

    public static final String TAG = "EventSearchFragment";

    /**
     * Matched in onActivityResult to recognise the event returned by the details screen.
     */
    private static final int REQUEST_CODE_SELECT_EVENT = 34;

    private String mSearchResultsText;
    private String mAllEventsText;

    // List Data
    private ArrayList<Object> mDataset;

    private TextView mSectionHeaderTextView;

    /**
     * When null, requests cover community events rather than a single group's events.
     */
    private Group mGroup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_search, container, false);

        // The first page loads 40 items; renderData lowers the limit to 20 for the pages after it.
        mLoadLimit = 40;

        mSearchResultsText = EventsRepository.getInstance().getString(R.string.events__event_select__search_results_section_header);
        mAllEventsText = EventsRepository.getInstance().getString(R.string.events__event_select__all_events_section_header);

        mDataset = new ArrayList<>();
        mAdapter = new EventSearchSelectAdapter(mDataset, new EventSearchSelectAdapter.EventClickListener() {
            @Override
            public void onClick(Event event) {
                // Events with at least one sub-event open the details screen, passing mGroup so it
                // queries the same group. Any other event is returned at once.
                if (event.subEvents != null && event.subEvents.count > 0) {
                    Intent intent = EventSearchDetailsActivity.newIntent(getContext(), mGroup, event);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_EVENT);
                } else {
                    setReturnValueAndClose(event);
                }
            }
        });

        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                Log.d(TAG, "onGetSearchData: ");
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                Log.d(TAG, "onGetBaseData: ");
                getBaseData();
            }

            @Override
            public void clearDataset() {
                Log.d(TAG, "clearDataset: ");
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        mSearchBar = (CustomSearchBar) root.findViewById(R.id.event_select_search_bar);
        mRecyclerLayout = (RecyclerLayout) root.findViewById(R.id.event_select_recycler_layout);
        mSectionHeaderTextView = (TextView) root.findViewById(R.id.event_search_section_header);
        finishViewInit();

        return root;
    }

    @Override
    public int getTitle() {
        return R.string.groups__invitations__title;
    }

    private void getSearchData() {
        final String endpoint;
        // Captures the search text at request time, so the callback can tell whether
        // mCurrentSearch has changed since.
        final String currentSearch = mCurrentSearch;

        List<String> filters = new ArrayList<>();
        // The cast requires getBaseRequestParams to return a HashMap, or it throws
        // ClassCastException.
        HashMap<String, Object> requestParams = (HashMap) getBaseRequestParams();
        requestParams.put("q", mCurrentSearch);
        filters.add("parent_events");

        // If the group is not null get the group's events rather than all events
        if (mGroup != null) {
            endpoint = Endpoints.Companion.getGroupEvents(mGroup.id);
        } else {
            filters.add("community");
            endpoint = Endpoints.Companion.searchEvents2();
        }

        // The filters go as a list, so with no group the request carries both "parent_events" and
        // "community".
        requestParams.put("filter", filters);

        final CustomHttpResponseHandler searchHandler = new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                DLog.logLongResponse(response);
                // The first page replaces the list; a stale response is not cleared in.
                if (mCurrentPage == 1 && (currentSearch == null || currentSearch.equals(mCurrentSearch))) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Make sure current search did not change if so this is an old search we don't care about it.
                if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                    // The header switches to the search-results text only for a response that
                    // still matches the current search.
                    mSectionHeaderTextView.setText(mSearchResultsText);
                    renderData(Dalrador.mGson.fromJson(response, EventsResponse.class));
                }
            }

            @Override
            protected void onFailure(int status, Headers headers, String response) {
                // getResources throws on a fragment that is not attached, so the error is only
                // shown while a context exists.
                if (getContext() != null) {
                    onGetDataFailure(endpoint, status, response, getResources().getString(R.string.events__event_list__get_events_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, requestParams, searchHandler);
    }

    private void getBaseData() {
        final String endpoint;
        Map<String, Object> requestParams = getBaseRequestParams();
        requestParams.put("filter", "parent_events");

        // If the group is not null get the group's events rather than all events
        if (mGroup != null) {
            endpoint = Endpoints.Companion.getGroupEvents(mGroup.id);
        } else {
            // Map.put replaces "parent_events", so with no group the base list is filtered by
            // "community" alone, unlike the search path, which keeps both.
            requestParams.put("filter", "community");
            endpoint = Endpoints.Companion.getEvents();
        }

        CustomHttpResponseHandler baseHandler = new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                DLog.logLongResponse(response);
                // Page 1 replaces the list; unlike the search path, no stale-response check is
                // made here.
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mSectionHeaderTextView.setText(mAllEventsText);
                renderData(Dalrador.mGson.fromJson(response, EventsResponse.class));
            }

            @Override
            protected void onFailure(int status, Headers headers, String response) {
                if (getContext() != null) {
                    onGetDataFailure(endpoint, status, response, getResources().getString(R.string.events__event_list__get_events_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        // Logs each request parameter before sending, for debugging.
        DLog.d(TAG, "getBaseData: requestParams: ");
        DLog.flattenMap(requestParams, TAG);

        Request.get(getContext(), endpoint, requestParams, baseHandler);
    }

    private void renderData(EventsResponse data) {
        // After any response the page size drops to 20, so later pages are smaller than the first
        // page of 40.
        mLoadLimit = 20;
        int oldSize = mDataset.size();

        DLog.d(TAG, "renderData: ");

        // A null response or null data adds no rows, but finishRenderData still runs with it.
        if (data != null && data.data != null) {
            Collections.addAll(mDataset, data.data);
            // The appended range is reported as an insert starting at oldSize. For example, with
            // 20 old items and 20 new ones, the call is (20, 20).
            mAdapter.notifyItemRangeInserted(oldSize, mDataset.size() - oldSize);
        }

        finishRenderData(data);
    }

    /**
     * Must be called before any data request, since both request paths read mGroup when they build
     * the endpoint.
     */
    public void setGroup(Group group) {
        mGroup = group;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_CODE_SELECT_EVENT is handled. The event comes back
        // under the same "data" key that setReturnValueAndClose writes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_EVENT:
                    if (data != null) {
                        String strEvent = data.getStringExtra("data");
                        setReturnValueAndClose(Dalrador.mGson.fromJson(strEvent, Event.class));
                    }
                    break;
            }
        }
    }

    private void setReturnValueAndClose(Event event) {
        // A null activity means the fragment is detached, and the result is then dropped.
        if (getLifecycleActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("data", Dalrador.mGson.toJson(event));
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }
    }
}
