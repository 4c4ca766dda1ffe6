/*
 * Shows the discussions of one forum as a paged list under a forum header, fetching each page from
 * the forum discussions endpoint with the currently chosen filter. mDataset is the same list the
 * adapter renders, so every change to it (page append, refresh clear, or an insert, update or
 * removal driven by a local broadcast) is followed by an adapter notification. Local broadcasts
 * from elsewhere in the app keep the rows and the header current, and a forum deletion finishes
 * the host activity. The forum must be supplied through setForum, because fetching data and
 * opening the create screen do nothing while it is null.
 */
package com.dalrador.androidnative.forums.fragments;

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

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ContentAction;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.ScrollToTopView;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.activities.ForumDiscussionCreateActivity;
import com.dalrador.androidnative.forums.activities.ForumSearchActivity;
import com.dalrador.androidnative.forums.adapters.ForumDiscussionsListRecyclerAdapter;
import com.dalrador.androidnative.forums.models.ForumDiscussionsResponse;
import com.dalrador.androidnative.forums.util.ForumDiscussionColorUtils;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel;
import com.dalrador.androidnative.forums.views.ForumView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Overrides the paging hooks of RecyclerDalradorFragment: initialize starts the first fetch,
 * onNextPage fetches the next page, and refresh clears the list and fetches again.
 */
public class ForumDiscussionsFragment extends RecyclerDalradorFragment {

    /**
     * Created in onCreateView only when a context exists, then handed to the adapter so that row
     * taps and option requests come back through its callbacks.
     */
    private ForumDiscussionsFragmentViewModel mViewModel;

    private ForumView mForumHeaderView;
    private ScrollToTopView mScrollToTopButton;

    /**
     * Copied into the inherited mLoadLimit in onCreate, so changing this field afterwards does not
     * change the copy already taken.
     */
    public int LOAD_LIMIT = 20;
    private Forum mForum;

    /**
     * Kept as fields so the same instances can be unregistered later, both in onDestroy and when
     * initViews runs again.
     */
    private BroadcastReceiver mDiscussionCreatedReceiver;
    private BroadcastReceiver mDiscussionUpdatedReceiver;
    private BroadcastReceiver mDiscussionDeletedReceiver;

    private BroadcastReceiver mForumUpdatedReceiver;
    private BroadcastReceiver mForumDeletedReceiver;

    private CustomBottomSheetFragment mFilterBottomSheet;

    /**
     * The adapter is given this exact list, so any change made here must be followed by a notify
     * call on mAdapter to keep the rows in step.
     */
    private ArrayList<ForumDiscussion> mDataset;

    // filters
    private DiscussionFilters mSelectedFilter = DiscussionFilters.ALL;
    /**
     * Blocks a second filter sheet from opening while the first tap's 500 ms window is still open.
     */
    private boolean mOpeningFilterBottomSheet = false;
    /**
     * Each value carries the key sent to the server as the "filters" request parameter.
     */
    private enum DiscussionFilters {
        ALL(""),
        FOLLOWED("followed"),
        CONTRIBUTED_TO("contributed_to");

        private final String mFieldKey;

        DiscussionFilters(String fieldKey) {
            mFieldKey = fieldKey;
        }

        @Override
        public String toString() {
            // Returning the key instead of the constant name lets getData pass the filter straight
            // into the request parameters.
            return mFieldKey;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mDataset = new ArrayList<>();
        // The color helper is created here and handed to the adapter.
        mAdapter = new ForumDiscussionsListRecyclerAdapter(mDataset, new ForumDiscussionColorUtils());
        ((ForumDiscussionsListRecyclerAdapter)mAdapter).setForumDiscussionCallbacks(new ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks() {
            @Override
            public String formatAuthorAndATimestampString(String authorName, String timestamp) {
                // Fills the author-and-timestamp string resource with the author name and with the
                // timestamp formatted as month, day and time.
                return String.format(
                        getResources().getString(R.string.forum_discussion_author_and_timestamp),
                        authorName,
                        TimestampUtils.getMonthDayTimeString(getContext(), timestamp)
                );
            }
        });

        // Must run before the first getData, so the page size is in place when the base request
        // parameters are built.
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_discussions, container, false);

