/*
 * Shows forum search results in one of three modes: discussions started by a member, replies
 * written by a member, or discussions whose title matches a typed query. The setters for forum,
 * membership, mode and query reset or extend the shared result list and start loading through
 * getData, which picks one of three request methods by mode. Each request's success handler checks
 * that the membership, mode or query did not change while it was pending, then sets the header,
 * parses the JSON and appends the items. The fragment and its adapter share one list object, so
 * every change to it is followed by notifyDataSetChanged.
 */
package com.dalrador.androidnative.forums.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.databinding.ForumDiscussionViewBinding;
import com.dalrador.androidnative.forums.models.DiscussionReplySearchResultsResponse;
import com.dalrador.androidnative.forums.models.ForumDiscussionSearchResultsResponse;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel;
import com.dalrador.androidnative.forums.views.DiscussionReplySearchResultView;
import com.dalrador.androidnative.forums.views.ForumSearchFilterRightDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Paged search-result screen. mRecyclerLayout, mAdapter, mCurrentPage and mIsInitialized are not
 * declared here; they come from RecyclerDalradorFragment.
 */
public class ForumSearchResultsFragment extends RecyclerDalradorFragment {
    private TextView mHeaderTextView;
    /**
     * Prompt shown in title mode until the query has at least three characters; it is hidden in
     * every other mode.
     */
    private PercentFrameLayout mStartSearchingHelper;
    private Forum mForum;
    private Membership mMembership;
    /**
     * A null mode is treated in getData the same as DISCUSSIONS_BY_AUTHOR.
     */
    private ForumSearchFilterRightDrawer.ForumSearchModes mSearchMode;
    /**
     * The setters start a title search only when this holds more than two characters;
     * getDiscussionsByTitle itself only rejects null or empty.
     */
    private String mSearchQuery;
    private ForumDiscussionsFragmentViewModel mViewModel;
    /**
     * Holds ForumDiscussion and DiscussionReply objects together; the adapter reads this same list
     * instance, so it is cleared and appended in place and never replaced.
     */
    private ArrayList<Object> mDataset;

    /**
     * Takes no arguments; forum, membership, mode and query all arrive later through the setters.
     */
    public static ForumSearchResultsFragment newInstance() {
        ForumSearchResultsFragment fragment = new ForumSearchResultsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView hands it to the adapter, so the fragment and adapter
        // share this one list for the fragment's whole life.
        mDataset = new ArrayList<Object>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forum_search_results, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.forum_search_result_fragment_recycler_layout);
        mHeaderTextView = (TextView) rootView.findViewById(R.id.forum_search_result_fragment_header);
        mStartSearchingHelper = (PercentFrameLayout) rootView.findViewById(R.id.forum_search_results_empty_search_helper_container);

        // The adapter keeps this reference, so later clear and addAll calls on mDataset followed
        // by notifyDataSetChanged update the rows without building a new adapter.
        mAdapter = new ForumSearchResultsAdapter(mDataset);

