/*
 * Lists the streams of one membership in a recycler and keeps the list current through local
 * broadcasts for updated and deleted streams. The membership id, set by setMembershipId or
 * setData, goes into the endpoint used by getData. It also decides whether the empty-state view
 * offers a button that opens the stream broadcasting screen. Each response is parsed into a
 * StreamsResponse, and its data array is appended to mDataset, the list shared with the adapter,
 * before the base class's finishRenderData runs. Receivers are registered on the first view
 * creation and unregistered in onDestroy.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.MembershipStreamsRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * MembershipStreamsFragment lists the streams of a membership.
 */
public class MembershipStreamsFragment extends RecyclerDalradorFragment {

    /**
     * Shared with the adapter created in onCreate; every change here is followed by an adapter
     * notify call.
     */
    private ArrayList<Stream> mDataset;

    private Membership mMembership;
    /**
     * Stays 0 until set. postDataViewsUpdate treats -1 as no membership.
     */
    private int mMembershipId;

    /**
     * Created once, on the first onCreateView, and stay null if no context was available then.
     */
    private BroadcastReceiver mStreamUpdatedReceiver;
    private BroadcastReceiver mStreamDeletedReceiver;

    /**
     * Pagination limit for getting streams
     */
    private final int LOAD_LIMIT = 20;

    /**
     * Empty constructor.
     */
    public MembershipStreamsFragment() { }

    /**
     * Static factory method to instantiate the fragment.
     *
     * @return Instance of MembershipStreamsFragment
     */
    public static MembershipStreamsFragment newInstance() {
        return new MembershipStreamsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
        mAdapter = new MembershipStreamsRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_streams, container, false);

        // The null check stops a recreated view from adding duplicate receivers, since they are
        // removed only in onDestroy.
        if(getContext() != null && mStreamUpdatedReceiver == null) {
            mStreamUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries the stream serialized as JSON in the "data" extra.
                    Stream stream = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Stream.class);

                    handleStreamUpdated(stream);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mStreamUpdatedReceiver,
                    new IntentFilter("com.dalrador.stream.updated")
            );

            mStreamDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Stream stream = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Stream.class);

                    handleStreamDeleted(stream.id);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mStreamDeletedReceiver,
                    new IntentFilter("com.dalrador.stream.deleted")
            );
        }

        // Assigned before finishViewInit, which works on this layout.
        mRecyclerLayout = view.findViewById(R.id.membership_streams_recycler_layout);

        initViews();
        finishViewInit();

        return view;
    }

    private void initViews() {

    }

    /**
     * Runs only when the view exists and the membership matches Dalrador.getMembershipId(). In
     * that case the empty-state button is shown only if stream creation is permitted, while its
     * click listener is set either way.
     */
    protected void postDataViewsUpdate() {
        if(mRecyclerLayout != null) {
            if(mMembershipId != -1 && mMembershipId == Dalrador.getMembershipId()) {
                if(PermissionUtils.canCreateStream(null)) {
                    mRecyclerLayout.showNoContentViewActionButton();
                }

                mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
                    @Override
                    public void onButtonClicked() {
                        // The activity is named by a class-name string and started only when the
                        // streaming module is loaded, so this fragment holds no compile-time
                        // reference to it.
                        if(ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity"));

                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void getData() {
        super.getData();

        Map<String, Object> params = getBaseRequestParams();
        // No cursor parameter is added here; the request carries only the base params.
        final String ENDPOINT = Endpoints.Companion.getMemberStreams(mMembershipId);

        Request.get(getContext(), ENDPOINT, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                StreamsResponse streamsResponse = Dalrador.mGson.fromJson(response, StreamsResponse.class);
                renderData(streamsResponse);
                mRecyclerLayout.hideLoader();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, @Nullable String errorResponse) {
                onGetDataFailure(
                        ENDPOINT,
                        statusCode,
                        errorResponse,
                        getResources().getString(R.string.streams__broadcaster__loading_streams_errror_message)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    protected void renderData(@NonNull StreamsResponse streamsResponse) {
        // A null or empty data array adds nothing, but finishRenderData still receives the whole
        // response.
        if(streamsResponse.data != null && streamsResponse.data.length != 0) {
            Collections.addAll(mDataset, streamsResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(streamsResponse);
    }

    /**
     * Replaces the stream with the same id and refreshes only that row; updates for streams not in
     * the list are ignored.
     */
    private void handleStreamUpdated(Stream stream) {
        int size = mDataset.size();
        for(int i = 0; i < size; i++) {
            if(mDataset.get(i).id == stream.id) {
                mDataset.set(i, stream);
                mAdapter.notifyItemChanged(i);

                return;
            }
        }
    }

    /**
     * Removes only the first stream with a matching id; unknown ids are ignored.
     */
    private void handleStreamDeleted(int streamId) {
        int size = mDataset.size();
        for(int i = 0; i < size; i++) {
            if(mDataset.get(i).id == streamId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);

                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering needs a context to reach the LocalBroadcastManager.
        if(getContext() != null) {
            if(mStreamUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamUpdatedReceiver);
            }
            if(mStreamDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamDeletedReceiver);
            }
        }
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Clearing before the request keeps the reloaded streams from being appended after the old
        // ones.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void initialize() {
        if(!mIsInitialized) {
            // The flag is set before the request starts, so a second call made while loading does
            // not start another request.
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_membership_streams;
    }

    /**
     * Sets membership id for the user
     * @param id Id of the membership
     */
    public void setMembershipId(int id) {
        mMembershipId = id;
        // The empty-state button depends on the id, so it is re-evaluated whenever the id changes.
        postDataViewsUpdate();
    }

    /**
     * Sets data from the parent activity.
     *
     * @param membership Membership object from the parent activity
     */
    public void setData(Membership membership) {
        mMembership = membership;
        // Takes the id from the membership, so membership must not be null.
        mMembershipId = membership.id;
        postDataViewsUpdate();
    }

    /**
     * Checks if the scrolling position has reached the top of the scrollview.
     *
     * @return True if scrolling is at the top
     */
    public boolean isScrolledToTop() {
        // An offset of 0 or less means nothing is scrolled off above the top.
        return  mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    /**
     * Scrolls to the top of the scrolling contents.
     */
    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
