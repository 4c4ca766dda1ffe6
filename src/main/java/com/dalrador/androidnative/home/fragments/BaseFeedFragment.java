/*
 * Shows a paged, filterable feed of posts and other cards in a RecyclerView and keeps it in sync
 * with local broadcasts about created, updated, deleted and hidden content. initialize() builds
 * the list, listeners and receivers once, then getData() fetches a page whose JSON renderData()
 * turns into entries of the shared mDataset list. On the first page, header cards (stream, pinned
 * post, announcement, social posts, poll, featured and what-you-missed arrays) are placed ahead of
 * the feed items. Scrolling near the end requests the next page using the oldest timestamp seen as
 * a cursor; refresh() resets that cursor and clears the list. The mLoadingData flag keeps the
 * scroll listener and refresh() from starting a request while one is in flight, and the options
 * menu leads to filtering and to the content creation flows.
 */
package com.dalrador.androidnative.home.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.enums.BrandProfileModuleTypes;
import com.dalrador.androidnative.base.models.responses.FeedResponse;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduleStreamActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsSnackbars;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.WorkManagerHelper;
import com.dalrador.androidnative.base.views.FeedFilterBottomSheet;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.CommunityFeedFilter;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.models.FeaturedFeedFilter;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.FollowingFeedFilter;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.CameraUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DevicePermissionUtils;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.adapters.FeedListRecyclerAdapter;
import com.dalrador.androidnative.home.fragments.bottomsheets.HomeActivityContentCreationBottomSheet;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Abstract base whose views (mRecyclerView, mSwipeRefreshLayout, mOverlayLoader, the FABs and the
 * optional mFilterBottomSheet) are never assigned in this class, yet initialize() and the request
 * callbacks use them directly. They must therefore be set before initialize() runs. It also
 * answers the camera, device permission and back stack callbacks used by the stream creation flow
 * and by back handling.
 */
