/*
 * Shows the sub-events of one event as a pick list. onCreate rebuilds the group and the event from
 * the JSON arguments that createInitializeBundle writes. refresh seeds the list with the main
 * event between two section headers, and getData appends the fetched related events after them.
 * Loading starts on the first onStart rather than in initialize. Tapping an event puts it, as
 * JSON, into the hosting activity's result and finishes that activity.
 */
package com.dalrador.androidnative.events.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.adapters.EventSearchSelectAdapter;
import com.dalrador.androidnative.events.models.MainEvent;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class EventSearchDetailsFragment extends RecyclerDalradorFragment {

    private EventsRepository mRepo;

    private Group mGroup = null;
    /**
     * getData and refresh read this event's fields without a null check, so the arguments must
     * carry a "data" event.
     */
    private Event mEvent = null;


    private ArrayList<Object> mDataset;
    /**
     * True until the first onStart ends, so only that first start triggers refresh and later
     * starts keep the loaded list.
     */
    private boolean mFirstLoad  = true;


    public static EventSearchDetailsFragment newInstance() {
        return new EventSearchDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys "group" and "data" must match the ones written by createInitializeBundle.
            String strGroup = getArguments().getString("group");
            if (strGroup != null) {
                mGroup = Dalrador.mGson.fromJson(strGroup, Group.class);
            }

            String strEvent = getArguments().getString("data");
            if (strEvent != null) {
                mEvent = Dalrador.mGson.fromJson(strEvent, Event.class);
            }
        }

        mDataset = new ArrayList<>();
        // The adapter is given mDataset itself, so every change to mDataset must be followed by a
        // notify call on mAdapter for the list to update.
        mAdapter = new EventSearchSelectAdapter(mDataset, new EventSearchSelectAdapter.EventClickListener() {
            @Override
            public void onClick(Event event) {
                setReturnValueAndClose(event);
            }
        });

        mRepo = EventsRepository.getInstance();
    }

    /**
     * Either argument may be null; its key is then left out, and onCreate leaves the matching
     * field null.
     */
    public static Bundle createInitializeBundle(Group group, Event event) {
        Bundle bundle = new Bundle();
        if (group != null) {
            bundle.putString("group", Dalrador.mGson.toJson(group));
        }
        if (event != null) {
            bundle.putString("data", Dalrador.mGson.toJson(event));
        }
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_select_details, container, false);

        mRecyclerLayout = (RecyclerLayout) root.findViewById(R.id.fragment_event_select_details_co_events_recycler_layout);

        finishViewInit();

        return root;
    }

    @Override
    protected void getData() {
        super.getData();
        // The endpoint is only used by the failure callback, which passes it to onGetDataFailure.
        final String endpoint;
        Map<String, Object> requestParams = getBaseRequestParams();
        requestParams.put("filter", "sub_events_only");

        if (mGroup != null) {
            endpoint = Endpoints.Companion.getGroupEvents(mGroup.id);
        } else {
            // Map.put replaces the earlier "sub_events_only" filter, so a request with no group
            // carries only "community".
            requestParams.put("filter", "community");
            endpoint = Endpoints.Companion.getEvents();
        }

        // For a sub-event, the query targets its parent and excludes this event's own id, which
        // lists its siblings. For example, event 7 under parent 3 sends parent_event_id 3 and
        // exclude_ids [7]. A top-level event sends its own id, which lists its children.
        if (mEvent.parentEvent != null) {
            requestParams.put("parent_event_id", mEvent.parentEvent.id);

            // Exclude current event
            ArrayList<Integer> excludeIds = new ArrayList<>();
            excludeIds.add(mEvent.id);
            requestParams.put("exclude_ids", excludeIds);
        } else {
            requestParams.put("parent_event_id", mEvent.id);
        }

        CustomHttpResponseHandler eventsResponseHandler = new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                renderData(Dalrador.mGson.fromJson(response, EventsResponse.class));
            }

            @Override
            protected void onFailure(int status, Headers headers, String response) {
                onGetDataFailure(endpoint, status, response, getResources().getString(R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        // Each page goes through the repository with the current load limit and page, and
        // successful responses are appended by renderData.
        mRepo.getRelatedEvents(mEvent, mLoadLimit, mCurrentPage, eventsResponseHandler);
    }

    @Override
    public void initialize() {
        // Data is loaded on the first onStart instead
        mIsInitialized = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFirstLoad) {
            refresh();
        }
        mFirstLoad = false;
    }

    protected void renderData(EventsResponse data) {
        // A null or empty page adds nothing, but finishRenderData still runs so the base class can
        // end its loading state.
        if (data.data != null && data.data.length != 0) {
            Collections.addAll(mDataset, data.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(data);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh(){
        final EventSearchDetailsFragment self = this;

        mRecyclerLayout.showLoader();
        // While a load is in flight, refresh posts itself again on the current thread's looper
        // every 100 ms until isLoadingData turns false. Only then is the list cleared and
        // reloaded.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            // Add event and header for section to list
            String mainEventHeader = "";
            String coEventsHeader = "";
            // Both strings are looked up before any row is added, so if a lookup throws, none of
            // the three seed rows are added. The error is reported and getData still runs.
            try {
                mainEventHeader = mRepo.getString(R.string.events__event_select__main_event_section_header);
                coEventsHeader = mRepo.getString(R.string.events__event_select__co_events_section_header);
                // Seed order is header, main event, co-events header; fetched events are appended
                // after these three rows.
                mDataset.add(new DefaultListSectionHeader(mainEventHeader));
                mDataset.add(new MainEvent(mEvent));
                mDataset.add(new DefaultListSectionHeader(coEventsHeader));
            } catch (Exception e) {
                RavenUtils.reportError(e, null);
            }

            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    self.refresh();
                }
            }, 100);
        }
    }

    private void setReturnValueAndClose(Event event) {
        // A null activity means the fragment is detached, and the tap is then ignored.
        if (getLifecycleActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("data", Dalrador.mGson.toJson(event));
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }
    }
}