        mRecyclerLayout = view.findViewById(R.id.forum_discussions_recycler_layout);
        mForumHeaderView = view.findViewById(R.id.forum_discussions_forum_header);
        mScrollToTopButton = view.findViewById(R.id.forum_discussions_scroll_top_button);


        // initViews uses the recycler layout, header and scroll button assigned just above, so
        // these lookups must come first.
        initViews();
        finishViewInit();

        if (getContext() != null) {
            // The context is cast to AppCompatActivity to reach the Application that the view
            // model is built with.
            mViewModel = new ForumDiscussionsFragmentViewModel(
                    ((AppCompatActivity) getContext()).getApplication());
            mViewModel.setForumDiscussionsFragmentCallbacks(new ForumDiscussionsFragmentViewModel.ForumDiscussionsFragmentCallbacks() {
                @Override
                public void showOptionsBottomSheet(ForumDiscussion discussion) {
                    showDiscussionOptionsBottomSheet(discussion);
                }

                @Override
                public void handleForumDiscussionClickEvent(ForumDiscussion forumDiscussion) {
                    if (getContext() != null) {
                        // The subscription check comes first, so when an upgrade is required the
                        // replies screen is never opened, even if the forums module is loaded.
                        if (Dalrador.isCommunityRoleUpgradeRequired()) {
                            Intent opening = new Intent(android.content.Intent.ACTION_VIEW);
                            opening.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));
                            getContext().startActivity(opening);
                        } else if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
                            DLog.i("Opening DiscussionRepliesActivity with discussion: ");
                            DLog.logLongResponse(Dalrador.mGson.toJson(forumDiscussion));
                            Intent opening = new Intent(android.content.Intent.ACTION_VIEW);
                            opening.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
                            // The discussion travels as JSON under the "data" extra, the same key
                            // the broadcast receivers below read.
                            opening.putExtra("data", Dalrador.mGson.toJson(forumDiscussion));
                            getContext().startActivity(opening);
                        }
                    }
                }
            });
            ((ForumDiscussionsListRecyclerAdapter)mAdapter).setViewModel(mViewModel);
        }

        return view;
    }

    private void initViews() {
        if (getContext() != null) {
            // showLastDivider also draws a divider under the final row.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(R.color.neutral_50)
                            .build());

            mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
                @Override
                public void onButtonClicked() {
                    openForumDiscussionCreateActivity();
                }
            });

            mForumHeaderView.enableDiscussionListMode();
            mForumHeaderView.setData(mForum);

            mScrollToTopButton.setRecyclerView(mRecyclerLayout.getRecyclerView());

            // Checking only the created receiver is enough because all five receivers are assigned
            // together in this method, so either all are set or none are.
            if (mDiscussionCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionCreatedReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionUpdatedReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionDeletedReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumUpdatedReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumDeletedReceiver);
            }

            // set the broadcast receiver for when the user creates a new discussion.
            // we will watch for this notice and add the new discussion to the top of the dataset
            mDiscussionCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Gson returns null when the extra is missing, and the null check then drops
                    // the broadcast without touching the list.
                    ForumDiscussion newDiscussion = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ForumDiscussion.class);

                    if (newDiscussion != null) {
                        handleDiscussionCreated(newDiscussion);
                    }
                }
            };

            mDiscussionUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ForumDiscussion updatedDiscussion = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ForumDiscussion.class);

                    if (updatedDiscussion != null) {
                        handleDiscussionUpdated(updatedDiscussion);
                    }
                }
            };

            mDiscussionDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the id of the parsed discussion is used; removal is matched by id, not
                    // by the rest of its fields.
                    ForumDiscussion updatedDiscussion = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ForumDiscussion.class);

                    if (updatedDiscussion != null) {
                        handleDiscussionDeleted(updatedDiscussion.id);
                    }
                }
            };

            // The three discussion receivers are registered here and unregistered in onDestroy.
            // Since onCreateView can run again for the same instance, each pass first unregisters
            // the receivers of the earlier pass.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDiscussionCreatedReceiver,
                    new IntentFilter("com.dalrador.discussion.created")
            );
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDiscussionUpdatedReceiver,
                    new IntentFilter("com.dalrador.discussion.updated")
            );
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDiscussionDeletedReceiver,
                    new IntentFilter("com.dalrador.discussion.deleted")
            );

            // The forum receivers are registered and unregistered alongside the discussion
            // receivers.
            mForumUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Forum updatedForum = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Forum.class);

                    handleForumUpdated(updatedForum);
                }
            };

            mForumDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleForumDeleted();
                }
            };

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mForumUpdatedReceiver,
                    new IntentFilter("com.dalrador.forum.updated")
            );
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mForumDeletedReceiver,
                    new IntentFilter("com.dalrador.forum.deleted")
            );
        }
    }

    private void showFiltersBottomSheet() {
        if (getContext() != null && getFragmentManager() != null) {
            // A new sheet is built on every call, so its selected mark always matches
            // mSelectedFilter at the moment it opens; the options are listed as all, contributed
            // to, then followed.
            mFilterBottomSheet = CustomBottomSheetFragment.newInstance()
                    .setTitle(getResources().getString(R.string.forums__forum_discussion__filters_title))
                    .addOption(getContext(),
                            new CustomBottomSheetOption()
                                    .setTitle(getResources().getString(R.string.forums__forum_discussion__filter_all_discussions))
                                    .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                        @Override
                                        public void onOptionSelected(Object resultObject) {
                                            handleFilterSelected(DiscussionFilters.ALL);

                                        }
                                    })
                                    .setSelected(mSelectedFilter == DiscussionFilters.ALL)
                    )
                    .addOption(getContext(),
                            new CustomBottomSheetOption()
                                    .setTitle(getResources().getString(R.string.forums__forum_discussion__filters_contributed_to))
                                    .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                        @Override
                                        public void onOptionSelected(Object resultObject) {
                                            handleFilterSelected(DiscussionFilters.CONTRIBUTED_TO);
                                        }
                                    })
                                    .setSelected(mSelectedFilter == DiscussionFilters.CONTRIBUTED_TO)
                    )
                    .addOption(getContext(),
                            new CustomBottomSheetOption()
                                    .setTitle(getResources().getString(R.string.forums__forum_discussion__filters_followed_discussions))
                                    .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                        @Override
                                        public void onOptionSelected(Object resultObject) {
                                            handleFilterSelected(DiscussionFilters.FOLLOWED);
                                        }
                                    })
                                    .setSelected(mSelectedFilter == DiscussionFilters.FOLLOWED)
                    );

            // Uses getFragmentManager here, unlike the discussion options sheet, which uses the
            // activity's support fragment manager.
            mFilterBottomSheet.show(getFragmentManager(), "forum_discussions_filter_bottom_sheet");
        }
    }

    private void handleFilterSelected(DiscussionFilters filter) {
        // While a load is in progress the tap is ignored entirely: mSelectedFilter stays the same
        // and the sheet stays open.
        if (!mRecyclerLayout.isLoadingData()) {
            // determine if we need to refresh data or not.
            // we only refresh if the selection changed
            if (filter != mSelectedFilter) {
                mSelectedFilter = filter;

                // The sheet is dismissed before refresh, which clears the list and shows the
                // loader.
                mFilterBottomSheet.dismiss();

                refresh();
            }
        }
    }

    private void showDiscussionOptionsBottomSheet(ForumDiscussion discussion) {
        // The options come from the discussion itself through getBottomSheetOptions, so this
        // fragment does not decide which actions appear.
        CustomBottomSheetFragment.newInstance()
                .setTitle(getResources().getString(R.string.forums__forum_discussion__discussion_options_sheet_title))
                .addOptions(getContext(), discussion.getBottomSheetOptions(getContext()))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "forum_discussions_filter_bottom_sheet");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_forum_discussions_fragment, menu);
        // The create item is inflated every time but shown only when PermissionUtils allows
        // creating forum discussions.
        menu.findItem(R.id.menu_forum_discussions_fragment_create_menu_item)
                .setVisible(PermissionUtils.canCreateForumDiscussions());
        inflater.inflate(R.menu.filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == R.id.menu_forum_discussions_fragment_create_menu_item) {
                // open the create discussion activity
                openForumDiscussionCreateActivity();

                return true;
            } else if (item.getItemId() == R.id.action_filter) {
                // open the filters bottom sheet
                if (!mRecyclerLayout.isLoadingData()) {
                    // Example: taps at 0 ms and 300 ms open one sheet, because the flag is still
                    // true; a tap at 600 ms opens another, because the runnable has reset the flag
                    // at 500 ms.
                    if (!mOpeningFilterBottomSheet) {
                        mOpeningFilterBottomSheet = true;
                        showFiltersBottomSheet();

                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mOpeningFilterBottomSheet = false;
                                    }
                                },
                                500);
                    }
                }

                return true;
            } else if (item.getItemId() == R.id.menu_forum_discussions_fragment_search_item) {
                // open the search activity
                getContext().startActivity(
                        ForumSearchActivity.newIntent(getContext(), mForum)
                );

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initialize() {
        // mIsInitialized makes the first fetch run once per instance; later pages come through
        // onNextPage, and full reloads come through refresh.
        if (!mIsInitialized) {
            mIsInitialized = true;

            // fetch discussions
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getContext() != null) {
            // Receivers are unregistered only when a context is still available at this point.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionCreatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionDeletedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mForumDeletedReceiver);
        }
    }

    @Override
    public int getTitle() {
        return R.string.forums__forum__title;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        if (mRecyclerLayout != null) {
            // The loader is shown before the loading check, so it also appears while a refresh is
            // waiting on the retry below.
            mRecyclerLayout.showLoader();

            // check if the recycler layout is loading data
            // we don't want to refresh while data is still loading
            if (!mRecyclerLayout.isLoadingData()) {
                // call the super's refresh method
                // this takes care of some page logistics
                super.refresh();

                // clear the list
                mDataset.clear();
                // refresh the recycler adapter
                mAdapter.notifyDataSetChanged();

                // fetch discussions
                getData();
            } else {
                // currently still loading other data
                // wait 100 milliseconds before trying again
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                refresh();
                            }
                        },
                        100);
            }
        }
    }

    private void openForumDiscussionCreateActivity() {
        // Needs both a forum, for its id, and an attached activity; if either is missing the tap
        // does nothing.
        if (mForum != null && getLifecycleActivity() != null) {
            getLifecycleActivity().startActivity(
                    ForumDiscussionCreateActivity.newIntent(
                            getContext(),
                            mForum.id,
                            ContentAction.CREATE
                    )
            );
        }
    }

    @Override
    public void getData() {
        // The base getData runs first, and nothing is requested while mForum is null.
        super.getData();

        if (mForum != null) {
            final String endpoint = Endpoints.Companion.getForumDiscussions(mForum.id);
            // The base parameters are copied into a new map so that adding "filters" leaves the
            // map returned by getBaseRequestParams unchanged.
            HashMap<String, Object> requestParams = new HashMap<>(getBaseRequestParams());
            requestParams.put("filters", mSelectedFilter.toString());

            Request.get(getContext(), endpoint, requestParams, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    // Each successful page is parsed as ForumDiscussionsResponse and appended by
                    // renderData.
                    renderData(Dalrador.mGson.fromJson(response, ForumDiscussionsResponse.class));
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String message) {
                    // Passes the endpoint, status and message to the base failure handling,
                    // together with the localized load error text.
                    onGetDataFailure(endpoint, statusCode, message, getResources().getString(R.string.forums__forum_discussion__load_discussions_error));
                }

                @Override
                protected void onFailureCompletion() {
                    // Completion of a failure is forwarded separately to the base class through
                    // onGetDataFailureComplete.
                    onGetDataFailureComplete();
                }
            });
        }
    }

    private void renderData(ForumDiscussionsResponse response) {
        // add each new item to the dataset
        mDataset.addAll(Arrays.asList(response.data));

        // refresh the recycler adapter
        mAdapter.notifyDataSetChanged();

        // The whole response is handed to the base class's finishRenderData after the rows are
        // shown.
        finishRenderData(response);
    }

    // finds a discussion within the data set that has an id matching the passed id
    // this function will return null if the discussion was not found within the dataset
    private ForumDiscussion findDiscussionWithId(int discussionId) {
        // A linear scan that returns the first discussion whose id matches; the list size is read
        // once, before the loop starts.
        for (int i = 0, c = mDataset.size(); i < c; i++) {
            if (discussionId == mDataset.get(i).id) {
                return mDataset.get(i);
            }
        }

        return null;
    }

    // this is called from the broadcast receiver. this will only be called when another part of the app
    // deletes a discussion. we need to check to make sure the discussion
    // exists in this dataset before removing and updating the recyclerview
    private void handleDiscussionDeleted(int discussionId) {
        ForumDiscussion discussion = findDiscussionWithId(discussionId);
        if (discussion != null) {
            // The position is looked up so that only the removed row is notified, not the whole
            // list.
            int discussionIndex = mDataset.indexOf(discussion);
            mDataset.remove(discussionIndex);
            mAdapter.notifyItemRemoved(discussionIndex);

            if (mRecyclerLayout != null) {
                // With the last row gone the empty view is shown; otherwise it is hidden.
                if (mAdapter.getItemCount() == 0) {
                    mRecyclerLayout.showNoContentView();
                } else {
                    mRecyclerLayout.hideNoContentView();
                }
            }
        }
    }

    // this is called from the broadcast receiver. this will only be called when another part of the app
    // creates a discussion. this can be called even if this is not the forum they wrote
    // the discussion in. to be safe we will add this discussion to the top of this dataset
    private void handleDiscussionCreated(ForumDiscussion discussion) {
        // Inserting at index 0 and notifying only that position animates in a single new row.
        mDataset.add(0, discussion);
        mAdapter.notifyItemInserted(0);

        if (mRecyclerLayout != null) {
            mRecyclerLayout.hideNoContentView();

            if (mRecyclerLayout.getRecyclerView() != null) {
                // Scrolls to the top so that the inserted discussion is visible.
                mRecyclerLayout.getRecyclerView().scrollToPosition(0);
            }
        }
    }

    // this is called from the broadcast receiver. this will only be called when another part of the app
    // updates a discussion. we need to check to make sure the discussion
    // exists in this dataset before changing any data and updating the recyclerview
    private void handleDiscussionUpdated(ForumDiscussion discussion) {
        // Replaces the first discussion with the same id and refreshes only that row; if no id
        // matches, nothing changes.
        for (int i = 0, c = mDataset.size(); i < c; i++) {
            if (mDataset.get(i).id == discussion.id) {
                mDataset.set(i, discussion);
                mAdapter.notifyItemChanged(i);

                return;
            }
        }
    }

    /**
     * Must be called after onCreateView, because it writes to mForumHeaderView, which is assigned
     * there.
     */
    public void setForum(Forum forum) {
        mForum = forum;
        mForumHeaderView.setData(forum);
    }

    private void handleForumUpdated(Forum updatedForum) {
        // The parsed forum replaces mForum, so later fetches, searches and creations use the
        // updated forum.
        setForum(updatedForum);
    }

    private void handleForumDeleted() {
        // Closing the host activity only applies when the context is an AppCompatActivity;
        // otherwise the deletion broadcast is ignored.
        if (getContext() != null && getContext() instanceof AppCompatActivity) {
            // close the hosting activity
            ((AppCompatActivity) getContext()).finish();
        }
    }
}
