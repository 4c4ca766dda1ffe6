/*
 * Runs a search in two stages and shows its results in six blocks. getSearchResults records the
 * query in mCurrentSearch and asks the search endpoint which types have hits; after a 150 ms delay
 * that answer is parsed and each listed type fires its own request limited to LOAD_LIMIT items.
 * Each reply is rendered into its block only if its query still equals mCurrentSearch.
 * onCreateView must run before getSearchResults or setTagSelectedListener, since both use the
 * views it binds. See-all taps from the blocks are forwarded to a listener set from outside.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.enums.SearchAggregateBlockTypes;
import com.dalrador.androidnative.base.interfaces.SearchSeeAllContentListener;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.models.responses.AggregateSearchTypeResponse;
import com.dalrador.androidnative.base.models.responses.PostSearchResponse;
import com.dalrador.androidnative.base.models.responses.StreamsSearchResponse;
import com.dalrador.androidnative.base.models.responses.TagsResponse;
import com.dalrador.androidnative.base.views.SearchContentBlockView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AggregateSearchFragment extends BaseDalradorFragment {

    /**
     * Latest query given to getSearchResults, null before the first call. Every delayed or network
     * callback compares the query it was started with against this field and drops its result on a
     * mismatch, so only the newest search reaches the screen.
     */
    private String mCurrentSearch;

    private NoContentView mNoContentView;
    private OverlayLoader mOverlayLoader;
    private ScrollView mScrollView;
    private SearchContentBlockView mPeopleContainer;
    private SearchContentBlockView mPagesContainer;
    private SearchContentBlockView mGroupsContainer;
    private SearchContentBlockView mPostsContainer;
    private SearchContentBlockView mTagsContainer;
    private SearchContentBlockView mStreamsContainer;
    private SearchSeeAllContentListener mSearchSeeAllContentListener;

    /**
     * Sent as the limit parameter of every per-type request, so each block is asked for at most
     * three items.
     */
    private static final int LOAD_LIMIT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_aggregate, container, false);

        mPeopleContainer = (SearchContentBlockView) view.findViewById(R.id.search_people_content_block);
        mPeopleContainer.setType(SearchAggregateBlockTypes.PEOPLE);
        mPeopleContainer.setDisabled(true);

        mPagesContainer = (SearchContentBlockView) view.findViewById(R.id.search_pages_content_block);
        mPagesContainer.setType(SearchAggregateBlockTypes.PAGES);
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PAGES)) {
            mPagesContainer.setDisabled(true);
        }

        mGroupsContainer = (SearchContentBlockView) view.findViewById(R.id.search_groups_content_block);
        mGroupsContainer.setType(SearchAggregateBlockTypes.GROUPS);
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)) {
            mGroupsContainer.setDisabled(true);
        }

        mPostsContainer = (SearchContentBlockView) view.findViewById(R.id.search_posts_content_block);
        mPostsContainer.setType(SearchAggregateBlockTypes.POSTS);

        mTagsContainer = (SearchContentBlockView) view.findViewById(R.id.search_tags_content_block);
        mTagsContainer.setType(SearchAggregateBlockTypes.TAGS);
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.HASHTAGS)) {
            mTagsContainer.setDisabled(true);
        }

        mStreamsContainer = (SearchContentBlockView) view.findViewById(R.id.search_streams_content_block);
        mStreamsContainer.setType(SearchAggregateBlockTypes.STREAMS);
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS)) {
            mStreamsContainer.setDisabled(true);
        }

        // These three views switch between the loading, results and no-results states in
        // getIndividualSearchResults.
        mScrollView = view.findViewById(R.id.aggregate_search_scroll_view);
        mOverlayLoader = view.findViewById(R.id.aggregate_search_overlay_loader);
        mNoContentView = (NoContentView) view.findViewById(R.id.search_aggregate_no_content_view);
        // Without an attached context the two texts are not set, and the no-content view keeps
        // whatever its layout gives it.
        if (getContext() != null) {
            mNoContentView.setTitle(getContext().getResources().getString(R.string.common__generic_error));
            mNoContentView.setMessage(getContext().getResources().getString(R.string.common__no_results_message));
        }

        // This wrapper is what the blocks receive. It forwards to the caller's listener that
        // setSearchSeeAllContentListener puts in the field, and does nothing while none is set.
        SearchSeeAllContentListener seeAllContentListener = new SearchSeeAllContentListener() {
            @Override
            public void onSeeAllContentSelected(SearchAggregateBlockTypes searchAggregateBlockTypes) {
                if (mSearchSeeAllContentListener != null) {
                    mSearchSeeAllContentListener.onSeeAllContentSelected(searchAggregateBlockTypes);
                }
            }
        };
        // All six blocks share one wrapper, so see-all from any block reaches the same outer
        // listener along with that block's category.
        mPeopleContainer.setSearchSeeAllContentListener(seeAllContentListener);
        mPagesContainer.setSearchSeeAllContentListener(seeAllContentListener);
        mGroupsContainer.setSearchSeeAllContentListener(seeAllContentListener);
        mPostsContainer.setSearchSeeAllContentListener(seeAllContentListener);
        mTagsContainer.setSearchSeeAllContentListener(seeAllContentListener);
        mStreamsContainer.setSearchSeeAllContentListener(seeAllContentListener);

        return view;
    }

    /**
     * Starts a search for the given query. It shows the loader, records the query, then asks the
     * aggregate endpoint which result types match. Success passes the raw JSON on and leaves
     * hiding the loader to that step; failure shows a toast and reports the server's body, and
     * onFailureCompletion hides the loader.
     */
    public void getSearchResults(final String search) {
        mOverlayLoader.show();
        // Stored before the request goes out, so callbacks of any earlier search already see a
        // different query and discard their answers.
        mCurrentSearch = search;
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", search);

        Request.get(getContext(), Endpoints.Companion.search(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Passes along the query this request was started with, so the next step can tell
                // whether a newer search has replaced it.
                getIndividualSearchResults(response, search);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The blocks keep whatever the previous search left in them, since they are reset
                // only after a successful aggregate reply.
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error retrieving the search results"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });

    }

    /**
     * Waits 150 ms, then, if the query is still current, resets the blocks, reads the list of
     * matching types and fires one request per known type. Whether the no-content view or the
     * scroll view shows depends only on how many listed types are known, not on what the per-type
     * requests later return. new Handler() binds to the looper of the thread that calls this
     * method.
     */
    private void getIndividualSearchResults(final String searchResponse, final String searchQuery) {
        // update the result blocks after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The query was saved when it was asked for, and the per-type requests read
                // mCurrentSearch. An answer to an earlier search than that is dropped.
                if (!searchQuery.equals(mCurrentSearch)) {
                    // Returning here also skips the loader timer below, so the loader is left to
                    // the newer search that replaced this one.
                    return;
                }
                // Scroll to top and hide every block, so nothing from an earlier search stays on
                // screen; a block becomes visible again only when its own request returns at least
                // one item.
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                mPeopleContainer.setVisibility(View.GONE);
                mPagesContainer.setVisibility(View.GONE);
                mGroupsContainer.setVisibility(View.GONE);
                mTagsContainer.setVisibility(View.GONE);
                mStreamsContainer.setVisibility(View.GONE);
                mPostsContainer.setVisibility(View.GONE);

                // The body is a JSON array with one entry per result type, and each entry's type
                // field chooses the request. A type listed twice would be requested twice.
                AggregateSearchTypeResponse[] searchResponses = Dalrador.mGson.fromJson(searchResponse, AggregateSearchTypeResponse[].class);

                // Counts entries whose type has no case below; it affects only the no-content
                // decision.
                int skippedTypes = 0;
                if (searchResponses.length > 0) {
                    for (AggregateSearchTypeResponse response : searchResponses) {
                        // mCurrentSearch equals searchQuery here, as checked above, so either
                        // could be passed.
                        switch (response.type) {
                            case "people":
                                getPeopleData(mCurrentSearch);
                                break;
                            case "pages":
                                getPagesData(mCurrentSearch);
                                break;
                            case "groups":
                                getGroupsData(mCurrentSearch);
                                break;
                            case "posts":
                                getPostsData(mCurrentSearch);
                                break;
                            case "tags":
                                getTagsData(mCurrentSearch);
                                break;
                            case "streams":
                                getStreamsData(mCurrentSearch);
                                break;
                            default:
                                // Unknown types are logged and counted, never requested.
                                DLog.e("We received an aggregate search type that we don't currently support.");
                                skippedTypes++;
                                break;
                        }
                    }

                    // Example: three entries of which one is unknown give 3 - 1 = 2, so results
                    // show; a single unknown entry gives 1 - 1 = 0, so the no-content view shows.
                    if (searchResponses.length - skippedTypes < 1) {
                        mNoContentView.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                    } else {
                        mNoContentView.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty array fires no requests and goes straight to the no-content view.
                    mNoContentView.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                }

                // The loader is hidden one second after the requests are sent, whether or not they
                // have answered yet.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOverlayLoader.hide();
                    }
                }, 1000);
            }
        }, 150);
    }

    /**
     * Asks the pages search for up to LOAD_LIMIT matches of the query and renders them into the
     * pages block. A failure shows a toast and reports the server's body, leaving the block hidden
     * from the reset; the empty failure completion leaves the loader to the timer in
     * getIndividualSearchResults.
     */
    private void getPagesData(String currentSearchString) {
        // build the params object
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);

        String url = Endpoints.Companion.searchPages();
        Request.get(getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // A null body, or an answer to an earlier search than mCurrentSearch, leaves the
                // block as it is. The same applies in the other per-type handlers.
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    DirectoryResponse responseObject = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                    validateAndRenderPagesResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("there was an error getting the pages"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // no implementation
            }
        });
    }

    /**
     * Same pattern as getPagesData against the people search; both parse a DirectoryResponse, and
     * this one fills the people block.
     */
    private void getPeopleData(String currentSearchString) {
        // build the params object
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);

        String url = Endpoints.Companion.searchPeople();
        Request.get(getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    DirectoryResponse responseObject = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                    validateAndRenderPeopleResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the members"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // no implementation
            }
        });
    }

    /**
     * Same pattern for groups, parsed as a GroupsResponse.
     */
    private void getGroupsData(final String currentSearchString) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);
        String url = Endpoints.Companion.searchGroups();
        Request.get(this.getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    GroupsResponse responseObject = Dalrador.mGson.fromJson(response, GroupsResponse.class);
                    validateAndRenderGroupResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the groups"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // no implementation
            }
        });
    }

    /**
     * Same pattern for tags, parsed as a TagsResponse and shown in the tags block.
     */
    private void getTagsData(final String currentSearchString) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);
        String url = Endpoints.Companion.searchTags();

        Request.get(getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    TagsResponse responseObject = Dalrador.mGson.fromJson(response, TagsResponse.class);
                    validateAndRenderTagResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the tags"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // do nothing
            }
        });
    }

    /**
     * Same pattern for posts; the parsed PostSearchResponse may be null or lack data, which the
     * render step checks.
     */
    private void getPostsData(final String currentSearchString) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);
        String url = Endpoints.Companion.searchPosts();

        Request.get(getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    PostSearchResponse responseObject = Dalrador.mGson.fromJson(response, PostSearchResponse.class);
                    validateAndRenderPostsResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the posts"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // do nothing
            }
        });
    }

    /**
     * Same pattern for streams, except that the full body is logged through DLog before it is
     * parsed as a StreamsSearchResponse.
     */
    private void getStreamsData(final String currentSearchString) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", currentSearchString);
        params.put("limit", LOAD_LIMIT);
        String url = Endpoints.Companion.searchStreams();

        Request.get(getContext(), url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (response != null && currentSearchString.equals(mCurrentSearch)) {
                    DLog.logLongResponse(response);
                    StreamsSearchResponse responseObject = Dalrador.mGson.fromJson(response, StreamsSearchResponse.class);
                    validateAndRenderStreamsResponse(responseObject);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the streams"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // do nothing
            }
        });
    }

    /**
     * Shows the people block only when the response holds at least one entry, and hides it
     * otherwise. Unlike the posts step, it expects the response and its data array to be non-null.
     */
    private void validateAndRenderPeopleResponse(DirectoryResponse response) {
        if (response.data.length > 0) {
            mPeopleContainer.setVisibility(View.VISIBLE);
            mPeopleContainer.renderMemberships(response);
        } else {
            mPeopleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the pages block, also filled through renderMemberships.
     */
    private void validateAndRenderPagesResponse(DirectoryResponse response) {
        if (response.data.length > 0) {
            mPagesContainer.setVisibility(View.VISIBLE);
            mPagesContainer.renderMemberships(response);
        } else {
            mPagesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for groups, rendered with renderGroups.
     */
    private void validateAndRenderGroupResponse(GroupsResponse groupsResponse) {
        if (groupsResponse.data.length > 0) {
            mGroupsContainer.setVisibility(View.VISIBLE);
            mGroupsContainer.renderGroups(groupsResponse);
        } else {
            mGroupsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for tags, rendered with renderTags.
     */
    private void validateAndRenderTagResponse(TagsResponse tagsResponse) {
        if (tagsResponse.data.length > 0) {
            mTagsContainer.setVisibility(View.VISIBLE);
            mTagsContainer.renderTags(tagsResponse);
        } else {
            mTagsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for streams, rendered with renderStreams.
     */
    private void validateAndRenderStreamsResponse(StreamsSearchResponse streamsSearchResponse) {
        if (streamsSearchResponse.data.length > 0) {
            mStreamsContainer.setVisibility(View.VISIBLE);
            mStreamsContainer.renderStreams(streamsSearchResponse);
        } else {
            mStreamsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other render steps, this one accepts a null response or null data and hides the
     * block in either case; it hands only the data array to renderPosts.
     */
    private void validateAndRenderPostsResponse(PostSearchResponse postSearchResponse) {
        // the post must be checked for data so we prevent a null pointer exception
        if (postSearchResponse == null || postSearchResponse.data == null || postSearchResponse.data.length <= 0) {
            mPostsContainer.setVisibility(View.GONE);
            return;
        }

        mPostsContainer.setVisibility(View.VISIBLE);
        mPostsContainer.renderPosts(postSearchResponse.data);
    }

    /**
     * Only sets the flag; nothing is loaded until getSearchResults is called.
     */
    @Override
    public void initialize() {
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.search__aggregate__title;
    }

    /**
     * Writes straight into the tags block, so it must be called after onCreateView; a block
     * created by a later onCreateView will not have it.
     */
    public void setTagSelectedListener(TagSelectedListener tagSelectedListener) {
        mTagsContainer.setTagSelectedListener(tagSelectedListener);
    }

    /**
     * Only stores the listener. The wrapper made in onCreateView reads this field at tap time, so
     * it can be set before or after the view exists.
     */
    public void setSearchSeeAllContentListener(SearchSeeAllContentListener interfaceListener) {
        mSearchSeeAllContentListener = interfaceListener;
    }
}