        ((ForumSearchResultsAdapter) mAdapter).setForumDiscussionCallbacks(new ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks() {
            @Override
            public String formatAuthorAndATimestampString(String author, String timestamp) {
                // Fills the author-and-timestamp resource template with the author and the
                // TimestampUtils month-day-time string for the raw timestamp.
                String authorAndTimestampFormattedString = String.format(
                        getResources().getString(R.string.forum_discussion_author_and_timestamp),
                        author,
                        TimestampUtils.getMonthDayTimeString(getContext(), timestamp)
                );
                return authorAndTimestampFormattedString;
            }
        });
        ((ForumSearchResultsAdapter) mAdapter).setDiscussionReplyCallback(new DiscussionReplySearchResultView.DiscussionReplySearchResultViewCallback() {
            @Override
            public void onDiscussionReplySelected(DiscussionReply discussionReply) {
                // A detached fragment has no context, so the tap is ignored.
                if (getContext() != null) {
                    // When a role upgrade is required the subscription screen opens instead of the
                    // replies screen; the activity is named by string, so no class reference is
                    // needed here.
                    if (Dalrador.isCommunityRoleUpgradeRequired()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));
                        getContext().startActivity(intent);
                    } else {
                        // If the forums module is not loaded, nothing opens and the tap is
                        // silently dropped.
                        if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
                            DLog.i("Opening DiscussionRepliesActivity with discussion id: ");
                            DLog.i(String.valueOf(discussionReply.discussionId));

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
                            // The reply path passes three ids (topic as parent_id, discussion as
                            // id, reply as child_id), while the discussion path below passes the
                            // whole discussion as JSON under "data".
                            intent.putExtra("parent_id", discussionReply.topicId);
                            intent.putExtra("id", discussionReply.discussionId);
                            intent.putExtra("child_id", discussionReply.id);
                            getContext().startActivity(intent);
                        }
                    }

                }
            }
        });

        // Runs only after mAdapter has been assigned and its callbacks set.
        finishViewInit();

        if (getContext() != null) {
            // The context is cast to AppCompatActivity, so the host must be one or this throws
            // ClassCastException.
            mViewModel = new ForumDiscussionsFragmentViewModel(((AppCompatActivity) getContext()).getApplication());
            mViewModel.setForumDiscussionsFragmentCallbacks(new ForumDiscussionsFragmentViewModel.ForumDiscussionsFragmentCallbacks() {
                @Override
                public void showOptionsBottomSheet(ForumDiscussion forumDiscussion) {
                    showDiscussionOptionsBottomSheet(forumDiscussion);
                }

                @Override
                public void handleForumDiscussionClickEvent(ForumDiscussion forumDiscussion) {
                    if (getContext() != null) {
                        if (Dalrador.isCommunityRoleUpgradeRequired()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));
                            getContext().startActivity(intent);
                        } else {
                            if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
                                DLog.i("Opening DiscussionRepliesActivity with discussion: ");
                                DLog.logLongResponse(Dalrador.mGson.toJson(forumDiscussion));

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
                                intent.putExtra("data", Dalrador.mGson.toJson(forumDiscussion));
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
            ((ForumSearchResultsAdapter) mAdapter).setViewModel(mViewModel);
        }

        return rootView;
    }

    /**
     * Builds a titled bottom sheet from the options the discussion supplies for this context and
     * shows it on the host activity's support fragment manager under a fixed tag.
     */
    private void showDiscussionOptionsBottomSheet(ForumDiscussion forumDiscussion) {
        CustomBottomSheetFragment.newInstance()
                .setTitle(getResources().getString(R.string.forums__forum_discussion__discussion_options_sheet_title))
                .addOptions(getContext(), forumDiscussion.getBottomSheetOptions(getContext()))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "forum_discussions_filter_bottom_sheet");
    }

    /**
     * Loads only once a membership is also known. It calls getData, not refresh, so results are
     * appended without clearing or waiting for a running load.
     */
    public void setForum(Forum forum) {
        mForum = forum;

        if (mMembership != null) {
            getData();
        }
    }

    /**
     * Refreshes only when a forum is already set, since both discussion URLs are built from
     * mForum.id; refresh clears the list and waits for any running load first.
     */
    public void setMembership(Membership membership) {
        mMembership = membership;

        if (mForum != null) {
            refresh();
        }
    }

    /**
     * Resets paging to 1 and empties the list before the mode takes effect. In title mode the
     * query needs more than two characters: "ab" only shows the helper, "abc" refreshes and hides
     * it. Other modes hide the helper and start no load here.
     */
    public void setSearchMode(ForumSearchFilterRightDrawer.ForumSearchModes searchMode) {
        mSearchMode = searchMode;
        mCurrentPage = 1;
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        if (searchMode == ForumSearchFilterRightDrawer.ForumSearchModes.DISCUSSIONS_BY_TITLE) {
            if (mSearchQuery != null && mSearchQuery.length() > 2) {
                refresh();
                mStartSearchingHelper.setVisibility(View.GONE);
            } else {
                mStartSearchingHelper.setVisibility(View.VISIBLE);
            }
        } else {
            mStartSearchingHelper.setVisibility(View.GONE);
        }
    }

    /**
     * Always resets paging and clears results, and stores the query in every mode, but loads only
     * in title mode with a query longer than two characters. It uses getData directly, so it does
     * not wait for an in-flight load the way refresh does.
     */
    public void setSearchQuery(String searchQuery) {
        mCurrentPage = 1;
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        mSearchQuery = searchQuery;
        if (mSearchMode == ForumSearchFilterRightDrawer.ForumSearchModes.DISCUSSIONS_BY_TITLE) {
            if (mSearchQuery != null && mSearchQuery.length() > 2) {
                getData();
                mStartSearchingHelper.setVisibility(View.GONE);
            } else {
                mStartSearchingHelper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The mIsInitialized flag makes only the first call fetch; later calls do nothing.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (mSearchMode == null) {
            getDiscussionsByAuthor();
            return;
        }

        switch (mSearchMode) {
            case DISCUSSIONS_BY_AUTHOR:
                getDiscussionsByAuthor();
                break;
            case REPLIES_BY_AUTHOR:
                getRepliesByAuthor();
                break;
            case DISCUSSIONS_BY_TITLE:
                if (mSearchQuery != null) {
                    getDiscussionsByTitle();
                }
                break;
        }
    }

    /**
     * mForum.id is read before the membership check, so mForum must be set before this runs. The
     * request asks for discussions filtered to "created" by the given membership_id.
     */
    private void getDiscussionsByAuthor() {
        String url = Endpoints.Companion.getDiscussions(mForum.id);
        Map<String, Object> params = getBaseRequestParams();

        if (mMembership != null) {
            params.put("membership_id", mMembership.id);
            params.put("filters", "created");
        } else {
            // Without a membership there is nothing to search, so loading state is ended here
            // rather than left spinning.
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
            return;
        }

        DLog.v(url);
        DLog.flattenMap(params);

        // Captured so the response handler can tell whether the membership or search mode changed
        // while the request was pending.
        final int requestedMembershipId = mMembership.id;
        final ForumSearchFilterRightDrawer.ForumSearchModes requestedSearchMode = mSearchMode;
        Request.get(getContext(), url, params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseString) {
                        // A response for an older membership is dropped without touching the
                        // loader, because the request for the new membership is still expected to
                        // finish it.
                        if (requestedMembershipId != mMembership.id) {
                            return;
                        }
                        // A mode change means no newer request of this kind owns the loader, so it
                        // is stopped here before returning.
                        if (requestedSearchMode != mSearchMode) {
                            mRecyclerLayout.setLoadingData(false);
                            mRecyclerLayout.hideLoader();
                            return;
                        }

                        String messageString = String.format(getString(R.string.forums__forum_search_results__discussions_by_placeholder), mMembership.displayName);
                        SpannableString spanTxt = new SpannableString(messageString);

                        // Bolds and colours the display name inside the formatted header; for a
                        // header such as "Discussions by Ann", indexOf gives 15 and lastIndex 15 +
                        // 3 = 18, spanning "Ann". Only the first occurrence is styled.
                        int firstIndex = messageString.indexOf(mMembership.displayName);
                        int lastIndex = firstIndex + mMembership.displayName.length();
                        spanTxt.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.neutral_800)), firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mHeaderTextView.setText(spanTxt);

                        DLog.logLongResponse(responseString);
                        // Gson maps the body into the discussion results type, and its data array
                        // is appended to the current list.
                        ForumDiscussionSearchResultsResponse response = Dalrador.mGson.fromJson(responseString, ForumDiscussionSearchResultsResponse.class);
                        renderDiscussionData(response);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String responseString) {
                        DLog.e(responseString);
                        // Failures go to the inherited handlers with the URL and status;
                        // onFailureCompletion runs the inherited completion step after a failure.
                        onGetDataFailure(url, statusCode, responseString, "");
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetDataFailureComplete();
                    }
                }
        );
    }

    /**
     * The URL is keyed only by membership id, so replies are not scoped to mForum, and only the
     * base paging params are sent.
     */
    private void getRepliesByAuthor() {
        if (mMembership != null) {
            String url = Endpoints.Companion.getDiscussionRepliesByAuthor(mMembership.id);
            Map<String, Object> params = getBaseRequestParams();

            DLog.v(url);
            DLog.flattenMap(params);

            // Captured for the same stale-response checks used in getDiscussionsByAuthor.
            final int requestedMembershipId = mMembership.id;
            final ForumSearchFilterRightDrawer.ForumSearchModes requestedSearchMode = mSearchMode;
            Request.get(getContext(), url, params,
                    new CustomHttpResponseHandler() {
                        @Override
                        protected void onSuccess(int statusCode, Headers headers, String responseString) {
                            if (requestedMembershipId != mMembership.id) {
                                return;
                            }
                            if (requestedSearchMode != mSearchMode) {
                                mRecyclerLayout.setLoadingData(false);
                                mRecyclerLayout.hideLoader();
                                return;
                            }

                            // Same header styling as the discussions path, but with the comments
                            // template.
                            String messageString = String.format(getString(R.string.forums__forum_search_results__comments_by_placeholder), mMembership.displayName);
                            SpannableString spanTxt = new SpannableString(messageString);

                            int firstIndex = messageString.indexOf(mMembership.displayName);
                            int lastIndex = firstIndex + mMembership.displayName.length();
                            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.neutral_800)), firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mHeaderTextView.setText(spanTxt);

                            DLog.logLongResponse(responseString);
                            DiscussionReplySearchResultsResponse response = Dalrador.mGson.fromJson(responseString, DiscussionReplySearchResultsResponse.class);
                            renderReplyData(response);
                        }

                        @Override
                        protected void onFailure(int statusCode, Headers headers, String responseString) {
                            DLog.e(responseString);
                            onGetDataFailure(url, statusCode, responseString, "");
                        }

                        @Override
                        protected void onFailureCompletion() {
                            onGetDataFailureComplete();
                        }
                    }
            );
        } else {
            // With no membership the loader is stopped and no request is sent.
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
        }
    }

    private void getDiscussionsByTitle() {
        // mForum must be set, since its id forms the title-search URL.
        String url = Endpoints.Companion.searchDiscussionsByTitle(mForum.id);
        Map<String, Object> params = getBaseRequestParams();
        if (mSearchQuery != null && !mSearchQuery.isEmpty()) {
            params.put("q", mSearchQuery);
        } else {
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
            return;
        }

        DLog.v(url);
        DLog.flattenMap(params);

        // Compared by reference with != in the handler, so any later setSearchQuery call, even
        // with equal text in a new String, marks this response as stale.
        final String requestedSearchQuery = mSearchQuery;
        Request.get(getContext(), url, params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseString) {
                        if (requestedSearchQuery != mSearchQuery) {
                            // No newer title request was started for a short query, so loading
                            // ends here.
                            if (mSearchQuery == null || mSearchQuery.length() <= 2) {
                                mRecyclerLayout.setLoadingData(false);
                                mRecyclerLayout.hideLoader();
                            }
                            return;
                        }

                        // Title results use a fixed header with no member name to highlight.
                        String messageString = getString(R.string.forums__forum_search_results__discussions_by_title_placeholder);
                        mHeaderTextView.setText(messageString);

                        DLog.logLongResponse(responseString);
                        // Only this path guards parsing; an IllegalStateException leaves the list
                        // unchanged and shows the no-content view instead.
                        try {
                            ForumDiscussionSearchResultsResponse response = Dalrador.mGson.fromJson(responseString, ForumDiscussionSearchResultsResponse.class);
                            renderDiscussionData(response);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            DLog.e("There was an error parsing the response");
                            mRecyclerLayout.showNoContentView();
                            mRecyclerLayout.hideLoader();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String responseString) {
                        DLog.e(responseString);
                        onGetDataFailure(url, statusCode, responseString, "");
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetDataFailureComplete();
                    }
                }
        );
    }

    /**
     * Appends rather than replaces, so each page's data array is added after earlier pages;
     * clearing happens only in refresh and the setters. The whole response, not just the items,
     * goes to finishRenderData.
     */
    private void renderDiscussionData(ForumDiscussionSearchResultsResponse response) {
        Collections.addAll(mDataset, response.data);
        mAdapter.notifyDataSetChanged();

        finishRenderData(response);
    }

    /**
     * Same append-then-finish flow as renderDiscussionData, for reply results.
     */
    private void renderReplyData(DiscussionReplySearchResultsResponse response) {
        Collections.addAll(mDataset, response.data);
        mAdapter.notifyDataSetChanged();

        finishRenderData(response);
    }

    /**
     * Shows the loader at once. If a load is running, it re-posts itself every 100 ms until
     * loading ends, then clears the list and fetches from scratch. Each retry calls showLoader
     * again, and each call creates its own Handler on the current thread.
     */
    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    /**
     * Uses the same mode dispatch as the first page; the render methods append, so the new page
     * lands after existing rows.
     */
    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public int getTitle() {
        return 0;
    }


    /**
     * Reads the list it was given by reference and mixes two row kinds, chosen per position by the
     * runtime class of each item.
     */
    public static class ForumSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> mDataset;
        private ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks mForumDiscussionCallback;
        private ForumDiscussionsFragmentViewModel mViewModel;
        private DiscussionReplySearchResultView.DiscussionReplySearchResultViewCallback mDiscussionReplyViewCallback;

        /**
         * The int values are what getItemViewType returns and onCreateViewHolder receives; INVALID
         * covers any item that is neither a discussion nor a reply.
         */
        public enum ViewType {
            INVALID(0),
            DISCUSSION(1),
            REPLY(2);

            int value;

            ViewType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public ForumSearchResultsAdapter(List<Object> dataset) {
            mDataset = dataset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ViewType.REPLY.getValue()) {
                DiscussionReplyViewHolder viewHolder = new DiscussionReplyViewHolder(new DiscussionReplySearchResultView(parent.getContext()));
                return viewHolder;
            }
            ForumDiscussionViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.forum_discussion_view, parent, false);
            ForumDiscussionViewViewModel viewModel = new ForumDiscussionViewViewModel(parent.getContext());

            if (mForumDiscussionCallback != null) {
                viewModel.setForumDiscussionCallbacks(mForumDiscussionCallback);
            }

            ForumDiscussionViewHolder viewHolder = new ForumDiscussionViewHolder(binding);

            viewHolder.setViewModel(viewModel);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // These checks mirror getItemViewType, which keeps the holder casts consistent with
            // the created holder; an item of any other class is left unbound.
            if (mDataset.get(position) instanceof ForumDiscussion) {
                ((ForumDiscussionViewHolder) holder).bind((ForumDiscussion) mDataset.get(position));
            } else if (mDataset.get(position) instanceof DiscussionReply) {
                DiscussionReplyViewHolder viewHolder = (DiscussionReplyViewHolder) holder;
                viewHolder.setData((DiscussionReply) mDataset.get(position));
                // The reply callback is set on every bind, so a callback registered after a holder
                // was created still reaches recycled rows.
                viewHolder.setCallback(mDiscussionReplyViewCallback);
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public void setForumDiscussionCallbacks(ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks callbacks) {
            mForumDiscussionCallback = callbacks;
        }

        public void setViewModel(ForumDiscussionsFragmentViewModel viewModel) {
            mViewModel = viewModel;
        }

        public void setDiscussionReplyCallback(DiscussionReplySearchResultView.DiscussionReplySearchResultViewCallback discussionReplyViewCallback) {
            mDiscussionReplyViewCallback = discussionReplyViewCallback;
        }

        @Override
        public int getItemViewType(int position) {
            if (mDataset.get(position) instanceof ForumDiscussion) {
                return ViewType.DISCUSSION.getValue();
            } else if (mDataset.get(position) instanceof DiscussionReply) {
                return ViewType.REPLY.getValue();
            }
            return ViewType.INVALID.getValue();
        }

        /**
         * An inner class, so bind reads the adapter's current fragment view model at bind time.
         * setViewModel must run before bind, which onCreateViewHolder ensures.
         */
        public class ForumDiscussionViewHolder extends RecyclerView.ViewHolder {
            private ForumDiscussionViewBinding mBinding;
            private ForumDiscussionViewViewModel mDiscussionViewModel;

            public ForumDiscussionViewHolder(@NonNull ForumDiscussionViewBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }

            public void bind(ForumDiscussion forumDiscussion) {
                mDiscussionViewModel.setData(forumDiscussion);
                // Binds the adapter-wide fragment view model, which may be null; the per-row
                // discussion view model and the discussion follow, and executePendingBindings
                // applies them immediately.
                mBinding.setViewModel(mViewModel);
                mBinding.setDiscussionViewModel(mDiscussionViewModel);
                mBinding.setDiscussion(forumDiscussion);
                mBinding.executePendingBindings();
            }

            public void setViewModel(ForumDiscussionViewViewModel viewModel) {
                mDiscussionViewModel = viewModel;
            }
        }

        /**
         * Expects its itemView to be a DiscussionReplySearchResultView; the constructor casts it
         * directly.
         */
        public static class DiscussionReplyViewHolder extends RecyclerView.ViewHolder {
            private DiscussionReplySearchResultView mDiscussionReplySearchResultView;

            public DiscussionReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                mDiscussionReplySearchResultView = (DiscussionReplySearchResultView) itemView;
            }

            public void setData(DiscussionReply reply) {
                // A ClassCastException from the view's setData is reported through RavenUtils
                // instead of crashing, and the row keeps whatever it last showed.
                try {
                    mDiscussionReplySearchResultView.setData(reply);
                } catch (ClassCastException e) {
                    RavenUtils.reportError(e, null);
                }
            }

            public void setCallback(DiscussionReplySearchResultView.DiscussionReplySearchResultViewCallback callback) {
                mDiscussionReplySearchResultView.setCallback(callback);
            }
        }
    }
}
