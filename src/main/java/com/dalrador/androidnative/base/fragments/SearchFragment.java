/*
 * Runs one typed search (people, pages, groups, tags, streams or posts) and shows the results in a
 * paged recycler list. A caller picks the type through newInstance or setCurrentType, which fixes
 * the title, and then calls getFilteredSearchResults with a query, endpoint and filter map. That
 * call resets the list, puts a clear-filters row first and starts getData. getData merges the base
 * and filter parameters and sends a GET request; a successful response goes to
 * determineRenderType, which restyles the list and parses the JSON into the model for the current
 * type. onNextPage and refresh re-run the same request using the stored query, endpoint and
 * filters.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.SearchFragmentRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.SearchClearAllFiltersListener;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.models.responses.PostSearchResponse;
import com.dalrador.androidnative.base.models.responses.StreamsSearchResponse;
import com.dalrador.androidnative.base.models.responses.TagsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.SearchClearFiltersModel;
import com.dalrador.androidnative.core.models.SearchFilterItem;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * A class used to help with performing search operations
 */
public class SearchFragment extends RecyclerDalradorFragment {

    /**
     * Page size handed to the base class through mLoadLimit in onCreate.
     */
    private final int LOAD_LIMIT = 20;

    private String mEndpoint;
    /**
     * Parameters sent with every request: the filter values from extractRequestParams, plus the
     * base parameters merged in by each getData call, plus "q".
     */
    private HashMap<String, Object> mRequestParams;
    private String mCurrentSearch = "";
    private SearchFilterGroupTypes mCurrentType;
    /**
     * The filter map from the latest getFilteredSearchResults call, kept so refresh can rebuild
     * the clear-filters row.
     */
    private HashMap<String, ArrayList<SearchFilterItem>> mSearchFilters;
    /**
     * String resource id chosen by setCurrentType and used both as the page title and as the label
     * of the clear-filters row.
     */
    private int mCurrentTitle;

    private RecyclerView.ItemDecoration mFeedItemDecoration;
    private RecyclerView.ItemDecoration mStandardItemDecoration;

    /**
     * The list the adapter was built with. Callers empty it and add to it in place, and it is
     * never reassigned, so the adapter keeps seeing the same rows.
     */
    private ArrayList<Object> mDataset;

    /**
     * Creates a new {@link SearchFragment} instance for performing filtered searches
     *
     * @param searchFilterGroupTypes the filter type being searched for
     * @return A {@link SearchFragment} object used to perform filtered searches
     */
    public static SearchFragment newInstance(SearchFilterGroupTypes searchFilterGroupTypes) {
        // Setting the type here fixes the title before the fragment is created. For an unlisted
        // type it also sets the general search endpoint.
        SearchFragment fragment = new SearchFragment();
        fragment.setCurrentType(searchFilterGroupTypes);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the dataset
        mDataset = new ArrayList<>();

        // Set the recycler adapter to an empty instance with empty dataset
        mAdapter = new SearchFragmentRecyclerAdapter(mDataset);

        // onCreate must run before getFilteredSearchResults, refresh or the listener setters,
        // because they all use mDataset, mAdapter or mRequestParams created here.
        mLoadLimit = LOAD_LIMIT;
        mRequestParams = new HashMap<>();
        mSearchFilters = new HashMap<>();

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.dalrador_fragment_search, viewGroup, false);

        // Get the recycler layout
        mRecyclerLayout = root.findViewById(R.id.search_fragment_recycler_layout);