public abstract class BaseFeedFragment extends BaseDalradorFragment implements Callbacks.CameraUtils,
        Callbacks.DevicePermissionUtils, Callbacks.BackStackUtils {
    /**
     * Sent as the "limit" parameter on every feed request.
     */
    private final int LOAD_LIMIT = 15;
    /**
     * Sent as "max_missed_count", capping how many posts the what-you-missed block may hold.
     */
    private final int WYM_LIMIT = 5;
    /**
     * Number of offscreen item views the RecyclerView keeps bound for reuse.
     */
    private final int POST_CACHE_SIZE = 10;
    /**
     * The next page is requested once the last visible position comes within this many items of
     * the end. Example: with 30 items, 5 visible and the first visible at 17, 5 + 17 = 22 reaches
     * 30 - 8 = 22, so getData() fires.
     */
    private final int PAGINATION_BUFFER = 8;

    // Dataset
    private ArrayList<Object> mDataset;

    // View Utilities
    private PreCachingLayoutManager mRecyclerViewManager;
    /**
     * The adapter is built around mDataset itself, so every change made to mDataset in this class
     * is followed by a matching notify call on the adapter to keep positions consistent.
     */
    private FeedListRecyclerAdapter mAdapter;
    private ExpandablePostTextUtil mExpandablePostTextUtil;
    protected FeedFilterBottomSheet mFilterBottomSheet;
    private final HomeActivityContentCreationBottomSheet mContentCreationBottomSheet =
      new HomeActivityContentCreationBottomSheet();

    // Listeners
    private Dalrador.MembershipChangedListener mListener;
    /**
     * Kept as fields so onDestroy() can unregister each one; they stay null if
     * initBroadcastListeners() ran without a context.
     */
    private BroadcastReceiver mPostCreatedReceiver,
      mPostUpdatedReceiver,
      mPostDeletedReceiver,
      mFeaturedContentHiddenReceiver,
      mWhatYouMissedClosedReceiver,
      mAnnouncementCreatedReceiver,
      mAnnouncementUpdatedReceiver,
      mAnnouncementDeletedReceiver;

    // Permission Utilities
    protected boolean mIsAwaitingDeviceCheckResult = false;
    private static final int REQUEST_CODE_CREATE_ANNOUNCEMENT = 1;
    private CameraUtils mCameraUtils;
    protected DevicePermissionUtils mDevicePermissionUtils;

    // Pagination fields
    private long mOldestTimestamp = 0;
    private int mPreviousVisibleItem;
    /**
     * Set when a page returns no feed items. It stops the scroll listener from requesting more
     * pages until refresh() clears it.
     */
    private boolean mPaginationEnded = false;
    /**
     * Its queryValue is sent as the "filter" parameter. A FeaturedFeedFilter also hides the post
     * and stream creation options.
     */
    protected Filter mSelectedFilter;
    private boolean mLoadingData = false;
    /**
     * Set by lockContentFilter(). While true, the filter menu item is hidden in initViews() and
     * onPrepareOptionsMenu().
     */
    private boolean mContentFilterLocked = false;
    /**
     * Makes initialize() do its setup and first load only once, however often it is called.
     */
    private boolean mIsInitialized = false;
    /**
     * True for 500 ms after the filter sheet is shown, so repeated taps do not show it twice.
     */
    private boolean mOpeningBottomSheet = false;

    // Overlay Loader
    protected OverlayLoader mOverlayLoader;

    /**
     * Runs before initialize(). The dataset created here is the list the adapter wraps in
     * initViews(), so it must exist before the views are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setHasFloatingActionMenu(true);

        // Initialize fields
        mDataset = new ArrayList<>();
        mExpandablePostTextUtil = new ExpandablePostTextUtil();
    }

    // Layout views
    protected CoordinatorLayout mCoordinatorLayout;
    protected FloatingActionButton mCreatePostFab, mCreateCommunityPostFab, mCreateStreamFab;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;

    /**
     * Does the list setup only while the fragment has both an activity and a context; otherwise
     * only the creation sheet callbacks below are installed.
     */
    private void initViews() {
        if (getLifecycleActivity() != null && getContext() != null) {
            // initialize manager and adapter
            mRecyclerViewManager = new PreCachingLayoutManager(getLifecycleActivity());
            mRecyclerViewManager.setOrientation(LinearLayoutManager.VERTICAL);

            // double layout space
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getLifecycleActivity()
              .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // Passes twice the display height as extra layout space. For example, a 1920 px
                // tall display gives 3840.
                mRecyclerViewManager.setExtraLayoutSpace(displayMetrics.heightPixels * 2);
            }

            // Set layout and adapter
            mRecyclerView.setLayoutManager(mRecyclerViewManager);
            mAdapter = new FeedListRecyclerAdapter(mDataset);
            mAdapter.setExpandablePostTextUtil(mExpandablePostTextUtil);

            // Attach decoration and adapter
            mRecyclerView.addItemDecoration(new FeedDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);

            // Prep with cache configuration
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemViewCacheSize(POST_CACHE_SIZE);

            // Initialize filter bottom sheet
            if (mFilterBottomSheet != null) {
                // A chosen filter is stored, the sheet is dismissed and the feed reloads from the
                // first page through handleFeedFilterSelected().
                mFilterBottomSheet.setFilterSelectedListener(new FilterSelectedListener() {
                    @Override
                    public void onFilterSelected(Filter filter) {
                        handleFeedFilterSelected(filter);
                    }
                });
                // TODO: Move the showing and hiding of the filter menu item to one place
                // This is done in two places right now
                if (Dalrador.isUserAnonymous() || Dalrador.isUsingAsCommunity() || mContentFilterLocked) {
                    // The menu item is null until onCreateOptionsMenu() has run, so this check
                    // keeps initViews() working when it runs first.
                    if (mFilterFeedMenuItem != null) {
                        mFilterFeedMenuItem.setVisible(false);
                    }
                } else {
                    if (mFilterFeedMenuItem != null) {
                        mFilterFeedMenuItem.setVisible(true);
                    }
                }
            }
        }
      // Installed outside the activity check so the creation sheet always routes choices to
      // createPost(), createStream(), createScheduledStream() and createCommunityPost().
      mContentCreationBottomSheet.setContentCreationSelectionInterface(new HomeActivityContentCreationBottomSheet.ContentCreationSelectionInterface() {
          @Override
          public void onCreatePostSelection() {
              createPost();
          }

          @Override
          public void onCreateStreamSelection() {
              createStream();
          }

          @Override
          public void onScheduleStreamSelection() {
              createScheduledStream();
          }

          @Override
          public void onCreateCommunityPostSelection() {
              createCommunityPost();
          }
      });
    }

    private void initViewListeners() {
        // Attach listeners
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Registers the membership listener with a BaseDalradorActivity host and adds the pagination
     * scroll listener; onDestroy() unregisters the membership listener.
     */
    private void registerEventListeners() {
        // Attach membership listener
        mListener = new Dalrador.MembershipChangedListener() {
            @Override
            public void onMembershipChanged() {
                // Membership changes can arrive after the fragment is detached, so updates run
                // only while it is added.
                if (BaseFeedFragment.this.isAdded()) {
                    updatePermissions();
                    refresh();
                }
            }
        };

        if (getLifecycleActivity() != null) {
            // Register membership listener
            if (getLifecycleActivity() instanceof BaseDalradorActivity) {
                ((BaseDalradorActivity) getLifecycleActivity()).registerMembershipChangedListener(mListener);
            }
        }

        // Attach scroll listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reads the layout manager's child count, item count and first visible position to
                // decide whether the bottom of the list is near.
                int visibleItemCount = mRecyclerViewManager.getChildCount();
                int totalItemCount = mRecyclerViewManager.getItemCount();
                int firstVisibleItem = mRecyclerViewManager.findFirstVisibleItemPosition();
                int totalBuffer = totalItemCount - PAGINATION_BUFFER;

                // firstVisibleItem >= 0 excludes the -1 returned when nothing is laid out. The two
                // flags stop duplicate requests while loading and any requests after the last
                // page.
                if (!mLoadingData && !mPaginationEnded && (visibleItemCount + firstVisibleItem) >= totalBuffer && firstVisibleItem >= 0) {
                    getData();
                }
            }
        });
    }

    /**
     * Applies the refresh spinner colors before the base class finishes its own view setup.
     */
    @Override
    protected void finishViewInit() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
        super.finishViewInit();
    }

    /**
     * Wraps updateMenuPermissions() so membership changes and initialize() recompute the create
     * menu item's visibility.
     */
    private void updatePermissions() {
        updateMenuPermissions();
    }

    /**
     * Builds the query for one page, using the flag and cursor fields shared with renderData() and
     * refresh(). Success renders the page; failure shows a toast and resets the loading state.
     */
    private void getData() {
        // Set loading data
        mLoadingData = true;

        // Make request for content
        Map<String, Object> params = new HashMap<>();
        params.put("limit", LOAD_LIMIT);
        params.put("what_you_missed", "on");
        params.put("max_missed_count", WYM_LIMIT);
        // A cursor of 0 marks the first page, so "before" is sent only once a page has set
        // mOldestTimestamp.
        if (mOldestTimestamp != 0) {
            params.put("before", mOldestTimestamp);
        }

        // Add filters
        if (mSelectedFilter != null && !mSelectedFilter.queryValue.isEmpty()) {
            params.put("filter", mSelectedFilter.queryValue);
        }

        // The response is parsed with the shared Gson instance into a FeedResponse before
        // rendering.
        Request.get(getContext(), Endpoints.Companion.getFeed(), params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, final String response) {
                // renderData() runs before the flag is cleared, so scroll events caused by the
                // inserted items cannot start another request mid-render.
                renderData(Dalrador.mGson.fromJson(response, FeedResponse.class));
                mLoadingData = false;
            }

            @Override
            public void onFailure(int statusCode, Headers headers, final String errorResponse) {
                // The context is null once the fragment is detached, in which case the toast is
                // skipped.
                if (getContext() != null) {
                    Toast.makeText(getContext(),
                      "There was an error loading the feed. Please try again later.", Toast.LENGTH_LONG)
                      .show();
                }
            }

            @Override
            protected void onFailureCompletion() {
                // Runs after a failed request, so the list can request pages again and the loader
                // and the refresh indicator do not stay on screen.
                mLoadingData = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * Turns one page into dataset entries. Header cards go in only on the first page, feed items
     * are appended, and the cursor is moved for the next request.
     */
    private void renderData(FeedResponse feedResponse) {
        // Drops the empty-state placeholder first so it never sits above real content.
        removeNoContentView();

        // A zero cursor means this is the first page (set by refresh() or the initial state), so
        // the one-off header cards are added here, each only when present with a valid id.
        if (mOldestTimestamp == 0) {
            if (feedResponse.stream != null && feedResponse.stream.id > 0) {
                mDataset.add(feedResponse.stream);
            }

            if (feedResponse.pinnedPost != null && feedResponse.pinnedPost.id > 0) {
                mDataset.add(feedResponse.pinnedPost);
            }

            if (feedResponse.announcement != null && feedResponse.announcement.id > 0) {
                mDataset.add(feedResponse.announcement);
            }

            // The Facebook post id is a string, so presence is checked by non-empty instead of a
            // positive number.
            if (feedResponse.facebookPost != null && feedResponse.facebookPost.id != null && !feedResponse.facebookPost.id.isEmpty()) {
                mDataset.add(feedResponse.facebookPost);
            }

            if (feedResponse.twitterPost != null && feedResponse.twitterPost.id > 0) {
                mDataset.add(feedResponse.twitterPost);
            }

            if (feedResponse.poll != null && feedResponse.poll.id > 0) {
                mDataset.add(feedResponse.poll);
            }

            // Featured content and what-you-missed go in as whole arrays, each one dataset entry.
            // The handlers below find them by array type (FeaturedContent[] and Post[]).
            if (feedResponse.featuredContent != null && feedResponse.featuredContent.length > 0) {
                mDataset.add(feedResponse.featuredContent);
            }

            if (feedResponse.whatYouMissed != null && feedResponse.whatYouMissed.length > 0) {
                mDataset.add(feedResponse.whatYouMissed);
            }

            // The header block is announced with a full refresh because the dataset was cleared or
            // empty before the first page.
            mAdapter.notifyDataSetChanged();
        }

        // An empty or missing feed array is taken as the end of pagination.
        if (feedResponse.feed == null || feedResponse.feed.length == 0) {
            mPaginationEnded = true;
        } else {
            Collections.addAll(mDataset, feedResponse.feed); // quickly append
            // A positive server cursor is used as is; otherwise the cursor is derived from the
            // item timestamps.
            if (feedResponse.cursor != null && feedResponse.cursor.before > 0) {
                mOldestTimestamp = feedResponse.cursor.before;
            } else {
                // Starts from the current time and keeps the smallest timestamp among plain posts
                // and posts inside condensed groups. Example: posts at 1000 and 900 plus a group
                // holding 850 leave the cursor at 850.
                if (mOldestTimestamp == 0) {
                    mOldestTimestamp = System.currentTimeMillis();
                }

                for (int i = 0; i < feedResponse.feed.length; i++) {
                    if (feedResponse.feed[i] instanceof Post) {
                        if (feedResponse.feed[i].getTimestamp() < mOldestTimestamp) {
                            mOldestTimestamp = feedResponse.feed[i].getTimestamp();
                        }
                    } else if (feedResponse.feed[i] instanceof CondensedPost) {
                        CondensedPost condensedPost = (CondensedPost) feedResponse.feed[i];
                        if (condensedPost.data != null) {
                            for (Post post : condensedPost.data) {
                                if (post.timestamp < mOldestTimestamp) {
                                    mOldestTimestamp = post.timestamp;
                                }
                            }
                        }
                    }
                }
            }

            // The new items occupy the last feed.length slots. Example: 8 existing entries plus 15
            // new ones give size 23, so positions 8 to 22 are announced.
            mAdapter.notifyItemRangeInserted(mDataset.size() - feedResponse.feed.length, feedResponse.feed.length);
        }

        // Shows the placeholder only if nothing at all was added.
        showNoContentView();

        mSwipeRefreshLayout.setRefreshing(false);
        mOverlayLoader.hide();
    }

    /**
     * Resets the cursor, the pagination end flag and the list, then loads page one.
     */
    private void refresh() {
        if (!mLoadingData) {
            mLoadingData = true;
            mOverlayLoader.show();

            // Reset data
            mOldestTimestamp = 0;
            mPaginationEnded = false;
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            // If a request is already running, this retries every 100 ms until the flag clears, so
            // the reset never overlaps an in-flight page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    /**
     * The placeholder is only ever placed at index 0 (by showNoContentView() into an empty list),
     * so only that slot is checked.
     */
    private void removeNoContentView() {
        if (mDataset.size() != 0 && (mDataset.get(0) instanceof NoContentModel)) {
            mDataset.remove(0);
            mAdapter.notifyItemRemoved(0);
        }
    }

    /**
     * Adds a NoContentModel entry as the single row when the dataset is empty, so the adapter can
     * show an empty state.
     */
    private void showNoContentView() {
        if (mDataset.size() == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: initViews() creates the adapter and layout manager that the scroll
     * listener, receivers and renderData() use, and the overlay is shown before the first request
     * so its callbacks can hide it.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;

            mDevicePermissionUtils = new DevicePermissionUtils(getContext(), getLifecycleActivity());
            mCameraUtils = new CameraUtils(getContext(), getLifecycleActivity());
            initViews();
            initViewListeners();
            registerEventListeners();
            initBroadcastListeners();
            finishViewInit();

            // Update permissions
            updatePermissions();

            // Get data
            mOverlayLoader.show();
            getData();
        }
    }

    /**
     * Unregisters the membership listener and every receiver that was created, then clears the
     * expandable text helper before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (getLifecycleActivity() != null) {
            // Remove membership listener
            if (getLifecycleActivity() instanceof BaseDalradorActivity) {
                ((BaseDalradorActivity) getLifecycleActivity()).unregisterMembershipChangedListener(mListener);
            }
        }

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

            if (mAnnouncementCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementCreatedReceiver);
            }

            if (mAnnouncementUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementUpdatedReceiver);
            }

            if (mAnnouncementDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementDeletedReceiver);
            }

            if (mFeaturedContentHiddenReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFeaturedContentHiddenReceiver);
            }

            if (mWhatYouMissedClosedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mWhatYouMissedClosedReceiver);
            }
        }

        if (mExpandablePostTextUtil != null) {
            mExpandablePostTextUtil.clear();
        }

        super.onDestroy();
    }

    /**
     * Each receiver listens on LocalBroadcastManager for one app-local action and reads its
     * payload as JSON from the "data" extra, except the what-you-missed one, which carries none.
     */
    public void initBroadcastListeners() {
        if (getContext() != null) {
            // Attach post created listener
            mPostCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    handlePostCreated(post);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mPostCreatedReceiver,
              new IntentFilter("com.dalrador.post.created")
            );

            // Attach post updated listener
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

            // Attach post deleted listener
            mPostDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    // Only the id of the parsed post is used for removal.
                    handlePostDeleted(post.id);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mPostDeletedReceiver,
              new IntentFilter("com.dalrador.post.deleted")
            );

            // Attach announcement created listener
            mAnnouncementCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementCreated(announcement);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mAnnouncementCreatedReceiver,
              new IntentFilter("com.dalrador.announcement.created")
            );

            // Attach announcement updated listener
            mAnnouncementUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementUpdated(announcement);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mAnnouncementUpdatedReceiver,
              new IntentFilter("com.dalrador.announcement.updated")
            );

            // Attach announcement deleted listener
            mAnnouncementDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    // Only the id of the parsed announcement is used for removal.
                    handleAnnouncementDeleted(announcement.id);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mAnnouncementDeletedReceiver,
              new IntentFilter("com.dalrador.announcement.deleted")
            );

            // Attach featured content hidden listener
            mFeaturedContentHiddenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                    // The payload is parsed as a Post, but only its id is used, matched against
                    // each featured item's featured content id.
                    handleFeaturedContentHidden(post.id);
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mFeaturedContentHiddenReceiver,
              new IntentFilter("com.dalrador.featured.content.hidden")
            );

            // Attach what you missed hidden listener
            mWhatYouMissedClosedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Removes the first Post[] entry from the list.
                    handleWhatYouMissedClosed();
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
              mWhatYouMissedClosedReceiver,
              new IntentFilter("com.dalrador.what.you.missed.closed")
            );
        }
    }

    /**
     * Nudges the list up 100 px, then after 500 ms, when the insert has been laid out, brings the
     * child at that index into view. Negative indexes and a missing activity end early.
     */
    private void scrollToIndexInRecyclerView(final int scrollToPosition) {
        if (scrollToPosition < 0) {
            return;
        }

        // Make sure the context is still present after completing our request
        if (getLifecycleActivity() == null) {
            return;
        }

        // Attempt to scroll back to the position of the post creation
        mRecyclerView.scrollBy(0, -100);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                // getChildAt() takes an index among the currently attached child views. A child
                // below the top edge is scrolled to by its top offset; otherwise
                // smoothScrollToPosition() is used.
                if (mRecyclerView.getChildAt(scrollToPosition) != null) {
                    mRecyclerView.getChildAt(scrollToPosition).getHitRect(r);
                    if (r.top > 0) {
                        mRecyclerView.smoothScrollBy(0, r.top);
                    } else {
                        mRecyclerView.smoothScrollToPosition(scrollToPosition);
                    }
                }
            }
        }, 500);
    }

    /**
     * Places a new post just before the first Post or CondensedPost so header cards stay on top.
     * Example: [stream, announcement, post, ...] puts it at index 2.
     */
    private void insertNewPostAtCorrectPosition(Post post) {
        removeNoContentView();

        int i;
        int dataSetSize = mDataset.size();

        for (i = 0; i < dataSetSize; i++) {
            if ((mDataset.get(i) instanceof Post) ||
              (mDataset.get(i) instanceof CondensedPost)) {
                mDataset.add(i, post);
                mAdapter.notifyItemInserted(i);
                break;
            }
        }

        // Reaching the end means no post entry exists, such as a list of only header cards, so the
        // post is appended and that last index is scrolled to.
        if (i == dataSetSize) {
            // No existing post found, append to the end
            mDataset.add(post);
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
            i = mAdapter.getItemCount() - 1;
        }

        scrollToIndexInRecyclerView(i);
    }

    /**
     * Returns the index of the first Announcement entry, or -1 if there is none.
     */
    private int getAnnouncementIndexInPostList() {
        int dataSetSize = mDataset.size();
        for (int i = 0; i < dataSetSize; i++) {
            if (mDataset.get(i) instanceof Announcement) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps at most one announcement card. An existing one is replaced in place; otherwise the new
     * one goes to index 0.
     */
    private void handleAnnouncementCreated(Announcement announcement) {
        int indexFound = getAnnouncementIndexInPostList();
        if (indexFound == -1) {
            indexFound = 0;
            mDataset.add(0, announcement);
            mAdapter.notifyItemInserted(indexFound);
        } else {
            mDataset.set(indexFound, announcement);
            mAdapter.notifyItemChanged(indexFound);
        }

        scrollToIndexInRecyclerView(indexFound);
    }

    /**
     * Copies the featured array into a list, removes the matching item, then either stores a
     * shorter array at the same index or removes the whole entry when it becomes empty. Example:
     * three items with one hidden leave a two-item array.
     */
    private void handleFeaturedContentHidden(int featuredContentId) {
        FeaturedContent[] featuredContent = findFeaturedContent();
        int foundLocation = mDataset.indexOf(featuredContent);
        if (featuredContent != null) {
            ArrayList<FeaturedContent> featuredContentArrayList = new ArrayList<>();

            Collections.addAll(featuredContentArrayList, featuredContent);

            for (int i = 0, featuredPostSize = featuredContent.length; i < featuredPostSize; i++) {
                if (featuredContent[i].getFeaturedContentId() == featuredContentId) {
                    featuredContentArrayList.remove(i);
                    // With the last featured item gone, the entry is removed and the empty-state
                    // placeholder may be shown.
                    if (featuredContentArrayList.size() == 0) {
                        mDataset.remove(foundLocation);
                        mAdapter.notifyItemRemoved(foundLocation);
                        showNoContentView();
                    } else {
                        FeaturedContent[] updatedFeaturedContent = new FeaturedContent[featuredContentArrayList.size()];
                        mDataset.set(foundLocation, featuredContentArrayList.toArray(updatedFeaturedContent));
                        mAdapter.notifyItemChanged(foundLocation);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Returns the first FeaturedContent[] entry, or null if the first page had none.
     */
    private FeaturedContent[] findFeaturedContent() {
        int dataSetSize = mDataset.size();
        for (int i = 0; i < dataSetSize; i++) {
            if (mDataset.get(i) instanceof FeaturedContent[]) {
                return (FeaturedContent[]) mDataset.get(i);
            }
        }

        return null;
    }

    /**
     * Removes the first match for the id, whether it is in the what-you-missed array, a plain post
     * or a condensed group. Arrays are rebuilt one shorter, and a container left empty is removed
     * entirely.
     */
    private void handlePostDeleted(int postId) {
        int i, size = mDataset.size();

        for (i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof Post[]) {
                // Remove the post from the array or remove the array from the dataset if
                // it is the last item
                Post[] whatYouMissedPosts = (Post[]) mDataset.get(i);
                for (int j = 0; j < whatYouMissedPosts.length; j++) {
                    if (whatYouMissedPosts[j].id == postId) {
                        ArrayList<Post> whatYouMissedPostList = new ArrayList<>();
                        Collections.addAll(whatYouMissedPostList, whatYouMissedPosts);
                        whatYouMissedPostList.remove(j);
                        whatYouMissedPosts = new Post[whatYouMissedPostList.size()];
                        if (whatYouMissedPostList.size() != 0) {
                            mDataset.set(i, whatYouMissedPostList.toArray(whatYouMissedPosts));
                            mAdapter.notifyItemChanged(i);
                        } else {
                            mDataset.remove(i);
                            mAdapter.notifyItemRemoved(i);
                        }

                        return;
                    }
                }
            } else {
                if (mDataset.get(i) instanceof Post) {
                    if (((Post) mDataset.get(i)).id == postId) {
                        mDataset.remove(i);
                        mAdapter.notifyItemRemoved(i);
                        return;
                    }
                } else if (mDataset.get(i) instanceof CondensedPost) {
                    CondensedPost condensedPost = (CondensedPost) mDataset.get(i);
                    if (condensedPost.data != null) {
                        for (Post post : condensedPost.data) {
                            if (post.id == postId) {
                                // The method returns right after this removal, so the for-each
                                // loop never continues over the changed list.
                                condensedPost.data.remove(post);
                                if (condensedPost.data.size() == 0) {
                                    mDataset.remove(i);
                                    mAdapter.notifyItemRemoved(i);
                                } else {
                                    mDataset.set(i, condensedPost);
                                    mAdapter.notifyItemChanged(i);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the announcement with the same id. A full refresh is used instead of a single-item
     * change notice.
     */
    private void handleAnnouncementUpdated(Announcement announcement) {
        int dataSize = mDataset.size();
        for (int i = 0; i < dataSize; i++) {
            if ((mDataset.get(i) instanceof Announcement) &&
              (((Announcement) mDataset.get(i)).id == announcement.id)) {
                mDataset.set(i, announcement);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * A scroll offset of 0 means the list is at the top, which is when back should leave the
     * screen.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mRecyclerView.computeVerticalScrollOffset() <= 0;
    }

    /**
     * At the top, flags the host as ready to close and forwards the back press; anywhere else,
     * back scrolls to the top first.
     */
    @Override
    public void handleBackButtonPressed() {
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null) {
                if (getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                    ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                    getLifecycleActivity().onBackPressed();
                }
            }
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        // stub
    }

    /**
     * Removes the first announcement with the given id and returns; nothing changes if none
     * matches.
     */
    private void handleAnnouncementDeleted(int announcementId) {
        int i, size = mDataset.size();
        for (i = 0; i < size; i++) {
            if ((mDataset.get(i) instanceof Announcement) &&
              (((Announcement) mDataset.get(i)).id == announcementId)) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    private void handlePostCreated(Post post) {
        insertNewPostAtCorrectPosition(post);
    }

    private void handlePostUpdated(Post post) {
        // Traverse through post dataset to find post and replace it where it is.
        // This will involve looking for posts by themselves, Post[] arrays, and CondensedPost objects
        // which contain lists of posts

        int i, size = mDataset.size();

        for (i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof Post) {
                if (((Post) mDataset.get(i)).id == post.id) {
                    mDataset.set(i, post);
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            } else if (mDataset.get(i) instanceof Post[]) {
                // The array is changed in place and set back into the same slot, so the adapter
                // rebinds that one entry.
                for (int j = 0, len = ((Post[]) mDataset.get(i)).length; j < len; j++) {
                    Post[] whatYouMissedArray = (Post[]) mDataset.get(i);
                    if (whatYouMissedArray[j].id == post.id) {
                        whatYouMissedArray[j] = post;
                        mDataset.set(i, whatYouMissedArray);
                        mAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            } else if (mDataset.get(i) instanceof CondensedPost) {
                CondensedPost condensedPost = (CondensedPost) mDataset.get(i);
                if (condensedPost.data != null && condensedPost.data.size() > 0) {
                    for (int j = 0, len = condensedPost.data.size(); j < len; j++) {
                        if (condensedPost.data.get(j).id == post.id) {
                            condensedPost.data.set(j, post);
                            mDataset.set(i, condensedPost);
                            mAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first Post[] entry is removed, since the first page adds at most one
     * what-you-missed block.
     */
    private void handleWhatYouMissedClosed() {
        int i, size = mDataset.size();

        for (i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof Post[]) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Fixes the feed to one filter type and hides the filter menu item. It does not reload, so it
     * takes effect on the next getData(). Module types other than community and featured map to
     * the following filter.
     */
    public void lockContentFilter(Context context, BrandProfileModuleTypes brandProfileModuleType) {
        mContentFilterLocked = true;
        if (brandProfileModuleType == BrandProfileModuleTypes.COMMUNITY_FEED) {
            mSelectedFilter = new CommunityFeedFilter(context);
        } else if (brandProfileModuleType == BrandProfileModuleTypes.FEATURED_FEED) {
            mSelectedFilter = new FeaturedFeedFilter(context);
        } else {
            mSelectedFilter = new FollowingFeedFilter(context);
        }
    }

    public boolean isScrolledToTop() {
        return mRecyclerView.computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Stores the chosen filter, which getData() reads, then reloads from page one.
     */
    private void handleFeedFilterSelected(Filter selectedFilter) {
        mSelectedFilter = selectedFilter;

        // Hide the filter bottom sheet
        hideFilterBottomSheet();

        // Refresh the feed
        refresh();
    }

    private void hideFilterBottomSheet() {
        if (mFilterBottomSheet != null) {
            mFilterBottomSheet.dismiss();
        }
    }

    /**
     * Shows the sheet only when the fragment's context is an AppCompatActivity, passing in the
     * current filter so the sheet can mark it as selected.
     */
    private void showFilterBottomSheet() {
        if (mFilterBottomSheet == null || mOpeningBottomSheet) {
            return;
        }

        mOpeningBottomSheet = true;

        if (getContext() != null) {
            if (getContext() instanceof AppCompatActivity) {
                // Update the selected filter for the bottom sheet
                mFilterBottomSheet.setSelectedFilter(mSelectedFilter);
                mFilterBottomSheet.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                  "feed_filter_bottom_sheet");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOpeningBottomSheet = false;
                    }
                }, 500);
            }
        }
    }

    /*
      Camera and Microphone Permission handling
     */
    @Override
    public void handleCameraPermissionSuccess() {
        // Stream creation runs as a chain: createStream() sets the flag and checks camera
        // permission, then microphone permission is checked, then camera status. Each step runs
        // only while mIsAwaitingDeviceCheckResult is set.
        if (mIsAwaitingDeviceCheckResult) {
            checkMicrophonePermissions();
        }
    }

    /**
     * Public entry to the microphone check; it does nothing unless a stream creation check is in
     * progress.
     */
    public void checkMicrophonePermissions() {
        // Check microphone permissions
        if (mIsAwaitingDeviceCheckResult) {
            mDevicePermissionUtils.checkMicrophonePermissions();
        }
    }

    @Override
    public void handleMicrophonePermissionSuccess() {
        if (mIsAwaitingDeviceCheckResult) {
            mCameraUtils.checkCameraStatus();
        }
    }

    /**
     * Ends the chain on a permission error and shows the permission prompt once, since the flag is
     * cleared first.
     */
    @Override
    public void handlePermissionsCheckError() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;
            mDevicePermissionUtils.showPermissionRequiredPrompt();
        }
    }

    /**
     * Clearing the flag first means a repeated success callback cannot open a second broadcast
     * screen.
     */
    @Override
    public void onCheckCameraSuccess() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;

            // The broadcast activity is named by class string and started only when the streaming
            // module is loaded.
            if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
                // Open stream broadcast activity
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(getContext(),
                  "com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity"));
                startActivity(intent);
            }

        }
    }

    /**
     * Ends the chain quietly on a camera status error, so later callbacks are ignored.
     */
    @Override
    public void onCheckCameraError() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;
        }
    }

    /**
     * Sets each option's visibility from the permission helpers and shows the sheet only if at
     * least one option is allowed. Without an AppCompatActivity host, an error is reported
     * instead.
     */
    private void showCreateContentBottomSheet() {
        AppCompatActivity attachedActivity = ContextUtils.findAppCompatActivity(getLifecycleActivity());
        if (attachedActivity != null) {

            mContentCreationBottomSheet.setCreatePostOptionVisibility(canCreatePost());
            mContentCreationBottomSheet.setCreateCommunityPostOptionVisibility(canCreateCommunityPost());
            mContentCreationBottomSheet.setCreateStreamOptionVisibility(canCreateStream());
            mContentCreationBottomSheet.setCreateScheduledStreamOptionVisibility(canScheduleStream());

            if (getLifecycleActivity() != null && (canCreatePost()
              || canCreateCommunityPost() || canCreateStream() || canScheduleStream())) {
                mContentCreationBottomSheet.show(
                  getLifecycleActivity().getSupportFragmentManager(), "BaseFeedFragment_HomeActivityContentCreationBottomSheet");
            }

        } else {
            RavenUtils.reportError(
              new Exception("An error occurred trying to open Base Feed Content options dialog"),
              null
            );
        }
    }

    /**
     * Community posts require announcement permission and community mode.
     */
    private boolean canCreateCommunityPost() {
        return (PermissionUtils.canCreateAnnouncement(null) && Dalrador.isUsingAsCommunity());
    }

    /**
     * Streams need the streaming module, stream permission and a filter that is not the featured
     * feed.
     */
    private boolean canCreateStream() {
        return (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING) &&
          (PermissionUtils.canCreateStream(null)) && !(mSelectedFilter instanceof FeaturedFeedFilter));
    }

    /**
     * Scheduling a stream follows exactly the same rules as live streaming.
     */
    private boolean canScheduleStream() {
        return canCreateStream();
    }

    /**
     * Posting needs post permission and a filter that is not the featured feed.
     */
    private boolean canCreatePost() {
        return (PermissionUtils.canCreatePost() && !(mSelectedFilter instanceof FeaturedFeedFilter));
    }

    /**
     * The create menu item is shown when any creation option is allowed. Scheduling is left out
     * because it equals canCreateStream().
     */
    private void updateMenuPermissions() {
        boolean canCreateContent = canCreateCommunityPost() || canCreateStream() ||
          canCreatePost();

        if (mCreateMenuItem != null) {
            mCreateMenuItem.setVisible(canCreateContent);
        }
    }

    private MenuItem mCreateMenuItem, mFilterFeedMenuItem;

    /**
     * Keeps both menu items for later visibility updates and applies the create permission right
     * away.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filterable_feed_fragment, menu);
        mCreateMenuItem = menu.findItem(com.dalrador.androidnative.core.R.id.menu_filterable_feed_fragment_create_menu_item);
        mFilterFeedMenuItem = menu.findItem(R.id.action_filter_feed);

        // Update permissions
        updateMenuPermissions();

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The create item opens the content options sheet, and the filter item opens the filter sheet
     * when one exists. Both then fall through to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.dalrador.androidnative.core.R.id.menu_filterable_feed_fragment_create_menu_item) {
            showCreateContentBottomSheet();
        }


        if (item.getItemId() == com.dalrador.androidnative.core.R.id.action_filter_feed) {
            if (mFilterBottomSheet != null) {
                showFilterBottomSheet();

            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the post composer with no existing post and false as its last argument; community
     * posts use the same path.
     */
    private void createPost() {
        if (getContext() != null) {
            startActivity(PostModalActivity.newIntent(getContext(), null, false));
        }
    }

    private void createCommunityPost() {
        // The process is the same as creating a post, simply that the caller is a community in this
        // case
        createPost();
    }

    /**
     * Scheduling is refused with a snackbar when it is not yet allowed or an upload worker is
     * still running; otherwise the scheduling screen opens. WorkManager access can throw
     * IllegalStateException, which is reported instead of crashing.
     */
    private void createScheduledStream() {
        if (getContext() != null) {
            try {
                if (!Dalrador.canScheduleStream()) {
                    ScheduledStreamsSnackbars.makeUnableToScheduleStreamYetSnackbar(getContext(), mRecyclerView, ScheduledStreamRepository.getInstance());
                } else if (WorkManagerHelper.isUploadWorkerRunning(getContext())) {
                    ScheduledStreamsSnackbars.makeNewScheduledStreamImpossibleSnackbar(getContext(), mRecyclerView);
                } else {
                    Intent intent = ScheduleStreamActivity.newIntent(getContext(), null, -1, -1, true);
                    startActivity(intent);
                }
            } catch (IllegalStateException e) {
                RavenUtils.reportError( new Exception(TAG + " state exception (likely no context) when trying to access WorkManager."), null);
            }
        }
    }

    /**
     * Starts the permission chain handled by the callbacks above; the broadcast screen opens only
     * if every check passes.
     */
    private void createStream() {
        if (getContext() != null) {
            mIsAwaitingDeviceCheckResult = true;
            mDevicePermissionUtils.checkCameraPermissions();
        }
    }

    /**
     * Only hides the filter item for anonymous users, community mode, a locked filter or a missing
     * filter sheet; showing it is left to initViews().
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (Dalrador.isUserAnonymous() || Dalrador.isUsingAsCommunity() || mContentFilterLocked ||
              mFilterBottomSheet == null) {
            mFilterFeedMenuItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * This fragment supplies no floating action menu view of its own.
     */
    @Override
    public View getFloatingActionMenu() {
        return null;
    }

}
