/*
 * Switches one drawer layout between three panes: a suggestion list, the aggregate results
 * fragment and the filtered results fragment for a single type. Each text change stores the text
 * in mCurrentSearch and requests suggestions for it. Suggestion taps, tag taps, the search key and
 * the hashtag extra all go through performSearch to showResults, which picks the pane from
 * mCurrentType and queries the matching fragment. The right drawer holds one SearchFilterGroupView
 * per type, and mSelectedFilterType tracks the open group. The apply button or a block's "view
 * all" hands a type to showResults, which reads that group's filters. mCurrentSearch is shared by
 * the suggestion replies and both fragments, so it must be set before showResults runs.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.SearchSuggestionRecyclerAdapter;
import com.dalrador.androidnative.base.enums.SearchAggregateBlockTypes;
import com.dalrador.androidnative.base.fragments.AggregateSearchFragment;
import com.dalrador.androidnative.base.fragments.SearchFragment;
import com.dalrador.androidnative.base.interfaces.OnSearchFilterGroupSelectedListener;
import com.dalrador.androidnative.base.interfaces.SearchClearAllFiltersListener;
import com.dalrador.androidnative.base.interfaces.SearchSeeAllContentListener;
import com.dalrador.androidnative.base.interfaces.SearchSuggestionSelectedListener;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.views.DynamicApplyFilterButton;
import com.dalrador.androidnative.base.views.SearchFilterGroupView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.SearchSuggestion;
import com.dalrador.androidnative.core.models.SearchSuggestionSeeAllModel;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SearchFilterUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Search across the community. Typing shows suggestions; choosing one (or pressing search) shows
 * the aggregate results, a block per result type. A block's "view all", or the filters applied
 * from the right drawer, shows every result of one type with those filters.
 */
public class SearchActivity extends BaseDalradorActivity {

    /**
     * Intent extra carrying a search to run as soon as the screen opens.
     */
    private static final String KEY_DATA = "data";

    // view
    private CustomSearchBar mSearchBar;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mSuggestionsContainer;
    private RecyclerLayout mSuggestionsRecyclerLayout;
    private FrameLayout mAggregateContainer;
    private FrameLayout mFilteredResultsContainer;
    private LinearLayout mFilterGroupsContainer;
    private TextView mApplyFilterText;
    private AggregateSearchFragment mAggregateSearchFragment;
    private SearchFragment mSearchFragment;
    /**
     * Kept in the same order as the drawer container's children; resetFilters rebuilds both
     * together and getFilterGroupView searches this list.
     */
    private ArrayList<SearchFilterGroupView> mFilterGroupViews;

    // data
    private String mCurrentSearch = "";
    /**
     * The result type shown: ALL_RESULTS for the aggregate blocks, any other for one type.
     */
    private SearchFilterGroupTypes mCurrentType = SearchFilterGroupTypes.ALL_RESULTS;
    /**
     * The drawer group that is expanded, whose filters the apply button applies.
     */
    private SearchFilterGroupTypes mSelectedFilterType = SearchFilterGroupTypes.ALL_RESULTS;
    /**
     * Built once in initViews over mSuggestionsDataset, so it always shows that list's current
     * contents.
     */
    private SearchSuggestionRecyclerAdapter mSuggestionAdapter;
    /**
     * One see-all row followed by the suggestions; the adapter holds this same list.
     */
    private ArrayList<Object> mSuggestionsDataset;

