/*
 * Shows a forum discussion followed by its replies in a recycler list, loading the discussion
 * first and then a page of replies, optionally centred on an anchor reply. The list mDataset is
 * shared with the adapter and keeps a fixed shape: the discussion at index 0, a
 * BidirectionalPaginator at index 1 when the server returns one, then the replies, or a
 * NoContentModel after the discussion when there are none. initialize calls getDiscussionData,
 * whose success stores the discussion and anchor and then calls getData; each reply page goes
 * through renderData, and loadPrevious inserts earlier pages right after the paginator. Local
 * broadcasts for discussion updates and for replies being created, updated or deleted patch the
 * list in place or trigger a full refresh.
 */
package com.dalrador.androidnative.forums.fragments;

import android.content.BroadcastReceiver;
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
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.activities.DiscussionReplyCreateActivity;
import com.dalrador.androidnative.forums.adapters.DiscussionRepliesListRecyclerAdapter;
import com.dalrador.androidnative.forums.interfaces.DiscussionRepliesPaginationListener;
import com.dalrador.androidnative.forums.interfaces.InitialReplyUpdatedListener;
import com.dalrador.androidnative.forums.models.DiscussionRepliesResponse;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class DiscussionRepliesFragment extends RecyclerDalradorFragment {

    /**
     * Page size copied into mLoadLimit in onCreate; since it is a mutable static, changing it
     * affects only fragments created afterwards.
     */
    public static int LOAD_LIMIT = 25;

    /**
     * Fixed slots in mDataset: the discussion sits at 0 and a bidirectional paginator at 1, so
     * replies from earlier pages are inserted at index 2.
     */
    private final int INITIAL_REPLY_INDEX = 0;
    private final int PAGINATOR_INDEX = 1;

    /**
     * Created once in onCreate and handed to the adapter; updateWithPaginator returns the same
     * instance it receives, so the adapter keeps reading this list.
     */
    private ArrayList<Object> mDataset;

    /**
     * -1 means unset; getDiscussionData does nothing until both forum and discussion ids hold real
     * values.
     */
    private int mForumId = -1;
    private int mDiscussionId = -1;
    /**
     * Anchor reply id, or -1 for none; when set, getData asks for the page containing this reply
     * and renderData scrolls to it and then clears it.
     */
    private int mReplyId = -1;
    /**
     * Latest discussion, set by setInitialReply or by the initial reply listener; it is placed at
     * index 0 and attached to every loaded reply.
     */
    private ForumDiscussion mDiscussion;

    /**
     * All four receivers are recreated each time the view is created, and the previous instances
     * are unregistered first.
     */
    private BroadcastReceiver mDiscussionUpdatedReceiver;
    private BroadcastReceiver mReplyCreatedReceiver;
    private BroadcastReceiver mReplyDeletedReceiver;
    private BroadcastReceiver mReplyUpdatedReceiver;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Stores the updated discussion and broadcasts it when the initial reply changes
     */
    private InitialReplyUpdatedListener mInitialReplyUpdatedListener =
        new InitialReplyUpdatedListener() {
            @Override
            public void onInitialReplyUpdated(ForumDiscussion discussion) {
                // The check is made against the current discussion, not the incoming one, so
                // updates are ignored until a discussion with replies has loaded.
                if (discussion == null || mDiscussion == null ||
                    mDiscussion.replies == null) {
                    return;
                }

                mDiscussion = discussion;

                // This action is the one mDiscussionUpdatedReceiver listens for, so while
                // registered the update also returns to this fragment through
                // handleDiscussionUpdated.
                Intent intent = new Intent("com.dalrador.discussion.updated")
                    .putExtra("data", Dalrador.mGson.toJson(discussion));

                if (getContext() != null) {
                    LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(intent);
                }
            }
        };

    /**
     * Loads the previous replies when the leading pagination button is clicked
     */
    private DiscussionRepliesPaginationListener mDiscussionRepliesPaginationListener =
        new DiscussionRepliesPaginationListener() {
            @Override
            public void onLeadingPaginationButtonClicked() {
                // loadPrevious validates the paginator itself, so the click needs no checks here.
                loadPrevious();
            }
        };

    public DiscussionRepliesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built before the adapter so both share one instance; because it lives in
        // onCreate, loaded data outlasts recreation of the view.
        mDataset = new ArrayList<>();
        mAdapter = new DiscussionRepliesListRecyclerAdapter(mDataset,
            mInitialReplyUpdatedListener, mDiscussionRepliesPaginationListener);
        mLoadLimit = LOAD_LIMIT;

        // Show the option menu for this fragment
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discussion_replies,
            container, false);

        mRecyclerLayout = (RecyclerLayout) view.findViewById(
            R.id.discussion_replies_recycler_layout);

        mCoordinatorLayout = view.findViewById(
            R.id.discussion_replies_coordinator_layout);

        initViews();
        finishViewInit();

        // Checking one field is enough because all four receivers are assigned together;
        // unregistering first leaves a single live receiver per action when the view is recreated.
        if (getContext() != null && mDiscussionUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDiscussionUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReplyCreatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReplyUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReplyDeletedReceiver);
        }

        mDiscussionUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Each payload is JSON under the "data" extra, the same key and Gson instance this
                // class uses when it sends broadcasts.
                ForumDiscussion discussion = Dalrador.mGson.fromJson(
                    intent.getStringExtra("data"), ForumDiscussion.class);

                handleDiscussionUpdated(discussion);
            }
        };

        mReplyCreatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DiscussionReply reply = Dalrador.mGson.fromJson(intent.getStringExtra(
                    "data"), DiscussionReply.class);

                handleReplyCreated(reply);
            }
        };

        mReplyUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DiscussionReply reply = Dalrador.mGson.fromJson(intent.getStringExtra(
                    "data"), DiscussionReply.class);

                handleReplyUpdated(reply);
            }
        };

        mReplyDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DiscussionReply reply = Dalrador.mGson.fromJson(intent.getStringExtra(
                    "data"), DiscussionReply.class);

                // Only the id of the deleted reply is used to find it in the list.
                handleReplyDeleted(reply.id);
            }
        };

        // Register the receivers
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mDiscussionUpdatedReceiver, new IntentFilter("com.dalrador.discussion.updated"));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mReplyCreatedReceiver, new IntentFilter("com.dalrador.discussion.reply.created"));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mReplyUpdatedReceiver, new IntentFilter("com.dalrador.discussion.reply.updated"));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mReplyDeletedReceiver, new IntentFilter("com.dalrador.discussion.reply.deleted"));
        }

        return view;
    }

    private void initViews() {
        if (getContext() != null) {
            // showLastDivider also draws a divider below the final row.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_50)
                    .build()
            );
        }
    }

    private void launchCreateNewReply() {
        // A new reply needs the forum id as well as the discussion id, so nothing happens until a
        // discussion with its forum has loaded.
        if (mDiscussion == null || mDiscussion.forum == null) {
            return;
        }

        // For a closed discussion a toast is shown instead of opening the reply editor.
        if (mDiscussion.isClosed) {
            Toast.makeText(getContext(),
                R.string.forums__forum_discussion__discussion_closed_replies_disabled_error,
                Toast.LENGTH_SHORT).show();
            return;
        }

        // getLifecycleActivity is null while detached, and then the editor is not started.
        if (getLifecycleActivity() != null) {
            Intent intent = DiscussionReplyCreateActivity.newIntent(getContext(),
                mDiscussion.forum.id, mDiscussion.id);

            getLifecycleActivity().startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(com.dalrador.androidnative.core.R.menu.menu_discussion_replies_fragment, menu);
        MenuItem menuItem = menu.findItem(
            com.dalrador.androidnative.core.R.id.menu_discussion_replies_fragment_create_menu_item);

        // The create item is shown only when PermissionUtils allows it; its selection is handled
        // in onOptionsItemSelected.
        if (PermissionUtils.canCreateDiscussionReplies()) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() ==
            com.dalrador.androidnative.core.R.id.menu_discussion_replies_fragment_create_menu_item) {

            launchCreateNewReply();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initialize() {
        // mIsInitialized makes repeated calls load only once; refresh is the path that reloads.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getDiscussionData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the receivers
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mDiscussionUpdatedReceiver);

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mReplyCreatedReceiver);

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mReplyUpdatedReceiver);

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mReplyDeletedReceiver);
        }
    }

    @Override
    public int getTitle() {
        return R.string.forums__forum_discussion__title;
    }

    @Override
    public void refresh() {
        // Without a view there is no loader to show and no list to reset.
        if (mRecyclerLayout == null) {
            return;
        }

        mRecyclerLayout.showLoader();

        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // The anchor is cleared before reloading. handleReplyCreated sets mReplyId after calling
            // refresh, and the last-read id can still supply a new anchor.
            mReplyId = -1;
            // Clearing the list matters because renderData re-adds the discussion at index 0 only
            // when the list is empty.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getDiscussionData();
        } else {
            // Retry once the current load has finished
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
        // The same request as the first load; without an anchor the page comes from the base
        // request params.
        getData();
    }

    /**
     * @return the {@link BidirectionalPaginator} or null if not present
     * in the data set
     */
    private BidirectionalPaginator getPaginator() {
        // Returns the object stored in the list, so changes to its fields show up in the list
        // directly.
        if (containsPaginatorObjectAtCorrectIndex(mDataset)) {
            return (BidirectionalPaginator) mDataset.get(PAGINATOR_INDEX);
        }

        return null;
    }

    private void toggleBidirectionalPaginatorLoader(boolean state) {
        BidirectionalPaginator paginator = getPaginator();

        if (paginator != null) {
            paginator.isLoading = state;
            // The set stores the same object again; notifyItemChanged is what redraws the
            // paginator row.
            mDataset.set(PAGINATOR_INDEX, paginator);
            mAdapter.notifyItemChanged(PAGINATOR_INDEX);
        }
    }

    /**
     * After a successful previous load this makes slot 1 track the earliest page shown, for
     * example 3 becomes 2 after page 2 arrives.
     */
    private void decrementBidrectionalPageNumber() {
        BidirectionalPaginator paginator = getPaginator();

        if (paginator != null) {
            paginator.pageNumber--;
            mDataset.set(PAGINATOR_INDEX, paginator);
            mAdapter.notifyItemChanged(PAGINATOR_INDEX);
        }
    }

    @Override
    public void getData() {
        super.getData();

        final String endpoint = Endpoints.Companion.getDiscussionReplies(mForumId,
            mDiscussionId);
        // With an anchor, createGetDataRequestParams swaps the page parameter for reply_id.
        final Map<String, Object> params = createGetDataRequestParams(
            getBaseRequestParams(), mReplyId);

        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers,
                String responseString) {

                // false appends the replies after whatever is already listed.
                renderData(Dalrador.mGson.fromJson(responseString,
                    DiscussionRepliesResponse.class), false);
            }

            @Override
            public void onFailure(int statusCode, Headers headers,
                String responseString) {
                // Failures are passed to the base class together with this screen's error text.
                onGetDataFailure(endpoint, statusCode, responseString,
                    getResources().getString(
                        R.string.forums__forum_discussion__load_discussions_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Load the previous page of {@link DiscussionReply} objects. (for bi-directional pagination)
     */
    private void loadPrevious() {
        BidirectionalPaginator paginator = getPaginator();

        // A missing paginator or a pageNumber below 1 sends a warning report and skips the
        // request.
        if (!canLoadPreviousPage(paginator)) {
            RavenUtils.reportWarning(new Exception(
                "Attempted to load previous page in discussion with an invalid paginator"), null);
            return;
        }

        String endpoint = Endpoints.Companion.getDiscussionReplies(mForumId,
            mDiscussionId);
        Map<String, Object> params = createLoadPreviousRequestParams(
            getBaseRequestParams(), paginator);

        // The paginator row shows a loader during the request; it is cleared in onSuccess on
        // success and in onFailureCompletion on failure.
        toggleBidirectionalPaginatorLoader(true);

        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                // renderData with true inserts at index 2 and replaces the paginator object at
                // slot 1, so the loader toggle and the decrement must follow it or they would
                // change the discarded object.
                renderData(Dalrador.mGson.fromJson(responseString,
                    DiscussionRepliesResponse.class), true);

                toggleBidirectionalPaginatorLoader(false);
                decrementBidrectionalPageNumber();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.forums__forum_discussion__load_previous_replies_error,
                        Toast.LENGTH_LONG).show();
                }
                HashMap<String, String> context = new HashMap<>();
                context.put("server_error", responseString);
                RavenUtils.reportError(new Exception(
                    "There was an error loading previous pagination in a discussion."), context);
            }

            @Override
            protected void onFailureCompletion() {
                toggleBidirectionalPaginatorLoader(false);
            }
        });
    }

    /**
     * Use the provided forumId and discussionId to get the {@link ForumDiscussion} object
     * we are using as the first item of the data set
     */
    private void getDiscussionData() {
        // If setInitialReplyIds was never called, nothing loads and nothing is rendered.
        if (mDiscussionId == -1 || mForumId == -1) {
            return;
        }

        final String endpoint =
            Endpoints.Companion.getDiscussion(mForumId, mDiscussionId);

        Request.get(getContext(), endpoint, getBaseRequestParams(),
            new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers,
                    String responseString) {
                    // setInitialReply also takes the discussion and forum ids from the response
                    // and replaces slot 0 if the list is already rendered.
                    setInitialReply(Dalrador.mGson.fromJson(responseString,
                        ForumDiscussion.class));

                    // The last-read reply becomes the anchor only when none was already given, so
                    // setReplyId(42) wins over a lastReadReplyId of 17.
                    if (mDiscussion.lastReadReplyId != null &&
                        mReplyId == -1) {
                        mReplyId = mDiscussion.lastReadReplyId;
                    }

                    // Replies are requested only after the discussion arrives, so renderData has a
                    // discussion to place at index 0.
                    getData();
                }

                @Override
                public void onFailure(int statusCode, Headers headers,
                    String responseString) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.forums__forum_discussion__load_discussion_error, Toast.LENGTH_LONG)
                            .show();
                    }
                    HashMap<String, String> context = new HashMap<>();
                    context.put("server_error", responseString);
                    RavenUtils.reportError(new Exception(
                        "There was an error loading discussion data."), context);
                }

                @Override
                protected void onFailureCompletion() {

                }
            });
    }

    /**
     * Merges a reply page into mDataset; isLoadingPrevious chooses between inserting after the
     * paginator and appending at the end.
     */
    private void renderData(DiscussionRepliesResponse response, boolean isLoadingPrevious) {
        // Add the discussion if this is the call after the discussion call comes in
        // otherwise set the discussion on the replies
        if (mDiscussion != null && mDataset.size() == 0) {
            // The discussion is added only on the first render after a clear; later pages leave
            // slot 0 alone.
            mDataset.add(mDiscussion);
        }

        // Maintain the discussions reference in the replies
        if (response.data != null) {
            for (DiscussionReply reply : response.data) {
                reply.setDiscussion(mDiscussion);
            }
        }

        if (response.data == null || response.data.length == 0) {
            // If there aren't any replies show the empty message below the discussion
            if (mDataset.size() == 1) {
                mDataset.add(new NoContentModel());
            }
        } else {
            // Removing the placeholder first frees slot 1: [discussion, NoContent] becomes
            // [discussion], the paginator is appended at 1, then the replies follow.
            removeNoContentView();
            mDataset = updateWithPaginator(mDataset, response.paginator);

            // An anchored request sends reply_id instead of page, so the page actually returned is
            // read from the response into mCurrentPage.
            if (mReplyId != -1) {
                mCurrentPage = response.paginator.pageNumber;
            }

            if (isLoadingPrevious) {
                // Index 2 relies on the discussion at 0 and the paginator at 1.
                mDataset.addAll(2, Arrays.asList(response.data));
            } else {
                mDataset.addAll(Arrays.asList(response.data));
            }
        }

        // Replies may be inserted at the front or appended, so the whole list is refreshed.
        mAdapter.notifyDataSetChanged();

        // If we are trying to render a reply with an id
        if (mReplyId != -1) {
            // The anchor is used for one scroll and then cleared, so later pages do not scroll
            // again.
            int index = getIndexThatContainsReplyId(mDataset, mReplyId);

            if (mRecyclerLayout.getRecyclerView() != null && index > -1) {
                mRecyclerLayout.getRecyclerView().smoothScrollToPosition(index);
            }

            mReplyId = -1;
        }

        finishRenderData(response);
    }

    /**
     * Checks if the paginator is in the correct location in @param dataset.
     *
     * Because we have the ability to append to the front of the data set, the
     * paginator is moved from the end to index 1. In other words, at the end of
     * the data set its index is dataset.length - 1. Just after the discussion
     * its index is 1.
     *
     * @param dataset the data set to check for the paginator
     */
    private boolean containsPaginatorObjectAtCorrectIndex(ArrayList<Object> dataset) {
        // Needs at least two items with a paginator in the second slot.
        return dataset.size() >= PAGINATOR_INDEX + 1 &&
            dataset.get(PAGINATOR_INDEX) instanceof BidirectionalPaginator;
    }

    private boolean canLoadPreviousPage(BidirectionalPaginator paginator) {
        // A null paginator or a pageNumber of 0 or below gives false.
        return paginator != null && paginator.pageNumber >= 1;
    }

    private int getNoContentIndex(ArrayList<Object> dataset) {
        for (int i = 0; i < dataset.size(); i++) {
            if (dataset.get(i) instanceof NoContentModel) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The loop does not stop at a match, so the last matching index is returned, or -1 when the id
     * is absent.
     */
    private int getIndexThatContainsReplyId(ArrayList<Object> dataset, int replyId) {
        int index = -1;

        for (int i = 0; i < dataset.size(); i++) {
            if (dataset.get(i) instanceof DiscussionReply) {
                DiscussionReply reply = (DiscussionReply) dataset.get(i);

                if (reply.id == replyId) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Non-bidirectional paginators leave the list unchanged; a one-item list gains the paginator
     * at slot 1; an existing one at slot 1 is replaced; in any other shape nothing changes.
     */
    private ArrayList<Object> updateWithPaginator(ArrayList<Object> dataset,
        BidirectionalPaginator paginator) {

        if (paginator.isBidirectionalPaginator()) {
            if (dataset.size() == 1) {
                dataset.add(paginator);
            } else  if (containsPaginatorObjectAtCorrectIndex(dataset)) {
                // The page at the top of the list is kept, so previous loads start above it.
                paginator.pageNumber =
                    ((BidirectionalPaginator) dataset.get(PAGINATOR_INDEX)).pageNumber;
                dataset.set(PAGINATOR_INDEX, paginator);
            }
        }

        return dataset;
    }

    /**
     * Puts reply_id in the given map and removes page, so the server picks the page holding the
     * reply; without an anchor the map passes through unchanged.
     */
    private Map<String, Object> createGetDataRequestParams(Map<String, Object> params,
        int reply_id) {

        if (reply_id != -1) {
            params.put("reply_id", reply_id);
            params.remove("page");
        }

        return params;
    }

    private Map<String, Object> createLoadPreviousRequestParams(Map<String, Object> params,
        BidirectionalPaginator paginator) {

        // Asks for the page just above the current top page, for example page 3 when pageNumber is
        // 4.
        params.put("page", paginator.pageNumber - 1);

        return params;
    }

    /**
     * Takes effect only if set before the next renderData, which consumes and clears it.
     */
    public void setReplyId(int replyId) {
        mReplyId = replyId;
    }

    /**
     * @param discussion a {@link ForumDiscussion} that will be used as the
     *   first item of the data set.
     */
    public void setInitialReply(ForumDiscussion discussion) {
        // discussion must not be null, since its id is read at once.
        mDiscussion = discussion;
        mDiscussionId = discussion.id;
        setDiscussionForInitialReply();

        if (mDiscussion.forum != null) {
            mForumId = mDiscussion.forum.id;
        }

        // Slot 0 is replaced only once the list has been rendered; before that renderData adds the
        // discussion itself.
        if (mDataset.size() != 0) {
            mDataset.set(INITIAL_REPLY_INDEX, mDiscussion);
        }
    }

    /**
     * Set the forumId and discussionId
     */
    public void setInitialReplyIds(int forum_id, int discussion_id) {
        // Both ids must be set before initialize for getDiscussionData to send any request.
        mForumId = forum_id;
        mDiscussionId = discussion_id;
    }

    /**
     * If the discussion and initial reply exist, set the reply's discussion
     * to the discussion
     */
    private void setDiscussionForInitialReply() {
        if (mDiscussion == null || mDiscussion.replies == null ||
            mDiscussion.replies.initialReply == null) {

            return;
        }

        // Keeps the initial reply linked to the current discussion object.
        mDiscussion.replies.initialReply.setDiscussion(mDiscussion);
    }

    private void removeNoContentView() {
        int index = getNoContentIndex(mDataset);

        if (index > -1) {
            mDataset.remove(index);
            mAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Linear scan that returns the first reply with the id, or null.
     */
    private DiscussionReply findReplyWithId(int replyId) {
        int len = mDataset.size();

        for (int i = 0; i < len; i++) {
            Object object = mDataset.get(i);

            if (object instanceof DiscussionReply) {
                DiscussionReply reply = (DiscussionReply) object;

                if (replyId == reply.id) {
                    return reply;
                }
            }
        }

        return null;
    }

    /**
     * Handle the reply deletion event {@link BroadcastReceiver} events
     */
    private void handleReplyDeleted(int replyId) {
        DiscussionReply reply = findReplyWithId(replyId);

        if (reply != null) {
            // indexOf finds the object the scan just returned, so the removal and the notification
            // use the same position.
            int index = mDataset.indexOf(reply);
            mDataset.remove(index);
            mAdapter.notifyItemRemoved(index);

            // For example [discussion, reply] becomes [discussion] after removal, and the
            // placeholder is then appended.
            if (mDataset.size() == 1) {
                // Only one item is left
                // If it is the no content model, finish the activity
                // otherwise add the no content model
                if (mDataset.get(0) instanceof NoContentModel) {
                    if (getLifecycleActivity() != null) {
                        getLifecycleActivity().finish();

                        // The deletion broadcast is sent after finish() is requested, using the
                        // activity as the context.
                        Intent intent = new Intent("com.dalrador.discussion.deleted")
                            .putExtra("data", Dalrador.mGson.toJson(mDiscussion));

                        LocalBroadcastManager.getInstance(getLifecycleActivity())
                            .sendBroadcast(intent);
                    }
                } else {
                    mDataset.add(new NoContentModel());
                    mAdapter.notifyItemInserted(mDataset.size() - 1);
                }
            }
        }
    }

    /**
     * Handle the reply updated event {@link BroadcastReceiver} events
     */
    private void handleReplyUpdated(DiscussionReply reply) {
        // Only replies already in the list are replaced, by the incoming object as received;
        // updates for replies not loaded are ignored.
        DiscussionReply existentReply = findReplyWithId(reply.id);

        if (existentReply != null) {
            int index = mDataset.indexOf(existentReply);
            mDataset.set(index, reply);
            mAdapter.notifyItemChanged(index);
        }
    }

    private void handleReplyCreated(DiscussionReply reply) {
        // The new reply becomes the scroll anchor once refresh has cleared the old one, and it
        // takes precedence over the last-read reply from the server.
        refresh();
        mReplyId = reply.id;
    }

    /**
     * Handle the discussion updated event {@link BroadcastReceiver} events
     */
    private void handleDiscussionUpdated(ForumDiscussion discussion) {
        // Nothing happens unless slot 0 holds a DiscussionReply.
        if (mDataset.isEmpty() ||
            !(mDataset.get(INITIAL_REPLY_INDEX) instanceof DiscussionReply)) {
            return;
        }

        DiscussionReply initialReply = (DiscussionReply) mDataset.get(INITIAL_REPLY_INDEX);

        // The broadcast's initial reply is preferred; otherwise the current one is kept but still
        // linked to the incoming discussion.
        if (discussion != null && discussion.replies != null &&
            discussion.replies.initialReply != null) {

            initialReply = discussion.replies.initialReply;
        }

        // Maintain the discussion reference
        initialReply.setDiscussion(discussion);
        mDataset.set(INITIAL_REPLY_INDEX, initialReply);
        mAdapter.notifyItemChanged(INITIAL_REPLY_INDEX);
    }
}
