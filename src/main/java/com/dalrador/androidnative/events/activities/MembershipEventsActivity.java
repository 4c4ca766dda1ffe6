/*
 * Lists events for one membership id in a RecyclerLayout, loading them from the member events
 * endpoint and appending each response to mDataset, the list the adapter renders. Three local
 * broadcasts keep the list current while the activity lives: updates replace the matching event by
 * id, deletions remove it, and creations reach handleEventCreated. The receivers are registered in
 * onCreate and unregistered in onDestroy. refresh empties the list before fetching again, and
 * onNextPage simply calls getData once more.
 */
package com.dalrador.androidnative.events.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.events.adapters.MembershipEventsRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class MembershipEventsActivity extends RecyclerDalradorActivity {

    /**
     * This value is copied into the base class's mLoadLimit in onCreate.
     */
    private final int LOAD_LIMIT = 20;

    private int mMembershipId;

    /**
     * The adapter is built with this list, and every change below mutates it in place and then
     * notifies the adapter.
     */
    private ArrayList<Event> mDataset;

    private BroadcastReceiver mEventCreatedReceiver;
    private BroadcastReceiver mEventUpdateReceiver;
    private BroadcastReceiver mEventDeletedReceiver;

    public static Intent newIntent(Context context, int id) {
        Intent intent = new Intent(context, MembershipEventsActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_events);

        Toolbar toolbar = findViewById(R.id.toolbar_membership_events);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("id")) {
            // The -1 fallback never applies, because the extra is known to exist; without an "id"
            // extra the field keeps its default of 0.
            mMembershipId = getIntent().getIntExtra("id", -1);
        }

        mDataset = new ArrayList<>();

        mAdapter = new MembershipEventsRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        initViews();

        finishViewInit();

        // Each receiver decodes the event JSON from the broadcast's "data" extra and passes it to
        // its handler; LocalBroadcastManager delivers on the main thread, so the list is only
        // changed there.
        mEventCreatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventCreated(event);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(mEventCreatedReceiver, new IntentFilter("com.dalrador.event.created"));

        mEventUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventUpdated(event);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(mEventUpdateReceiver, new IntentFilter("com.dalrador.event.updated"));

        mEventDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventDeleted(event.id);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(mEventDeletedReceiver, new IntentFilter("com.dalrador.event.deleted"));

        // The first fetch runs after all three receivers are registered.
        getData();
    }

    public void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.membership_events_recycler_layout);
        mRecyclerLayout.getRecyclerView().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
    }

    @Override
    public void getData() {
        super.getData();

        // The request parameters come from the base class, and the endpoint is built from the
        // membership id read in onCreate.
        final Map<String, Object> baseRequestParams = getBaseRequestParams();

        final String endpoint = Endpoints.Companion.getMemberEvents(mMembershipId);

        Request.get(this, endpoint, baseRequestParams, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int i, Headers headers, String body) {
                EventsResponse response = Dalrador.mGson.fromJson(body, EventsResponse.class);

                // Rows are appended before the loader is hidden; on failure, the base class
                // handlers take over and show the events-list error message.
                renderData(response);

                mRecyclerLayout.hideLoader();
            }

            @Override
            protected void onFailure(int i, Headers headers, String body) {
                onGetDataFailure(endpoint, i, body, getResources().getString(R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    protected void renderData(EventsResponse response) {
        // A null or empty data array adds nothing and skips the full-list notify, but
        // finishRenderData still runs so the base class receives every response.
        if (response.data != null && response.data.length != 0) {
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    private void handleEventCreated(Event event) {

    }

    /**
     * Linear search by id: with ids [5, 9, 12] and an update for 9, position 1 is replaced and
     * only that row is redrawn. Events that are not in the loaded list are ignored.
     */
    private void handleEventUpdated(Event event) {
        int eventPos = -1;
        int length = mDataset.size();
        for (int i = 0; i < length; i ++) {
            if (mDataset.get(i).id == event.id) {
                eventPos = i;
                break;
            }
        }

        if (eventPos != -1) {
            mDataset.set(eventPos, event);
            mAdapter.notifyItemChanged(eventPos);
        }
    }

    /**
     * Uses the same id search as updates; removing shifts later items down by one, and
     * notifyItemRemoved reports that single removal to the adapter.
     */
    private void handleEventDeleted(int eventId) {
        int eventPos = -1;
        int length = mDataset.size();

        for (int i = 0; i < length; i ++) {
            if (mDataset.get(i).id == eventId) {
                eventPos = i;
                break;
            }
        }

        if (eventPos != -1) {
            mDataset.remove(eventPos);
            mAdapter.notifyItemRemoved(eventPos);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching this list after the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventCreatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventDeletedReceiver);
        super.onDestroy();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        // Clearing and notifying before getData ensures the fresh data is not appended after stale
        // rows.
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
