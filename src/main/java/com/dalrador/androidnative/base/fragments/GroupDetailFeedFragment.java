/*
 * Shows one group's feed as a single list: at most one announcement at the top, followed by posts
 * loaded page by page. getData requests the next page for mGroup, and renderGroupFeed appends it.
 * Paging is keyed by mOldestTimestamp, whose zero value marks the first page, the only one that
 * may add the announcement. Local broadcasts about created, updated and deleted announcements and
 * posts edit the same list in place and notify the adapter, so the feed changes without a reload.
 * An options menu item, shown according to the group's permissions, leads to creating a post, an
 * announcement or a stream. setGroup must be called before any fetch, because getData reads
 * mGroup.id.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AnnouncementCreateActivity;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.adapters.GroupDetailRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.FeedResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.dalrador.androidnative.core.views.bottomsheets.GroupDetailCreateMediaBottomSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class GroupDetailFeedFragment extends RecyclerDalradorFragment {
    /**
     * Sent as the "limit" parameter of every feed request.
     */
    private final int LOAD_LIMIT = 10;
    private final int POST_CACHE_SIZE = 10;
    private final int PAGINATION_BUFFER = 8;
    /**
     * Mixes Announcement and Post objects in display order. It is the same list the adapter reads,
     * so each change here must be followed by a matching notify call.
     */
    private ArrayList<Object> mDataset;
    private Group mGroup;
    private BroadcastReceiver mAnnouncementCreatedReceiver;
    private BroadcastReceiver mAnnouncementUpdatedReceiver;
    private BroadcastReceiver mAnnouncementDeletedReceiver;
    private BroadcastReceiver mPostCreatedReceiver;
    private BroadcastReceiver mPostUpdatedReceiver;
    private BroadcastReceiver mPostDeletedReceiver;
    /**
     * Paging cursor. A value of 0 means nothing has loaded yet: no "before" parameter is sent, and
     * the next render treats its response as the first page. Otherwise it holds the timestamp of
     * the last feed item of the latest page.
     */
    private long mOldestTimestamp = 0L;
    private GroupDetailCreateMediaBottomSheet mCreateMediaBottomSheet;
    // Save a reference to the create menu item so we can call updatePermissions on it when the group changes.
    private MenuItem mCreateMenuItem;

    public GroupDetailFeedFragment() {
        // Required empty public constructor
    }

    public static GroupDetailFeedFragment newInstance() {
        return new GroupDetailFeedFragment();
    }

    public void setGroup(Group group) {
        mGroup = group;

        // Update permissions when the group changes.
        updatePermissions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu would never run and the create item would not
        // appear.
        setHasOptionsMenu(true);

        // The list and adapter are built in onCreate, not onCreateView, so loaded items survive
        // when the view is recreated.
        mDataset = new ArrayList<>();
        mAdapter = new GroupDetailRecyclerAdapter(mDataset);
    }

    @Override
    public void initialize() {
        // The flag makes the feed fetch only on the first call. Later loads come through refresh
        // or onNextPage.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_feed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_detail_feed, container, false);
        initViews(view);
        // Receivers are registered on the first view creation only and unregistered in onDestroy,
        // so a recreated view reuses the same set.
        if (mAnnouncementCreatedReceiver == null) {
            initBroadcastListeners();
        }

        return view;
    }

    private void initViews(View view) {
        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.group_detail_feed_fragment_recycler_layout);

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null && mRecyclerLayout != null) {
            // The divider is added only when both an activity and the recycler layout are found.
            mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }

        // Create bottom sheet.
        mCreateMediaBottomSheet = GroupDetailCreateMediaBottomSheet.newInstance();
        // Each choice starts its action first and then dismisses the sheet.
        mCreateMediaBottomSheet.setGroupDetailCreateMediaCallbackListener(new GroupDetailCreateMediaBottomSheet.GroupDetailCreateMediaCallbackListener() {
            @Override
            public void onCreatePost() {
                createPost();
                mCreateMediaBottomSheet.dismiss();
            }

            @Override
            public void onCreateStream() {
                createStream();
                mCreateMediaBottomSheet.dismiss();
            }
        });

        finishViewInit();
    }

    public void initBroadcastListeners() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // If no activity is found, no receiver is created and mAnnouncementCreatedReceiver stays
        // null, so registration is tried again on the next onCreateView.
        if (activity != null) {
            mAnnouncementCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each receiver parses the JSON in the "data" extra with the shared Gson
                    // instance into the model type its action names.
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementCreated(announcement);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mAnnouncementCreatedReceiver,
                    new IntentFilter("com.dalrador.announcement.created"));

            mAnnouncementUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementUpdated(announcement);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mAnnouncementUpdatedReceiver,
                    new IntentFilter("com.dalrador.announcement.updated"));

            mAnnouncementDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    // A delete only needs the id from the parsed payload to find the item in the
                    // list.
                    handleAnnouncementDeleted(announcement.id);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mAnnouncementDeletedReceiver,
                    new IntentFilter("com.dalrador.announcement.deleted"));

            mPostCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    handlePostCreated(post);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mPostCreatedReceiver,
                    new IntentFilter("com.dalrador.post.created"));

            mPostUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    handlePostUpdated(post);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mPostUpdatedReceiver,
                    new IntentFilter("com.dalrador.post.updated"));

            mPostDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    handlePostDeleted(post.id);
                }
            };

            LocalBroadcastManager.getInstance(activity).registerReceiver(mPostDeletedReceiver,
                    new IntentFilter("com.dalrador.post.deleted"));
        }
    }

    @Override
    protected void getData() {
        super.getData();

        Map<String, Object> params = new HashMap<>();
        params.put("limit", LOAD_LIMIT);
        // The "before" cursor is sent only after a page has loaded. The first request asks for the
        // newest LOAD_LIMIT items.
        if (mOldestTimestamp != 0) {
            params.put("before", mOldestTimestamp);
        }

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an activity no request is sent and nothing is rendered.
        if (activity != null) {
            final String endpoint = Endpoints.Companion.getGroupFeed(mGroup.id);

            Request.get(activity, endpoint, params, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseBody) {
                    renderGroupFeed(Dalrador.mGson.fromJson(responseBody, FeedResponse.class));
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String responseBody) {
                    DLog.e("onFailure for get_feed.");
                    DLog.e(responseBody);
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", responseBody);
                    // The server's response body goes to the error report as the "server_error"
                    // extra, and the user then gets the generic failure message.
                    RavenUtils.reportError(new Exception("there was an error getting the feed"), extras);
                    onGetDataFailure(endpoint, statusCode, responseBody, "There was an error loading the feed. Please try again later.");
                }

                @Override
                protected void onFailureCompletion() {
                    onGetDataFailureComplete();
                }
            });
        }
    }

    private void renderGroupFeed(FeedResponse feedResponse) {
        mRecyclerLayout.hideNoContentView();

        // Only the first page may add the announcement, and only one with an id above 0. The
        // full-list notify covers a list that refresh may just have cleared.
        if (mOldestTimestamp == 0) {
            if (feedResponse.announcement != null && feedResponse.announcement.id > 0) {
                mDataset.add(feedResponse.announcement);
            }

            mAdapter.notifyDataSetChanged();
        }

        // A non-empty page is appended, and its last element's timestamp becomes the cursor for
        // the next request. For example, with 11 items shown and a 10-item page arriving, the size
        // becomes 21, so the insert range starts at 11 with a count of 10.
        if (feedResponse.feed != null && feedResponse.feed.length != 0) {
            Collections.addAll(mDataset, feedResponse.feed);
            mOldestTimestamp = feedResponse.feed[feedResponse.feed.length - 1].getTimestamp();

            mAdapter.notifyItemRangeInserted(mDataset.size() - feedResponse.feed.length, feedResponse.feed.length);
        } else {
            // An empty or missing page tells the layout there is nothing more to page through.
            mRecyclerLayout.setPaginationEnded(true);
        }

        // The empty view shows only when neither an announcement nor any post is in the list.
        if (mDataset.size() == 0) {
            mRecyclerLayout.showNoContentView();
        }

        // Hide the data loading indicators.
        mRecyclerLayout.setLoadingData(false);
        mRecyclerLayout.hideLoader();
    }

    private void handleAnnouncementCreated(Announcement announcement) {
        // The list keeps at most one announcement. A new one replaces the first existing
        // announcement wherever it sits; otherwise it goes to the top.
        int announcementIndex = getAnnouncementIndexInPostList();

        if (announcementIndex == -1) {
            mDataset.add(0, announcement);

            mAdapter.notifyItemInserted(0);
        } else {
            mDataset.set(announcementIndex, announcement);

            mAdapter.notifyItemChanged(announcementIndex);
        }

        mRecyclerLayout.hideNoContentView();
    }

    /**
     * Returns the index of the first Announcement in the list, or -1 when there is none.
     */
    private int getAnnouncementIndexInPostList() {
        int datasetSize = mDataset.size();

        for (int i = 0; i < datasetSize; i++) {
            if (mDataset.get(i) instanceof Announcement) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes the first announcement with a matching id. It returns right after removing, so the
     * loop never reads past the shrunken list. An unknown id changes nothing.
     */
    private void handleAnnouncementDeleted(int announcementId) {
        int datasetSize = mDataset.size();

        for (int i = 0; i < datasetSize; i++) {
            if (mDataset.get(i) instanceof Announcement) {
                Announcement a = (Announcement) mDataset.get(i);

                if (a.id == announcementId) {
                    mDataset.remove(i);

                    mAdapter.notifyItemRemoved(i);

                    return;
                }
            }
        }
    }

    /**
     * Replaces a matching announcement in place. An id not in the list is ignored rather than
     * added.
     */
    private void handleAnnouncementUpdated(Announcement announcement) {
        int datasetSize = mDataset.size();

        for (int i = 0; i < datasetSize; i++) {
            if (mDataset.get(i) instanceof Announcement) {
                Announcement a = (Announcement) mDataset.get(i);

                if (a.id == announcement.id) {
                    mDataset.set(i, announcement);

                    mAdapter.notifyDataSetChanged();

                    return;
                }
            }
        }
    }

    private void handlePostCreated(Post post) {
        // A new post goes right after a leading announcement, otherwise at the top. For example,
        // [A, P1] gives index 1 and becomes [A, new, P1].
        int index = mDataset.size() > 0 && mDataset.get(0) instanceof Announcement ? 1 : 0;

        mDataset.add(index, post);
        mAdapter.notifyItemInserted(index);
        mRecyclerLayout.hideNoContentView();
    }

    /**
     * Replaces the matching post in place. A post not yet loaded is ignored.
     */
    private void handlePostUpdated(Post post) {
        int datasetSize = mDataset.size();

        for (int i = 0; i < datasetSize; i++) {
            if (mDataset.get(i) instanceof Post) {
                Post p = (Post) mDataset.get(i);

                if (p.id == post.id) {
                    mDataset.set(i, post);

                    mAdapter.notifyDataSetChanged();

                    return;
                }
            }
        }
    }

    /**
     * Removes the first post with the matching id and returns at once, so the removal cannot shift
     * an index the loop still uses.
     */
    private void handlePostDeleted(int postId) {
        int datasetSize = mDataset.size();

        for (int i = 0; i < datasetSize; i++) {
            if (mDataset.get(i) instanceof Post) {
                Post p = (Post) mDataset.get(i);

                if (p.id == postId) {
                    mDataset.remove(i);

                    mAdapter.notifyItemRemoved(i);

                    return;
                }
            }
        }
    }

    // region Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_feed_fragment, menu);

        // setGroup and this method can run in either order, and both call updatePermissions. The
        // visibility is applied once both the group and this item exist.
        mCreateMenuItem = menu.findItem(R.id.menu_group_details_activity_create_post);

        updatePermissions();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu action is handled here, but the call still falls through to the superclass.
        if (item.getItemId() == R.id.menu_group_details_activity_create_post) {
            createContentOptions();
        }

        return super.onOptionsItemSelected(item);
    }

    private void createContentOptions() {
        // Three possible cases here:
        //      1. The user can create both posts and announcements. This will present the bottom sheet and from there the user can make a decision.
        if (canCreatePost() && canCreateAnnouncement()) {
            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
            if (activity != null) {
                mCreateMediaBottomSheet.setData(mGroup);
                mCreateMediaBottomSheet.show(activity.getSupportFragmentManager(), "group_detail_create_media_bottom_sheet");
            } else {
                // Without an activity there is no fragment manager to show the sheet with, so only
                // an error report is made.
                RavenUtils.reportError(new Exception("An error occurred trying to open Group Detail Activity Content options dialog"), null);
            }
        }
        //      2. The user can only create posts. In this case, we will skip the bottom sheet and get right to give the user the option to create a post.
        else if (canCreatePost()) {
            createPost();
        }
        //      3. The user can only create announcements. In this case, we will skip the bottom sheet and get right to give the user the option to create an announcement.
        else if (canCreateAnnouncement()) {
            createAnnouncement();
        }
    }

    /**
     * Does nothing until setGroup has supplied a group.
     */
    private void createPost() {
        if (mGroup != null) {
            startActivity(PostModalActivity.newIntent(getContext(), mGroup, false));
        }
    }

    private void createAnnouncement() {
        if (mGroup != null) {
            startActivity(AnnouncementCreateActivity.newIntent(getContext(), mGroup));
        }
    }

    private void createStream() {
        // The streaming screen is named by class string, so the module check guards against
        // starting an activity that is not present. The group travels as JSON in the "group"
        // extra.
        if (mGroup != null && ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity"));
            intent.putExtra("group", Dalrador.mGson.toJson(mGroup));
            startActivity(intent);
        }
    }

    private void updatePermissions() {
        // Stays a no-op until both mGroup and mCreateMenuItem are set.
        if (mGroup != null) {
            // The item shows when either is allowed; createContentOptions picks what it creates.
            if (mCreateMenuItem != null) {
                mCreateMenuItem.setVisible(PermissionUtils.canCreateAnnouncement(mGroup) || PermissionUtils.canCreatePost(mGroup));
            }
        }
    }

    private boolean canCreatePost() {
        // Return whether or not the user has permission to make a post.
        return PermissionUtils.canCreatePost();
    }

    private boolean canCreateAnnouncement() {
        return PermissionUtils.canCreateAnnouncement(mGroup);
    }
    // endregion

    @Override
    public void refresh() {

        // The loader shows at once. If a load is running, the reset waits and retries every 100 ms
        // until it finishes, so a late response cannot append to a list that was just cleared.
        mRecyclerLayout.showLoader();

        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // Resetting the cursor to 0 makes the next render treat its response as the first
            // page, which brings the announcement back.
            mOldestTimestamp = 0;
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // The next page is requested with the current mOldestTimestamp as its "before" value.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered from the same activity's LocalBroadcastManager it was
        // registered with. The null checks skip receivers that were never created.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            if (mAnnouncementCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mAnnouncementCreatedReceiver);
            }

            if (mAnnouncementUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mAnnouncementUpdatedReceiver);
            }

            if (mAnnouncementDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mAnnouncementDeletedReceiver);
            }

            if (mPostCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mPostCreatedReceiver);
            }

            if (mPostUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mPostUpdatedReceiver);
            }

            if (mPostDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mPostDeletedReceiver);
            }
        }
    }
}
