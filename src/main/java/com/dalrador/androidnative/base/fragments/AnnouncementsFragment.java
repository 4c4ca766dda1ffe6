/*
 * Lists announcements in a paged recycler layout, either for one group or, when the group is null,
 * from the general announcements endpoint. getData picks the endpoint, sends one request with the
 * base-class params and appends the page to mDataset, the same list the adapter holds; refresh
 * clears it and loads again. Three local broadcast receivers keep the list in step with
 * announcements changed elsewhere: a created one is inserted at the top and scrolled to, an
 * updated one replaces the row with the same id, and a deleted one removes that row. The options
 * menu shows a create item only when PermissionUtils allows it for the group, and that item opens
 * AnnouncementCreateActivity.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AnnouncementCreateActivity;
import com.dalrador.androidnative.base.adapters.AnnouncementListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.AnnouncementsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Headers;

public class AnnouncementsFragment extends RecyclerDalradorFragment {

    /**
     * Argument key under which the group is stored as Gson JSON text.
     */
    private static final String KEY_GROUP = "group";

    private Group mGroup; // The group whose announcements to display. Can be null.

    /**
     * Page size, handed to the base class through mLoadLimit in onCreate.
     */
    private final int LOAD_LIMIT = 20;

    private MenuItem mCreateAnnouncementMenuItem;

    private BroadcastReceiver mAnnouncementCreatedReceiver;
    private BroadcastReceiver mAnnouncementUpdatedReceiver;
    private BroadcastReceiver mAnnouncementDeletedReceiver;

    /**
     * Shared by reference with the adapter, so each change here must be followed by a matching
     * adapter notify call.
     */
    private ArrayList<Announcement> mDataset;

    public static AnnouncementsFragment newInstance(Group group) {
        Bundle args = new Bundle();
        // A null group is written as the JSON text null and read back as null in onCreate, which
        // selects the general announcements endpoint.
        args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));

        AnnouncementsFragment fragment = new AnnouncementsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasFloatingActionMenu(false);
        // Needed so onCreateOptionsMenu runs and the create item can be shown.
        setHasOptionsMenu(true);
        // The group is read from the arguments on a fresh start and after a restore.
        if(getArguments() != null && getArguments().getString(KEY_GROUP) != null) {
            mGroup = Dalrador.mGson.fromJson(getArguments().getString(KEY_GROUP), Group.class);
        }

        // The list is created before the adapter so that the adapter wraps this same instance.
        mDataset = new ArrayList<>();
        mAdapter = new AnnouncementListRecyclerAdapter(mDataset);

        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_announcements, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.announcements_recycler_layout);
        // Tab fragment mode is used only for the group list.
        if(mGroup != null) {
            mRecyclerLayout.setTabFragmentMode(true);
        }

        // The divider is added before finishViewInit; each new view gets its own RecyclerView, so
        // it gets one decoration.
        initViews();

        finishViewInit();

        if(getContext() != null) {
            // Receivers from an earlier view of this fragment are unregistered before new ones are made.
            if(mAnnouncementCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementCreatedReceiver);
            }
            if(mAnnouncementUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementUpdatedReceiver);
            }
            if(mAnnouncementDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementDeletedReceiver);
            }
            mAnnouncementCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast carries the announcement as JSON in the "data" extra.
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementCreated(announcement);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementCreatedReceiver, new IntentFilter("com.dalrador.announcement.created"));

            mAnnouncementUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    handleAnnouncementUpdated(announcement);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementUpdatedReceiver, new IntentFilter("com.dalrador.announcement.updated"));

            mAnnouncementDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    // Only the id of the deleted announcement is used.
                    handleAnnouncementDeleted(announcement.id);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementDeletedReceiver, new IntentFilter("com.dalrador.announcement.deleted"));
        }

        // The no-content button retries with a full refresh.
        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                refresh();
            }
        });
        mRecyclerLayout.showNoContentViewActionButton();

        return rootView;
    }

    private void initViews() {
        if(getLifecycleActivity() != null && mRecyclerLayout != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(getLifecycleActivity(), 1));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.dalrador.androidnative.core.R.menu.menu_announcements_fragment, menu);
        mCreateAnnouncementMenuItem = menu.findItem(com.dalrador.androidnative.core.R.id.menu_announcements_fragment_create_announcement_item);

        // mGroup may be null here; the permission check decides for the general list as well.
        if (!PermissionUtils.canCreateAnnouncement(mGroup)) {
            mCreateAnnouncementMenuItem.setVisible(false);
        } else {
            mCreateAnnouncementMenuItem.setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null) {
            // The item id comes from the core module's resources, the same ones the menu was
            // inflated from.
            if(item.getItemId() == com.dalrador.androidnative.core.R.id.menu_announcements_fragment_create_announcement_item) {
                createAnnouncement();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_announcements;
    }


    ////////
    // Menu Interactions
    ////////

    private void hideAnnouncementCreationMenuItem() {
        if (mCreateAnnouncementMenuItem != null) {
            mCreateAnnouncementMenuItem.setVisible(false);
        }
    }

    private void showAnnouncementCreationMenuItem() {
        if (mCreateAnnouncementMenuItem != null) {
            mCreateAnnouncementMenuItem.setVisible(true);
        }
    }

    private void createAnnouncement() {
        if(getLifecycleActivity() != null) {
            // The new activity receives the same group, which may be null.
            getLifecycleActivity().startActivity(AnnouncementCreateActivity.newIntent(getLifecycleActivity(), mGroup));
        }
    }

    ////////
    // Lifecycle
    ////////

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are registered in onCreateView, which also unregisters earlier ones; the last
        // ones are unregistered here, and without a context at this point they stay registered.
        if(getContext() != null){
            if(mAnnouncementCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementCreatedReceiver);
            }
            if(mAnnouncementUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementUpdatedReceiver);
            }
            if(mAnnouncementDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementDeletedReceiver);
            }
        }
    }

    ////////
    // Fragment Operations
    ////////

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    @Override
    public void initialize() {
        // Sets the flag and starts the first load.
        mIsInitialized = true;
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Request params come from the base class.
        Map<String, Object> params = getBaseRequestParams();

        final String endpoint;
        // Group id 12, for example, selects the group announcements endpoint for 12; a null group
        // selects the general endpoint.
        if (mGroup != null) {
            endpoint = Endpoints.Companion.getGroupAnnouncements(mGroup.id);
        } else {
            endpoint = Endpoints.Companion.getAnnouncements();
        }
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String fullResponse) {
                renderData(Dalrador.mGson.fromJson(fullResponse, AnnouncementsResponse.class));
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String fullResponse) {
                // The endpoint and a user-facing message go to the shared failure handling in the
                // base class.
                onGetDataFailure(endpoint, statusCode, fullResponse, getResources().getString(R.string.get_announcements_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(AnnouncementsResponse response) {
        // A null or empty page adds nothing, but finishRenderData still runs so the base class can
        // close out the load.
        if (response.data != null && response.data.length != 0) {
            mDataset.addAll(Arrays.asList(response.data));
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public void onNextPage() {
        // The next page uses the same request, and renderData appends it after the rows already
        // shown.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The list is cleared before the new request, so the refreshed first page is not appended
        // to the old rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
    /**
     * Brings the row at a given index into view. It first nudges the list up by 100 px, then after
     * 500 ms measures the child view at that index among the laid-out children. If that child's
     * top is at 60 px, for example, the list smooth-scrolls down by 60 px; if the top is at 0 or
     * above the viewport, it smooth-scrolls to that adapter position instead. A negative index
     * does nothing.
     */
    private void scrollToIndexInRecyclerView(int index) {
        if(index >= 0) {
            final int scrollToPosition = index;
            mRecyclerLayout.getRecyclerView().scrollBy(0, -100);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect visibleRectangle = new Rect();
                    // getChildAt counts laid-out child views, not adapter positions, so it matches
                    // the adapter index only while the first visible row is row 0.
                    mRecyclerLayout.getRecyclerView().getChildAt(scrollToPosition).getHitRect(visibleRectangle);
                    if (visibleRectangle.top > 0) {
                        //The view sits below the top, so smooth scroll by its offset
                        mRecyclerLayout.getRecyclerView().smoothScrollBy(0, visibleRectangle.top);
                    } else {
                        //Otherwise just scroll to its adapter position.
                        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(scrollToPosition);
                    }
                }
            }, 500);
        }
    }

    /**
     * Changes the endpoint and permission checks for later loads but not the arguments; if it is
     * called before onCreate and the arguments hold a group, onCreate overwrites this value.
     */
    public void setGroup(Group group) {
        mGroup = group;
    }

    ////////
    // In App Announcement Operations
    ////////

    private void handleAnnouncementCreated(Announcement announcement) {
        // Inserting at 0 with notifyItemInserted leaves the other rows in place and animates only
        // the new one.
        mDataset.add(0, announcement);
        mAdapter.notifyItemInserted(0);
        scrollToIndexInRecyclerView(0);
    }

    private void handleAnnouncementUpdated(Announcement updatedAnnouncement) {
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            // Only the first row with a matching id is replaced, and the whole list is redrawn.
            if (mDataset.get(i).id == updatedAnnouncement.id) {
                mDataset.set(i, updatedAnnouncement);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void handleAnnouncementDeleted(int announcementId) {
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            if (mDataset.get(i).id == announcementId) {
                // The loop breaks right after removing the row because removal shifts the later
                // indices and the cached size no longer matches the list.
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }


    ////////
    // Helpers
    ////////

    public boolean isScrolledToTop() {
        // An offset of 0 or less means the list is at its very top.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

}
