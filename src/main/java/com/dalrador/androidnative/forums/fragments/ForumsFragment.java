/*
 * Shows a paged, filterable list of forums in a recycler view, fetched from the forums endpoint
 * with the current filter's query value sent as the "filters" parameter. mDataset is the one list
 * shared with the adapter: getData appends each page to it, refresh clears it and fetches again,
 * and the broadcast handlers edit single rows in place. Three local broadcast receivers carry the
 * filter chosen in FilterSelectActivity and forum updates and deletions back into the fragment.
 * disableFilterView has to be called before initialize to hide the picker and load all forums. A
 * back press first scrolls the list to the top and only closes the activity once the list is
 * already there.
 */
package com.dalrador.androidnative.forums.fragments;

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

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.FilterSelectActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FilterSelectTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.responses.ForumsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.core.views.FilterSelectView;
import com.dalrador.androidnative.forums.adapters.ForumsListRecyclerAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Headers;

public class ForumsFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
    /**
     * Page size, copied into the inherited mLoadLimit in onCreate.
     */
    public static final int LOAD_LIMIT = 20;

    /**
     * Created once in onCreate and handed to the adapter by reference, so every change is made on
     * this list and then reported to the adapter.
     */
    private ArrayList<Forum> mDataset;
    private FilterSelectView mFilterSelectView;
    private BroadcastReceiver mFilterSelectedReceiver;
    private BroadcastReceiver mForumUpdatedReceiver;
    private BroadcastReceiver mForumDeletedReceiver;

    /**
     * Stays null when there is no context in onCreate; no "filters" parameter is then sent and the
     * picker text is not set.
     */
    private Filter mCurrentFilter;
    /**
     * Starts false; disableFilterView() sets it true, so initialize() hides the filter picker
     * and loads all forums.
     */
    private boolean mIsFilterViewDisabled = false;

    public static ForumsFragment newInstance() {
        ForumsFragment forumsFragment = new ForumsFragment();
        return forumsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
        // The adapter reads mDataset directly, so the list must not be reassigned later or the
        // adapter would keep showing the old one.
        mAdapter = new ForumsListRecyclerAdapter(mDataset);

        mLoadLimit = LOAD_LIMIT;

        if (getContext() != null) {
            mCurrentFilter = FilterUtils.getDefaultForumFilter(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_forums, container, false);
        mRecyclerLayout = layoutView.findViewById(R.id.forums_recycler_layout);
        mFilterSelectView = layoutView.findViewById(R.id.forum_filter_select_view);

        initViews();
        finishViewInit();

        // onCreateView can run again on the same fragment instance, so receivers from an earlier
        // run are unregistered before new ones replace them; otherwise every broadcast would be
        // handled twice. Checking one field is enough because all three are assigned together.
        if (getContext() != null && mFilterSelectedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFilterSelectedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumDeletedReceiver);
        }

        mFilterSelectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries its payload as JSON in the "data" extra.
                Filter selectedFilter = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Filter.class);
                handleForumFilterSelected(selectedFilter);
            }
        };

        mForumUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Forum forum = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Forum.class);
                // A missing or empty extra parses to null and the broadcast is ignored.
                if (forum != null) {
                    handleForumUpdated(forum);
                }
            }
        };

        mForumDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Forum forum = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Forum.class);
                if (forum != null) {
                    handleForumDeleted(forum.id);
                }
            }
        };

        // Each receiver listens only for its own action string.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFilterSelectedReceiver, new IntentFilter("com.dalrador.forum.filter.selected"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mForumUpdatedReceiver, new IntentFilter("com.dalrador.forum.updated"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mForumDeletedReceiver, new IntentFilter("com.dalrador.forum.deleted"));
        }

        return layoutView;
    }

    @Override
    public void initialize() {
        // Runs the first load only once, however often initialize is called.
        if (!mIsInitialized) {
            mIsInitialized = true;

            // When the picker is disabled, the filter loaded from defaults in onCreate is replaced
            // with the all-forums filter before the first request.
            if (mIsFilterViewDisabled) {
                mFilterSelectView.setVisibility(View.GONE);
                mCurrentFilter = FilterUtils.getAllForumsFilter(getContext());
            }
            
            getData();
        }
    }

    @Override
    public void onDestroy() {
        if (getContext() != null) {
            // Receivers are kept until onDestroy, not onDestroyView, which matches the
            // unregister-before-register step in onCreateView.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFilterSelectedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumDeletedReceiver);
        }

        super.onDestroy();
    }

    @Override
    public int getTitle() {
        return R.string.forums__forum_list__title;
    }

    /**
     * Adds the row dividers and sets up the filter picker; a click opens FilterSelectActivity with
     * the current filter, and the choice returns through the filter-selected broadcast.
     */
    private void initViews() {
        if (getContext() != null && mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_50)
                    .build());
        }

        // Anonymous users get no picker, so the filter from onCreate stays in effect for them.
        if (Dalrador.isUserAnonymous()) {
            mFilterSelectView.setVisibility(View.GONE);
        } else {

            if (mCurrentFilter != null) {
                mFilterSelectView.setText(mCurrentFilter.displayName);
            }

            mFilterSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLifecycleActivity() != null) {
                        getLifecycleActivity().startActivity(FilterSelectActivity.newIntent(getContext(), mCurrentFilter, FilterSelectTypes.FORUMS));
                    }
                }
            });
        }
    }

    @Override
    public void getData() {
        super.getData();

        String endpoint = Endpoints.Companion.getForums();

        // Starts from the base class parameters and adds the filter only when one is set.
        Map<String, Object> requestParams = getBaseRequestParams();
        if (mCurrentFilter != null) {
            requestParams.put("filters", mCurrentFilter.queryValue);
        }

        Request.get(getContext(), endpoint, requestParams, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawJsonData) {
                ForumsResponse response = Dalrador.mGson.fromJson(rawJsonData, ForumsResponse.class);
                // Each successful page is appended to the list, never replacing it.
                renderData(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawJsonData) {
                // Failure reporting goes to the base class with the endpoint, status and a
                // forums-specific message.
                onGetDataFailure(endpoint, statusCode, rawJsonData, getResources().getString(R.string.forums__forum__load_forums_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Linear search that returns the first forum with a matching id, or null when none of the
     * loaded pages has it.
     */
    private Forum findForumWithId(int forumId) {
        int datasetSize = mDataset.size();
        for (int i=0; i < datasetSize; i++) {
            if (mDataset.get(i).id == forumId) {
                return mDataset.get(i);
            }
        }

        return null;
    }

    private void renderData(ForumsResponse response) {
        // Appends, so pages keep building on each other until refresh clears the list;
        // finishRenderData then passes the paginated response to the base class.
        mDataset.addAll(Arrays.asList(response.data));
        mAdapter.notifyDataSetChanged();

        finishRenderData(response);
    }

    @Override
    public void onNextPage() {
        getData();
    }

    /**
     * Waits for any request in flight before clearing, so that its page is not appended to the new
     * list. For example, if a request ends 250 ms after the call, refresh retries at 100, 200 and
     * 300 ms and clears on the third try.
     */
    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();

        if (mRecyclerLayout.isLoadingData()) {
            // Let's not clear what we already have yet, wait until the old request is done.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        } else {
            // The base class is reset first, then the list is emptied and the adapter told before
            // the first page is fetched again.
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    private void handleForumCreated(Forum forum) {
        mDataset.add(0, forum);
        mAdapter.notifyItemInserted(0);
    }

    /**
     * Removes just the matching row so that only it animates out; a forum that has not been loaded
     * yet is ignored.
     */
    private void handleForumDeleted(int forumId) {
        Forum forum = findForumWithId(forumId);
        if (forum != null) {
            int indexOfForum = mDataset.indexOf(forum);
            mDataset.remove(indexOfForum);
            mAdapter.notifyItemRemoved(indexOfForum);
        }
    }

    /**
     * Replaces the row at the same position, keeping scroll position and order; forums that are
     * not loaded are ignored.
     */
    private void handleForumUpdated(Forum forum) {
        Forum oldForum = findForumWithId(forum.id);
        if (oldForum != null) {
            int indexOfForum = mDataset.indexOf(oldForum);
            mDataset.set(indexOfForum, forum);
            mAdapter.notifyItemChanged(indexOfForum);
        }
    }

    private void handleForumFilterSelected(Filter selectedFilter) {
        if (mCurrentFilter != selectedFilter) {
            mCurrentFilter = selectedFilter;
            // Updates the picker label at once; refresh then clears the list and loads the first
            // page for the new filter.
            mFilterSelectView.setText(selectedFilter.displayName);
            refresh();
        }
    }

    /**
     * Must be called before initialize; after the first load it has no effect, because initialize
     * runs its body only once.
     */
    public void disableFilterView() {
        mIsFilterViewDisabled = true;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivity) {
        // Defer to getLifecycleActivity().setShouldCloseActivityOnBackPressed, do not override
    }

    /**
     * Counts the list as at the top when the vertical scroll offset is zero or less.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        int scrollOffset = mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset();

        return scrollOffset <= 0;
    }

    @Override
    public void handleBackButtonPressed() {
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }
}
