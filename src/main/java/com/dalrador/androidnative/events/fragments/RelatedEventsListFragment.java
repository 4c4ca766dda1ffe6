/*
 * Lists the events related to the one given by setEvent, with that event's parent, when it has
 * one, as the first row. Loading starts on the first initialize call; refresh clears the list and
 * reloads it, and onNextPage requests again. setEvent must come first, because getData and
 * renderData read mEvent without a null check.
 */
package com.dalrador.androidnative.events.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrador.androidnative.base.adapters.EventsListRecyclerAdapter;
import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.events.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class RelatedEventsListFragment extends RecyclerDalradorFragment {

    private Event mEvent;

    // List Data
    private ArrayList<Object> mDataset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
        mAdapter = new EventsListRecyclerAdapter(mDataset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_related_events_list_fragment, container, false);

        mRecyclerLayout = (RecyclerLayout) root.findViewById(R.id.related_events_list_recycler_layout);

        finishViewInit();

        return root;
    }

    @Override
    protected void getData() {
        super.getData();

        // Passes a fixed 10 rather than mLoadLimit, with no page number.
        EventsRepository.getInstance().getRelatedEvents(mEvent, 10, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                renderData(Dalrador.mGson.fromJson(response, EventsResponse.class));
            }

            @Override
            protected void onFailure(int status, Headers headers, String response) {
                // The server response is logged and sent as the "server_error" extra of the
                // reported error. The toast appears only while the fragment is attached.
                DLog.e("There was an error loading the related events: " + response);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error loading the related Events"), extra);
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.events__event_details__get_related_events_error_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(EventsResponse data) {
        // The parent is added only when the list is empty, so after creation or a refresh it
        // appears once, at the top.
        if (mDataset.size() == 0 && mEvent.parentEvent != null) {
            mDataset.add(mEvent.parentEvent);
        }
        if (data != null && data.data != null && data.data.length > 0) {
            Collections.addAll(mDataset, data.data);
        }
        // Notifies a full change even when the page added nothing, so the parent row still shows.
        mAdapter.notifyDataSetChanged();
        finishRenderData(data);
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void initialize() {
        // The guard makes repeated initialize calls load only once.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.events__event_details__related_events_subheader;
    }

    @Override
    public void refresh() {
        final RelatedEventsListFragment self = this;

        mRecyclerLayout.showLoader();
        // While a load is in flight, refresh retries every 100 ms until isLoadingData turns false,
        // then clears the list and reloads.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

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

    public void setEvent(Event event) {
        this.mEvent = event;
    }
}
