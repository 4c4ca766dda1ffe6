/*
 * Pages the member's scheduled posts into mDataset, which ScheduledPostListRecyclerAdapter
 * displays. onCreate sets up the adapter and the divided list, listens for
 * PostModalActivity.ACTION_SCHEDULED_POST_UPDATED and asks for the first page. Every getData
 * appends, and refresh clears the list first. Cancels arrive through the public handlePostCanceled
 * and edits through the broadcast. Both change rows by post id and show the no-content view once
 * the list empties.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.ScheduledPostListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.ScheduledPostsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Paged list of the member's posts waiting to go out. Cancelling one through its options removes
 * the row; an edit made in PostModalActivity replaces it.
 */
public class ScheduledPostsActivity extends RecyclerDalradorActivity {

    /**
     * Page size, copied into mLoadLimit before the first request.
     */
    private static final int LOAD_LIMIT = 20;

    private ArrayList<ScheduledPost> mDataset;
    private BroadcastReceiver mScheduledPostUpdatedReceiver;

    public static Intent newIntent(Context context) {
        return new Intent(context, ScheduledPostsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_posts);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_scheduled_posts_activity));

        // The list is created before the adapter so that every later change edits the list the
        // adapter holds.
        mDataset = new ArrayList<>();
        mAdapter = new ScheduledPostListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        initViews();
        // Runs after the adapter and the recycler layout are both set.
        finishViewInit();

        mScheduledPostUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The updated post arrives as JSON under the "data" extra.
                handlePostUpdated(Dalrador.mGson.fromJson(intent.getStringExtra("data"), ScheduledPost.class));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mScheduledPostUpdatedReceiver,
                new IntentFilter(PostModalActivity.ACTION_SCHEDULED_POST_UPDATED));

        getData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is always set there before getData
        // runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScheduledPostUpdatedReceiver);
        super.onDestroy();
    }

    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.scheduled_posts_recycler_layout);
        // showLastDivider also draws a divider under the final row.
        mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .showLastDivider()
                .colorResId(R.color.neutral_50)
                .build());
    }

    @Override
    protected void getData() {
        super.getData();
        Map<String, Object> params = getBaseRequestParams();
        final String endpoint = Endpoints.Companion.getScheduledPosts();
        Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                renderData(Dalrador.mGson.fromJson(response, ScheduledPostsResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                onGetDataFailure(endpoint, statusCode, response, getString(R.string.get_scheduled_posts_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(ScheduledPostsResponse response) {
        // A null or empty array adds nothing and skips the notify, but finishRenderData still gets
        // the response.
        if (response.data != null && response.data.length != 0) {
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(response);
    }

    /**
     * Called by the scheduled post options once the server has cancelled the post.
     */
    public void handlePostCanceled(int scheduledPostId) {
        // Only the first row with the id is removed; the toast is shown even when no loaded row
        // matched.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).id == scheduledPostId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
        Toast.makeText(this, R.string.scheduled_post_canceled_toast, Toast.LENGTH_SHORT).show();
        if (mDataset.isEmpty()) {
            mRecyclerLayout.showNoContentView();
        }
    }

    /**
     * A post that was published by the edit leaves the list; otherwise its row is replaced.
     */
    private void handlePostUpdated(ScheduledPost scheduledPost) {
        // For example, an edit that comes back with isPosted true removes the row, while one still
        // pending replaces it at the same index. A post that is not in the loaded pages is
        // ignored.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).id == scheduledPost.id) {
                if (scheduledPost.isPosted) {
                    mDataset.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    if (mDataset.isEmpty()) {
                        mRecyclerLayout.showNoContentView();
                    }
                } else {
                    mDataset.set(i, scheduledPost);
                    mAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @Override
    public void onNextPage() {
        // The next page is appended to mDataset by getData.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The list is cleared before the fetch so the first page is not appended after the old
        // rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
