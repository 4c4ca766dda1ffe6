/*
 * Shows the posts of one membership in a paged recycler list and keeps that list in step with
 * local broadcasts about created, updated and deleted posts. The host passes the membership id
 * through setData; it should do so before initialize or refresh call getData, because the id goes
 * into the request endpoint. Each successful page is appended to mDataset, which the adapter also
 * reads. The timestamp of the page's last post becomes the "before" cursor for the next page.
 * Receivers registered in onCreateView parse each broadcast's "data" extra as a Post and edit
 * mDataset in place, and onDestroy unregisters them.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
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
import com.dalrador.androidnative.base.adapters.MembershipPostsRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Fragment for posts on membership profile.
 * It extends the {@link RecyclerDalradorFragment} so posts are shown in a recycler layout.
 */
public class MembershipPostsFragment extends RecyclerDalradorFragment {

    /**
     * Reference tag for the fragment to use in log outputs.
     */
    public static final String TAG = "MembershipPostsFragment";

    /**
     * Posts in display order. The same list instance is handed to the adapter in onCreate, so
     * every change here is followed by an adapter notify call.
     */
    private ArrayList<Post> mDataset;

    /**
     * Membership whose posts are requested; it also filters which created-post broadcasts are
     * shown. It stays 0 until setData is called.
     */
    private int mMembershipId;
    /**
     * Optional string resource for the title; null makes getTitle fall back to the default posts
     * title.
     */
    private Integer mTitle;

    /**
     * Pagination limit for getting posts
     */
    private final int LOAD_LIMIT = 20;

    /**
     * Timestamp of the oldest loaded post
     */
    private long mOldestTimestamp = 0;

    /**
     * These are created once, in initBroadcastListeners, and stay null if no context was available
     * then. onDestroy unregisters only the non-null ones.
     */
    private BroadcastReceiver mPostCreatedReceiver;
    private BroadcastReceiver mPostUpdatedReceiver;
    private BroadcastReceiver mPostDeletedReceiver;

    /**
     * Empty constructor.
     */
    public MembershipPostsFragment() { }

    /**
     * Static factory method to instantiate the fragment.
     *
     * @return Instance of MembershipPostsFragment
     */
    public static MembershipPostsFragment newInstance() {
        return new MembershipPostsFragment();
    }

    @Override
    public void onDestroy() {
        // Without a context no LocalBroadcastManager can be obtained, so unregistering is skipped.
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
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setHasFloatingActionMenu(false);

        // Created once per fragment instance rather than in onCreateView, so loaded posts and the
        // adapter outlive a recreated view.
        mDataset = new ArrayList<>();
        mAdapter = new MembershipPostsRecyclerAdapter(mDataset);
        // Hands the page size of 20 to the base class field.
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public void initialize() {
        // Keeps repeated initialize calls from loading the first page again.
        if(!mIsInitialized) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_posts, container, false);

        // Must be assigned before initViews and finishViewInit, which both use the layout.
        mRecyclerLayout = view.findViewById(R.id.membership_post_recycler_layout);

        initViews();
        initBroadcastListeners();
        finishViewInit();

        return view;
    }