    /**
     * Without the extra, onCreate focuses the empty search bar instead of searching.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Opens the results for the search at once, as a hashtag link does with the same extra.
     */
    public static Intent newIntent(Context context, String search) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_DATA, search);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The toolbar must be the action bar before getSupportActionBar is used, or that call
        // returns null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_search_activity));
        // The search bar takes the title's place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both lists must exist before initViews and initFilters: the adapter wraps the first and
        // resetFilters fills the second.
        mSuggestionsDataset = new ArrayList<>();
        mFilterGroupViews = new ArrayList<>();

        // Views and filters are set up before any search, because showResults reads the fragments
        // and the filter groups.
        initViews();
        initFilters();

        String search = getIntent().getStringExtra(KEY_DATA);
        // A null or empty extra opens the screen ready for typing, with no request sent.
        if (search != null && !search.isEmpty()) {
            // mCurrentType is still ALL_RESULTS here, so the first results are the aggregate
            // blocks.
            performSearch(search);
        } else {
            mSearchBar.requestFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the drawer from the end edge, the same side the apply button
        // closes.
        if (item.getItemId() == R.id.menu_search_activity_filter_menu_item) {
            mDrawerLayout.openDrawer(GravityCompat.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mSearchBar = findViewById(R.id.search_activity_search_bar);
        mDrawerLayout = findViewById(R.id.search_activity_drawer_layout);
        mSuggestionsContainer = findViewById(R.id.search_activity_suggestions_container);
        mSuggestionsRecyclerLayout = findViewById(R.id.search_activity_suggestions_recycler_layout);
        // Suggestions reload only when the text changes, so pull-to-refresh is turned off.
        mSuggestionsRecyclerLayout.getSwipeRefreshLayout().setEnabled(false);
        mAggregateContainer = findViewById(R.id.search_activity_aggregate_container);
        mFilteredResultsContainer = findViewById(R.id.search_activity_filtered_results_container);

        // Both fragments are declared in the layout, so their views exist from here on.
        mAggregateSearchFragment = (AggregateSearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_activity_aggregate_fragment);
        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_activity_search_fragment);

        // Selecting a suggestion runs a full search with its text, in the type currently shown.
        mSuggestionAdapter = new SearchSuggestionRecyclerAdapter(mSuggestionsDataset, new SearchSuggestionSelectedListener() {
            @Override
            public void onSearchSuggestionSelected(String suggestion) {
                performSearch(suggestion);
            }
        });
        mSuggestionsRecyclerLayout.getRecyclerView().setAdapter(mSuggestionAdapter);

        mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Stale replies are dropped by comparing against this text.
                mCurrentSearch = text;
                // No delay or debounce is applied, so every keystroke sends its own request.
                mSuggestionsContainer.setVisibility(View.VISIBLE);
                getSuggestions(text);
            }
        });
        mSearchBar.setSearchCancelledListener(new CustomSearchBar.SearchBarCancelledListener() {
            @Override
            public void onSearchCancelled() {
                // After cancel, pending replies for earlier non-empty text no longer match and are
                // dropped.
                mCurrentSearch = "";
                mSuggestionsContainer.setVisibility(View.GONE);
            }
        });
        mSearchBar.setSearchBarSearchPressedListener(new CustomSearchBar.SearchBarSearchPressedListener() {
            @Override
            public void onSearchPressed() {
                // The typed text is trimmed before searching, so surrounding spaces never reach
                // the request.
                performSearch(mSearchBar.getEditText().getText().toString().trim());
            }
        });

        TagSelectedListener tagSelectedListener = new TagSelectedListener() {
            @Override
            public void onTagSelected(Tag tag) {
                // A tag's text becomes the new search and keeps the current type.
                performSearch(tag.text);
            }
        };
        mAggregateSearchFragment.setTagSelectedListener(tagSelectedListener);
        mSearchFragment.setTagSelectedListener(tagSelectedListener);

        mAggregateSearchFragment.setSearchSeeAllContentListener(new SearchSeeAllContentListener() {
            @Override
            public void onSeeAllContentSelected(SearchAggregateBlockTypes searchAggregateBlockType) {
                // The block types share their names with the filter group types.
                SearchFilterGroupTypes type = SearchFilterGroupTypes.valueOf(searchAggregateBlockType.name());
                // TAGS has no group in the drawer, so the lookup can be null; results still show,
                // with empty filters.
                SearchFilterGroupView groupView = getFilterGroupView(type);
                if (groupView != null) {
                    groupView.setSelected();
                }
                showResults(type);
            }
        });

        mSearchFragment.setSearchClearAllFiltersListener(new SearchClearAllFiltersListener() {
            @Override
            public void onClearAllFiltersSelected() {
                // Every group is rebuilt to its defaults before the aggregate results return, so
                // no stale filters remain.
                resetFilters();
                showResults(SearchFilterGroupTypes.ALL_RESULTS);
            }
        });
    }

    /**
     * One collapsible group per result type in the drawer; tags have no filters, so none.
     */
    private void initFilters() {
        mFilterGroupsContainer = findViewById(R.id.search_activity_filter_groups_container);
        mApplyFilterText = findViewById(R.id.search_activity_apply_filter_text);
        // Only the label text changes later, through setSelectedFilterType; the button itself is
        // set up once here.
        DynamicApplyFilterButton applyFilterButton = findViewById(R.id.search_activity_apply_filter_button);
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                // Applying with no group open clears all filters, then shows the aggregate blocks.
                if (mSelectedFilterType == SearchFilterGroupTypes.ALL_RESULTS) {
                    resetFilters();
                }
                showResults(mSelectedFilterType);
            }
        });

        // Builds the groups for the first time and sets the apply label to its ALL_RESULTS text.
        resetFilters();
    }

    /**
     * Rebuilds the drawer's groups, which clears every selection back to its default.
     */
    private void resetFilters() {
        // Discarding the old views is what clears the selections; the list is emptied too so
        // getFilterGroupView never returns a removed view.
        mFilterGroupsContainer.removeAllViews();
        mFilterGroupViews.clear();

        // Groups follow the enum's declaration order; ALL_RESULTS gets a group as well, and only
        // TAGS is skipped.
        for (SearchFilterGroupTypes type : SearchFilterGroupTypes.values()) {
            if (type == SearchFilterGroupTypes.TAGS) {
                continue;
            }

            SearchFilterGroupView groupView = new SearchFilterGroupView(this);
            groupView.setData(type);
            groupView.setOnSearchFilterGroupSelectedListener(new OnSearchFilterGroupSelectedListener() {
                @Override
                public void onSearchFilterGroupSelected(SearchFilterGroupTypes type) {
                    // Only one group is open at a time.
                    for (SearchFilterGroupView view : mFilterGroupViews) {
                        // Other groups are collapsed, and the tapped group is left as it is.
                        if (view.getSearchFilterGroupType() != type) {
                            view.collapseGroup();
                        }
                    }
                    setSelectedFilterType(type);
                }

                @Override
                public void onSearchFilterGroupDeselected(SearchFilterGroupTypes type) {
                    // Closing the open group reverts to ALL_RESULTS, so pressing apply then resets
                    // filters and shows the aggregate.
                    setSelectedFilterType(SearchFilterGroupTypes.ALL_RESULTS);
                }
            });
            mFilterGroupViews.add(groupView);
            mFilterGroupsContainer.addView(groupView);
        }

        // After a rebuild no group is open, so the label returns to its ALL_RESULTS text.
        setSelectedFilterType(SearchFilterGroupTypes.ALL_RESULTS);
    }

    private void setSelectedFilterType(SearchFilterGroupTypes type) {
        mSelectedFilterType = type;
        // The label follows the type, so it always names what apply will show.
        mApplyFilterText.setText(SearchFilterUtils.getSearchApplyButtonText(this, type));
    }

    /**
     * Linear search over at most one view per enum value; returns null only for a type with no
     * group, i.e. TAGS.
     */
    private SearchFilterGroupView getFilterGroupView(SearchFilterGroupTypes type) {
        for (SearchFilterGroupView view : mFilterGroupViews) {
            if (view.getSearchFilterGroupType() == type) {
                return view;
            }
        }
        return null;
    }

    /**
     * Runs the search for the type now shown, with the filters chosen for it.
     */
    private void performSearch(String search) {
        DLog.d(TAG, "performSearch: " + search);
        // Setting the text fires the change listener, which shows suggestions and requests them;
        // the next lines override that state.
        mSearchBar.setText(search);
        // Set directly rather than relying on the listener, so the fragments get exactly this
        // string.
        mCurrentSearch = search;
        // Set after the text, whose change listener shows the suggestions again.
        mSuggestionsContainer.setVisibility(View.GONE);

        // getSystemService may return null, so the keyboard is hidden only when the manager
        // exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
        }

        // Keeps the shown type: searching while one type is shown reruns that type with its
        // group's current filters.
        showResults(mCurrentType);
    }

    private void showResults(SearchFilterGroupTypes type) {
        // Stored first so a later performSearch reruns the same type.
        mCurrentType = type;
        if (type == SearchFilterGroupTypes.ALL_RESULTS) {
            mFilteredResultsContainer.setVisibility(View.GONE);
            mAggregateContainer.setVisibility(View.VISIBLE);
            // The aggregate fragment gets only the text; its blocks take no filters.
            mAggregateSearchFragment.getSearchResults(mCurrentSearch);
        } else {
            SearchFilterGroupView groupView = getFilterGroupView(type);
            mAggregateContainer.setVisibility(View.GONE);
            mFilteredResultsContainer.setVisibility(View.VISIBLE);
            mSearchFragment.setCurrentType(type);
            // The endpoint comes from the type and the filters from its group; a type without a
            // group sends an empty map.
            mSearchFragment.getFilteredSearchResults(mCurrentSearch, SearchFilterUtils.getSearchEndpoint(type),
                    groupView != null ? groupView.getSearchFilters() : new HashMap<>());
        }
    }

    private void getSuggestions(final String search) {
        HashMap<String, Object> params = new HashMap<>();
        // The text goes under "q" unchanged, so an empty text still sends a request.
        params.put("q", search);

        // The loader is hidden in renderSuggestions on success, or in onFailureCompletion.
        mSuggestionsRecyclerLayout.showLoader();
        Request.get(this, Endpoints.Companion.getSuggestions(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Typing "a" then "ab" sends two requests; if the "a" reply comes last it fails
                // this check and is dropped, leaving the loader to the "ab" reply.
                if (search.equals(mCurrentSearch)) {
                    mSuggestionAdapter.setCurrentSearch(mCurrentSearch);
                    // Gson returns null for an empty body; renderSuggestions treats null like an
                    // empty array.
                    renderSuggestions(Dalrador.mGson.fromJson(response, SearchSuggestion[].class));
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Each failed keystroke request shows its own toast.
                Toast.makeText(SearchActivity.this, R.string.search__suggestions__error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                // The server's body is attached so the report shows what came back.
                RavenUtils.reportError(new Exception("There was an error getting search suggestions"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mSuggestionsRecyclerLayout.hideLoader();
            }
        });
    }

    /**
     * The see-all row leads whenever there are suggestions; none shows the no-content view.
     */
    private void renderSuggestions(SearchSuggestion[] suggestions) {
        // Cleared in place, since the adapter holds this same list object.
        mSuggestionsDataset.clear();

        if (suggestions != null && suggestions.length > 0) {
            SearchSuggestionSeeAllModel seeAllModel = new SearchSuggestionSeeAllModel();
            // The see-all row carries the text the reply was matched against.
            seeAllModel.text = mCurrentSearch;
            mSuggestionsDataset.add(seeAllModel);
            // Three suggestions give four rows, with the see-all row at index 0.
            Collections.addAll(mSuggestionsDataset, suggestions);
            mSuggestionsRecyclerLayout.hideNoContentView();
        } else {
            mSuggestionsRecyclerLayout.showNoContentView();
        }

        // One full refresh after the list is rebuilt, whether it is now empty or not.
        mSuggestionAdapter.notifyDataSetChanged();
        mSuggestionsRecyclerLayout.hideLoader();
    }
}
