package com.dalrador.androidnative.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.adapters.FeedListRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Feed of community posts that pages backwards in time, twenty per request, and stays in sync with
 * local post created, updated and deleted broadcasts.
 */
public class CommunityPostsFragment extends RecyclerDalradorFragment {

    private BroadcastReceiver mPostCreatedReceiver;
    private BroadcastReceiver mPostUpdatedReceiver;
    private BroadcastReceiver mPostDeletedReceiver;

    private ArrayList<Object> mDataset;

    private final int LOAD_LIMIT = 20;

    /**
     * Zero means no page loaded yet, so the first request is sent without a "before" cursor.
     */
    private long mOldestTimestamp = 0;

    /**
     * Set while a request is in flight; refresh waits on it so a reset cannot interleave with a
     * pending page.
     */
    private boolean mLoadingData;

    private ExpandablePostTextUtil mExpandablePostTextUtil;

    public static CommunityPostsFragment newInstance() {
        return new CommunityPostsFragment();
    }

    // Life cycle

    @Override
    public void onDestroy() {
        // Receivers are only registered when a context was available, so they are only
        // unregistered under the same condition.
        if (getContext() != null) {
            if (mPostCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPostCreatedReceiver);
            }
            if (mPostUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPostUpdatedReceiver);
            }
            if (mPostDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPostDeletedReceiver);
            }
        }

        // Runs after the receivers are gone, so no broadcast can reach the util once it is
        // cleared.
        mExpandablePostTextUtil.clear();

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Init the dataset
        mDataset = new ArrayList<>();
        // The adapter holds this same list, so every later change to mDataset must be followed by
        // a notify call.
        mAdapter = new FeedListRecyclerAdapter(mDataset);

        mLoadLimit = LOAD_LIMIT;
        mExpandablePostTextUtil = new ExpandablePostTextUtil();
        ((FeedListRecyclerAdapter) mAdapter).setExpandablePostTextUtil(mExpandablePostTextUtil);
    }

    @Override
    public void initialize() {
        this.mIsInitialized = true;
        this.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_posts, container, false);

        this.mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.community_posts_recycler_layout);

        this.initViews();

        // Registers the receivers on the first view creation; onDestroy unregisters them.
        this.initBroadcastListeners();

        this.finishViewInit();

        return view;
    }

    /**
     * Init the views
     */
    private void initViews() {
        if (getLifecycleActivity() != null) {
            // Show loader
            this.mRecyclerLayout.showLoader();

            // Add the recycler view divider
            if (this.mRecyclerLayout.getRecyclerView() != null) {
                this.mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(getLifecycleActivity(), LinearLayoutManager.VERTICAL));
            }
        }
    }

    private void initBroadcastListeners() {
        if (getContext() != null && mPostCreatedReceiver == null) {
            // Start post created listener
            mPostCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The "data" extra carries the post as JSON and is parsed with the shared Gson
                    // instance.
                    Post post = Dalrador.mGson.fromJson(
                            intent.getStringExtra("data"),
                            Post.class
                    );

                    handlePostCreated(post);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPostCreatedReceiver,
                    new IntentFilter("com.dalrador.post.created")
            );

            // Start post updated listener
            mPostUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(
                            intent.getStringExtra("data"),
                            Post.class
                    );

                    handlePostUpdated(post);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPostUpdatedReceiver,
                    new IntentFilter("com.dalrador.post.updated")
            );

            // Start post deleted listener
            mPostDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(
                            intent.getStringExtra("data"),
                            Post.class
                    );

                    // Only the id is used to find the post; a null parse would throw here.
                    handlePostDeleted(post.id);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPostDeletedReceiver,
                    new IntentFilter("com.dalrador.post.deleted")
            );
        }
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    @Override
    public int getTitle() {
        return R.string.profile__posts__window_title;
    }

    /**
     * Get the posts
     */
    @Override
    public void getData() {
        // Cleared in onSuccess or onFailureCompletion, so a failed request does not leave refresh
        // waiting forever.
        this.mLoadingData = true;

        super.getData();

        Map<String, Object> params = this.getBaseRequestParams();

        final String endpoint = Endpoints.Companion.getCommunityPosts();

        // After the first page the oldest loaded timestamp becomes the cursor, so the next page
        // holds only older posts.
        if (this.mOldestTimestamp != 0) {
            params.put("before", this.mOldestTimestamp);
        }

        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                Post[] posts = Dalrador.mGson.fromJson(response, Post[].class);

                // Populate the data
                renderData(posts);

                mLoadingData = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Failure to get data
                onGetDataFailure(
                        endpoint,
                        statusCode,
                        response,
                        getResources().getString(R.string.get_post_error)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();

                mLoadingData = false;
            }
        });
    }

    @Override
    public void onNextPage() {
        this.getData();
    }

    /**
     * Appends a page to the feed, moves the cursor and switches between list and no content view.
     */
    protected void renderData(Post[] posts) {
        // If the posts is null or is empty, set the pagination as ended to prevent the recycler view to keep calling for more data
        if (posts == null || posts.length == 0) {
            // Stops the recycler from asking for more pages once the server returns nothing.
            this.mRecyclerLayout.setPaginationEnded(true);
        }

        // Verify the posts size
        if (posts != null && posts.length != 0) {
            // Assign the oldest timestamp of the posts
            this.mOldestTimestamp = posts[posts.length - 1].getTimestamp();

            // Add the data to the dataset
            Collections.addAll(this.mDataset, posts);

            // Notify the adapter that the data has changed
            this.mAdapter.notifyDataSetChanged();
        }

        // Finish the data render
        this.mRecyclerLayout.setLoadingData(false);
        this.mRecyclerLayout.hideLoader();

        // If the adapter count is equal to zero, show no content view
        if (this.mAdapter.getItemCount() == 0) {
            // The count covers everything loaded so far, so an empty later page still shows the
            // list.
            this.mRecyclerLayout.showNoContentView();
        } else {
            this.mRecyclerLayout.hideNoContentView();
        }
    }

    /**
     * On post deleted
     */
    private void handlePostDeleted(int id) {
        // The size is read once, which is fine only because the loop breaks right after the single
        // removal.
        final int size = this.mDataset.size();

        // Loop for each post
        for (int i = 0; i < size; i++) {
            // If the post id is equal to the one on the loop, remove the post from the dataset
            if (this.mDataset.get(i) instanceof Post && ((Post) this.mDataset.get(i)).id == id) {
                // Remove the post from the dataset
                this.mDataset.remove(i);

                // Remove the item
                mAdapter.notifyItemRemoved(i);

                // Verify if the dataset doesn't have more items, if it doesn't show the no content view
                if (this.mDataset.size() == 0) {
                    if (this.mRecyclerLayout != null) {
                        this.mRecyclerLayout.showNoContentView();
                    }
                }

                // Ids are treated as unique, so only the first match is removed.
                break;
            }
        }
    }

    /**
     * On post updated
     *
     * @param post
     */
    private void handlePostUpdated(Post post) {
        // Only a post already in the feed is replaced; an update for an unloaded post is ignored.
        final int size = this.mDataset.size();

        // Loop for each post
        for (int i = 0; i < size; i++) {
            // If the post id is equal to the one on the loop, update the post
            if (this.mDataset.get(i) instanceof Post && ((Post) this.mDataset.get(i)).id == post.id) {
                // Update the post
                this.mDataset.set(i, post);

                // Notify adapter
                mAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    /**
     * On post created
     */
    private void handlePostCreated(Post post) {
        // Only posts with no author are inserted, and at the top since they are newest.
        if (post != null && post.author == null) {
            // Add the post to the dataset
            this.mDataset.add(0, post);

            // Notify adapter
            this.mAdapter.notifyItemInserted(0);

            // Scroll to the top to see the new post that was added
            this.mRecyclerLayout.getRecyclerView().scrollToPosition(0);
        }
    }

    public boolean isScrolledToTop() {
        // An offset of zero or less counts as being at the top.
        return this.mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        this.mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    public void refresh() {
        // Shown before the loading check so the loader stays up while a delayed refresh waits.
        this.mRecyclerLayout.showLoader();

        if (!this.mLoadingData) {
            // Resetting the cursor makes the next request load the newest page again.
            this.mOldestTimestamp = 0;

            // Show loader
            this.mRecyclerLayout.showLoader();

            // Reset the pagination
            this.mRecyclerLayout.setPaginationEnded(false);

            // hide swipe refresh
            this.mRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);

            // Refresh the data
            this.mDataset.clear();
            // The list is cleared and notified before the request so old posts are not mixed with
            // the new first page.
            this.mAdapter.notifyDataSetChanged();

            // Get the posts
            this.getData();
        } else {
            // The app is still loading posts, delay the refresh
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries every 100 ms until the in flight request finishes, then performs the
                    // reset.
                    refresh();
                }
            }, 100);
        }
    }
}