    /**
     * Initializes the views. Sets up the loading indicator and adds content decoration to the recycler view.
     */
    private void initViews() {
        if (getLifecycleActivity() != null) {
            mRecyclerLayout.showLoader();

            if (mRecyclerLayout.getRecyclerView() != null) {
                // The divider margin is 16 dp converted to pixels with the stored density; for
                // example, a density of 2.0 gives (int) 32.0, which is 32 px.
                mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                        .showLastDivider()
                        .colorResId(R.color.neutral_50)
                        .margin((int) (Dalrador.mDensity * 16f))
                        .build());
            }
        }
    }

    /**
     * Inits listeners.
     */
    private void initBroadcastListeners() {
        // The null check keeps a recreated view from registering a second set of receivers, since
        // receivers are removed only in onDestroy and not when the view goes away.
        if(getContext() != null && mPostCreatedReceiver == null) {
            mPostCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries the post serialized as JSON in the "data" extra.
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);

                    handlePostCreated(post);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPostCreatedReceiver,
                    new IntentFilter("com.dalrador.post.created")
            );

            mPostUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);

                    handlePostUpdated(post);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPostUpdatedReceiver,
                    new IntentFilter("com.dalrador.post.updated")
            );

            mPostDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);

                    // Only the id of the deleted post is used to find it in the list.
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
    public void getData() {
        super.getData();

        // "before" is added only once a page has been rendered, so the first request carries no
        // cursor.
        Map<String, Object> params = getBaseRequestParams();
        final String ENDPOINT = Endpoints.Companion.getMemberPosts(mMembershipId);

        if (mOldestTimestamp != 0) {
            params.put("before", mOldestTimestamp);
        }

        Request.get(getContext(), ENDPOINT, params, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The response body is parsed as a JSON array of posts.
                Post[] newPosts = Dalrador.mGson.fromJson(response, Post[].class);

                renderData(newPosts);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, @Nullable String errorResponse) {
                // Error handling and display are left to the base class, with the posts-specific
                // message.
                onGetDataFailure(
                        ENDPOINT,
                        statusCode,
                        errorResponse,
                        getResources().getString(R.string.get_post_error)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    @Override
    public void onNextPage() {
        // Relies on mOldestTimestamp from the previous renderData, so each call asks for posts
        // older than the last one shown.
        getData();
    }

    /**
     * Renders the data after getting the posts from the API.
     *
     * @param newPosts Array of posts from the response
     */
    protected void renderData(@NonNull Post[] newPosts) {
        if (newPosts.length != 0) {
            // The last post of the page is taken as the oldest. For example, a page whose last
            // post has timestamp 1000 makes the next request send before=1000.
            mOldestTimestamp = newPosts[newPosts.length - 1].getTimestamp();
            Collections.addAll(mDataset, newPosts);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty page means no older posts remain, so the layout stops asking for further
            // pages.
            mRecyclerLayout.setPaginationEnded(true);
        }

        mRecyclerLayout.setLoadingData(false);
        mRecyclerLayout.hideLoader();

        if (newPosts.length == 0) {
            mRecyclerLayout.setPaginationEnded(true);
        }

        // The empty state is judged on the whole adapter, not on this page, so a final empty page
        // does not hide posts already shown.
        if (mAdapter.getItemCount() == 0) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }
    }

    /**
     * Sets the membership for the posts.
     *
     * @param membershipId Id of the user to get the posts
     */
    public void setData(int membershipId) {
        // Only stores the id; it takes effect on the next getData.
        mMembershipId = membershipId;
    }

    /**
     * Removes the first post with a matching id and stops; an id not in the list is ignored. When
     * the last post is removed, the no-content view is shown.
     */
    private void handlePostDeleted(int postId) {
        int size = mDataset.size();
        for(int i = 0; i < size; i++) {
            if(mDataset.get(i).id == postId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);

                if (mDataset.size() == 0 && mRecyclerLayout != null) {
                    mRecyclerLayout.showNoContentView();
                }

                return;
            }
        }
    }

    /**
     * Replaces the post with the same id in place; updates for posts not loaded here are dropped.
     */
    private void handlePostUpdated(Post post) {
        int size = mDataset.size();
        for(int i = 0; i < size; i++) {
            if(mDataset.get(i).id == post.id) {
                mDataset.set(i, post);
                mAdapter.notifyDataSetChanged();

                return;
            }
        }
    }

    private void handlePostCreated(Post post) {
        // Only posts whose author is this membership are inserted. They go at index 0 as the
        // newest, and the list scrolls up so the new post is visible.
        if (post != null && post.author != null && post.author.id == mMembershipId) {
            mDataset.add(0, post);

            mAdapter.notifyItemInserted(0);
            mRecyclerLayout.hideNoContentView();

            mRecyclerLayout.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Checks if the scrolling position has reached the top of the scrollview.
     *
     * @return True if scrolling is at the top
     */
    public boolean isScrolledToTop() {
        // An offset of 0 or less means nothing is scrolled off above the top.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    /**
     * Scrolls to the top of the scrolling contents.
     */
    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    public void refresh(){
        // Resetting the cursor to 0 makes getData omit "before" and load the first page again.
        // Pagination is re-enabled and the old list is cleared before the request.
        mOldestTimestamp = 0;
        mRecyclerLayout.showLoader();
        mRecyclerLayout.setPaginationEnded(false);
        // The swipe spinner is stopped because the layout's own loader is shown for the reload.
        mRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public int getTitle() {
        return (mTitle != null) ? mTitle : R.string.profile__posts__window_title;
    }

    public void setTitle(int title) {
        mTitle = title;
    }
}
