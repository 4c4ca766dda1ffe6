/*
 * Shows the edit history of one post as a paged list in a recycler. onCreate reads the post id
 * from the intent and binds an adapter to mDataset. It then calls getData, which requests the
 * post-history endpoint and parses the JSON with Gson into a PostHistoryResponse. renderData
 * appends those rows to mDataset and passes the response to the parent's finishRenderData.
 * onNextPage fetches again, and refresh empties the list before fetching, so the adapter and the
 * activity always share the one mDataset list.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.PostEditHistoryRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.PostHistoryResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Headers;

public class PostEditHistoryActivity extends RecyclerDalradorActivity {
    /**
     * Extra key shared by newIntent and onCreate, so both sides must use this same constant.
     */
    private final static String KEY_POST_ID = "post_id";
    /**
     * Page size handed to the parent through mLoadLimit.
     */
    private final static int LOAD_LIMIT = 20;
    private int mPostId;
    private ArrayList<Post> mDataset;

    public static Intent newIntent(Context context, int postId) {
        Intent intent = new Intent(context, PostEditHistoryActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit_history);

        // Without this extra, mPostId keeps its field default of 0, and that 0 is still used to
        // build the endpoint.
        if (getIntent().hasExtra(KEY_POST_ID)) {
            mPostId = getIntent().getIntExtra(KEY_POST_ID, -1);
        }

        //Inits toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_post_history_activity));
        mDataset = new ArrayList<>();
        // The adapter holds this same list instance, so every change to mDataset must be followed
        // by a notify call on mAdapter.
        mAdapter = new PostEditHistoryRecyclerAdapter(mDataset);
        // Set before getData so the parent's paging sees this limit on the first request.
        mLoadLimit = LOAD_LIMIT;
        initViews();
        finishViewInit();
        getData();
    }

    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.post_history_recycler_layout);
        if (mRecyclerLayout.getRecyclerView() != null) {
            // Adds the divider only when the layout has created its RecyclerView; otherwise no
            // divider is added and no error is raised.
            mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(PostEditHistoryActivity.this, DividerItemDecoration.VERTICAL));
        }
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    @Override
    protected void getData() {
        super.getData();
        // Starts from the parent's base parameters; this class adds nothing of its own, so any
        // paging values come only from the parent.
        Map<String, Object> params = getBaseRequestParams();
        final String endpoint = Endpoints.Companion.getPostHistory(mPostId);
        Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                PostHistoryResponse data = Dalrador.mGson.fromJson(response, PostHistoryResponse.class);
                renderData(data);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Delegates the error handling to the parent, passing the endpoint and a
                // history-specific toast text.
                onGetDataFailure(endpoint, statusCode, response, getResources().getString(R.string.post_history_error_toast));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(PostHistoryResponse data) {
        // A null or empty page adds no rows, but finishRenderData below still runs, so the parent
        // is told about every response.
        if (data.data != null && data.data.size() != 0) {
            mDataset.addAll(data.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(data);
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Clearing before getData keeps the refreshed first page from being appended after the old
        // rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        getData();
    }
}