        // Set up the item decorations
        if (getContext() != null) {
            mFeedItemDecoration = new FeedDividerItemDecoration(getContext(), 1);

            // The margin is 16 scaled by the screen density. At density 2.0 it is 32 pixels. This
            // decoration is built when a context exists but is never attached anywhere in this
            // class.
            mStandardItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_50)
                    .margin((int) (16 * Dalrador.mDensity))
                    .build();
        }


        // Called once the recycler layout and decorations are assigned, so the base class finds
        // them ready.
        finishViewInit();

        return root;
    }

    @Override
    public void initialize() {
        // Only marks the fragment as initialized. Loading starts when getFilteredSearchResults is
        // called.
        mIsInitialized = true;
    }

    @Override
    public void getData() {
        super.getData();

        // The full loader shows only for the first page. Later pages load without it.
        if (mCurrentPage == 1) {
            // Show loader
            mRecyclerLayout.showLoader();
        }

        // Compile search params
        mRequestParams.putAll(getBaseRequestParams());

        // Add the current search string
        mRequestParams.put("q", mCurrentSearch);

        // The callback passes the raw body to determineRenderType. A failure shows a toast and
        // reports the body under "server_error", and base-class cleanup then runs in
        // onFailureCompletion.
        Request.get(getContext(), mEndpoint, mRequestParams, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                determineRenderType(responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // Let's show a toast to let them know something is up with the network
                Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();

                // Create our stringMap
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", responseString);

                RavenUtils.reportError(new Exception("there was an error getting the content"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * People and pages both come back as a DirectoryResponse. If the array is empty, a
     * NoContentModel row is appended instead of results.
     */
    private void renderMemberships(DirectoryResponse directoryResponse) {
        if (directoryResponse.data.length == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.addAll(mDataset, directoryResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        // Every render method ends by handing the parsed response to finishRenderData in the base
        // class.
        finishRenderData(directoryResponse);
    }

    /**
     * Works like renderMemberships, but for group results.
     */
    private void renderGroups(GroupsResponse groupsResponse) {
        if (groupsResponse.data.length == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.addAll(mDataset, groupsResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(groupsResponse);
    }

    /**
     * Unlike the membership and group renderers, a null data array is treated the same as an empty
     * one.
     */
    private void renderPosts(PostSearchResponse postSearchResponse) {
        if (postSearchResponse.data == null || postSearchResponse.data.length == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.addAll(mDataset, postSearchResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(postSearchResponse);
    }

    /**
     * A null or empty tag array becomes a single NoContentModel row.
     */
    private void renderTags(TagsResponse tagsResponse) {
        if (tagsResponse.data == null || tagsResponse.data.length == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.addAll(mDataset, tagsResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(tagsResponse);
    }

    /**
     * A null or empty stream array becomes a single NoContentModel row.
     */
    private void renderStreams(StreamsSearchResponse streamsResponse) {
        if (streamsResponse.data == null || streamsResponse.data.length == 0) {
            mDataset.add(new NoContentModel());
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.addAll(mDataset, streamsResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(streamsResponse);
    }

    /**
     * Restyles the list before rendering, so the styling always matches the type of the response
     * being shown.
     */
    private void determineRenderType(String responseString) {

        if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
            // Remove existing item decorations
            int itemDecorationCount = mRecyclerLayout.getRecyclerView().getItemDecorationCount();
            // Index 0 is removed count times because each removal shifts the remaining decorations
            // down. With three decorations, index 0 is removed three times.
            for (int i = 0; i < itemDecorationCount; i++) {
                mRecyclerLayout.getRecyclerView().removeItemDecorationAt(0);
            }

            switch (mCurrentType) {
                case PEOPLE:
                case PAGES:
                case GROUPS:
                case TAGS:
                case STREAMS:
                    if (getContext() != null) {
                        mRecyclerLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    }
                    break;
                // Posts get the window background and the feed divider. Every other listed type
                // gets a white background and no decoration.
                case POSTS:
                    if (getContext() != null) {
                        mRecyclerLayout.setBackgroundColor(getContext().getResources().getColor(R.color.window_background));
                    }
                    mRecyclerLayout.getRecyclerView().addItemDecoration(mFeedItemDecoration);
                    break;
                default:
                    break;
            }
        }

        // Parse the response into the model matching the current type
        switch (mCurrentType) {
            case PEOPLE:
            case PAGES:
                renderMemberships(Dalrador.mGson.fromJson(responseString, DirectoryResponse.class));
                break;
            case GROUPS:
                renderGroups(Dalrador.mGson.fromJson(responseString, GroupsResponse.class));
                break;
            case TAGS:
                renderTags(Dalrador.mGson.fromJson(responseString, TagsResponse.class));
                break;
            case STREAMS:
                renderStreams(Dalrador.mGson.fromJson(responseString, StreamsSearchResponse.class));
                break;
            case POSTS:
                renderPosts(Dalrador.mGson.fromJson(responseString, PostSearchResponse.class));
                break;
            default:
                break;
        }
    }

    /**
     * Turns the filter map into request parameters keyed by the filter group. Within a key, each
     * item overwrites the one before it, so only the last item's value is sent. For a key with
     * items A then B, the parameter holds B's value. A null map gives an empty map.
     */
    private HashMap<String, Object> extractRequestParams (HashMap<String, ArrayList<SearchFilterItem>> searchFilters) {

        HashMap<String, Object> returnObject = new HashMap<>();

        if (searchFilters != null) {

            for (String key : searchFilters.keySet()) {

                for (SearchFilterItem item : searchFilters.get(key)) {
                    returnObject.put(key, item.getRequestParam());
                }
            }
        }

        return returnObject;
    }

    /**
     * This is a public method for setting the filter data of the
     * {@link SearchFragment}
     *
     * @param searchString  the search string that needs to be filtered
     * @param endpoint      The endpoint being hit by this search fragment
     * @param searchFilters key-value pairs for the search filter
     */
    public void getFilteredSearchResults(String searchString, String endpoint, HashMap<String, ArrayList<SearchFilterItem>> searchFilters) {

        // Set the current values
        mCurrentSearch = searchString;
        // The endpoint stays as given for all later pages and refreshes, until the next call to
        // this method.
        mEndpoint = endpoint;
        mSearchFilters = searchFilters;
        mRequestParams = extractRequestParams(searchFilters);
        // The page is reset to 1 before getData, so the loader shows and the new results replace
        // the old ones.
        mCurrentPage = 1;

        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        // Add the clear all filters module
        SearchClearFiltersModel clearFiltersModule = new SearchClearFiltersModel();
        // The clear-filters row always comes first, and results are appended after it.
        // getResources needs the fragment to be attached.
        clearFiltersModule.setData(searchFilters, getResources().getString(mCurrentTitle));
        mDataset.add(clearFiltersModule);

        mAdapter.notifyDataSetChanged();

        getData();
    }

    /**
     * Sets the title of the search page based off of the type that is being searched
     *
     * @param filterType the type of filter being searched
     */
    public void setCurrentType(SearchFilterGroupTypes filterType) {
        // A null type is stored but leaves the title unchanged.
        this.mCurrentType = filterType;

        if (filterType != null) {
            switch (filterType) {
                case PEOPLE:
                    mCurrentTitle = R.string.search__people_title;
                    break;
                case PAGES:
                    mCurrentTitle = R.string.search__pages_title;
                    break;
                case GROUPS:
                    mCurrentTitle = R.string.search__groups_title;
                    break;
                case TAGS:
                    mCurrentTitle = R.string.search__tags_title;
                    break;
                case STREAMS:
                    mCurrentTitle = R.string.streams__broadcaster__title;
                    break;
                case POSTS:
                    mCurrentTitle = R.string.search__posts_title;
                    break;
                // Only the default branch sets the endpoint. For the named types, the endpoint
                // comes from getFilteredSearchResults.
                default:
                    mCurrentTitle = R.string.search__title;
                    mEndpoint = Endpoints.Companion.search();
                    break;
            }
        }
    }

    /**
     * Sets the listener for the clear all filters button
     *
     * @param listener the listener to be called when the clear all filters button is pressed
     */
    public void setSearchClearAllFiltersListener(SearchClearAllFiltersListener listener) {
        ((SearchFragmentRecyclerAdapter) mAdapter).setSearchClearAllFiltersListener(listener);
    }

    /**
     * Passes the tag-selection callback to the adapter, using the same cast as the clear-filters
     * setter.
     */
    public void setTagSelectedListener(TagSelectedListener listener) {
        ((SearchFragmentRecyclerAdapter) mAdapter).setTagSelectedListener(listener);
    }

    @Override
    public void onNextPage() {
        // Sends the request again with the current endpoint, query and parameters. Moving to the
        // next page is left to the base class.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();

        // The filter parameters are not extracted again here, so the refresh reuses mRequestParams
        // from the last filtered search.
        mDataset.clear();
        // Add the clear all filters module
        SearchClearFiltersModel clearFiltersModule = new SearchClearFiltersModel();
        clearFiltersModule.setData(mSearchFilters, getResources().getString(mCurrentTitle));
        mDataset.add(clearFiltersModule);

        mAdapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public int getTitle() {
        // Returns a string resource id, not text. It is 0 if no listed type was ever set.
        return mCurrentTitle;
    }
}
