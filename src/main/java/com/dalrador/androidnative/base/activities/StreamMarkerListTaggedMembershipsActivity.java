package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.DirectoryListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;

/**
 * Lists the members tagged in a stream marker.
 */
public class StreamMarkerListTaggedMembershipsActivity extends RecyclerDalradorActivity {

    private static final String KEY_STREAM = "stream";
    private static final String KEY_MARKER = "marker";
    private static final int LOAD_LIMIT = 20;

    private Stream mStream;
    private StreamMarker mStreamMarker;
    private final List<Membership> mDataset = new ArrayList<>();

    public static Intent newIntent(Context context, Stream stream, StreamMarker streamMarker) {
        Intent intent = new Intent(context, StreamMarkerListTaggedMembershipsActivity.class);
        intent.putExtra(KEY_STREAM, Dalrador.mGson.toJson(stream));
        intent.putExtra(KEY_MARKER, Dalrador.mGson.toJson(streamMarker));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_marker_list_tagged_memberships);
        mLoadLimit = LOAD_LIMIT;

        Toolbar toolbar = findViewById(R.id.toolbar_stream_marker_list_tagged_memberships_activity);
        setSupportActionBar(toolbar);

        mStream = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_STREAM), Stream.class);
        mStreamMarker = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_MARKER), StreamMarker.class);

        mRecyclerLayout = findViewById(R.id.stream_marker_list_tagged_memberships_recycler_layout);
        mAdapter = new DirectoryListRecyclerAdapter(mDataset);
        finishViewInit();

        getData();
    }

    @Override
    protected void getData() {
        super.getData();

        final String endpoint = Endpoints.Companion.getStreamMarkerListTaggedMemberships(mStream.id, mStreamMarker.id);
        Request.get(this, endpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DirectoryResponse memberships = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                if (memberships.data != null && memberships.data.length != 0) {
                    Collections.addAll(mDataset, memberships.data);
                    mAdapter.notifyDataSetChanged();
                }
                finishRenderData(memberships);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetDataFailure(endpoint, statusCode, errorResponse,
                        getString(R.string.stream_marker_list_tagged_memberships__get_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
