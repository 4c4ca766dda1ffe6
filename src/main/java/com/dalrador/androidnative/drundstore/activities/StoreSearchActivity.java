/*
 * Runs the store search screen. Text typed into the search bar asks the repository for suggestions
 * once it has at least three characters. Results are parsed and shown in a suggestion list led by
 * a "see all" row. Picking a suggestion passes the query to the results fragment, swaps which
 * container is visible and hides the keyboard. mCurrentSearch holds the latest query so that
 * replies for older text are dropped. mSearchSuggestionsDataset is the list the suggestion adapter
 * is built on, and renderSuggestions refills it. An optional "data" extra pre-fills the search
 * bar.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.dalrador.androidnative.base.adapters.SearchSuggestionRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.SearchSuggestionSelectedListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.SearchSuggestion;
import com.dalrador.androidnative.core.models.SearchSuggestionSeeAllModel;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.fragments.StoreSearchResultsFragment;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class StoreSearchActivity extends BaseDalradorActivity {
    public static final String TAG = StoreSearchActivity.class.getSimpleName();

    // view
    private CustomSearchBar                 mSearchBar;
    private PercentFrameLayout              mEmptySearchHelperContainer;
    private FrameLayout                     mSearchSuggestionsContainer;
    private RecyclerLayout                  mSearchSuggestionsRecyclerLayout;
    private FrameLayout                     mSearchResultsContainer;
    private StoreSearchResultsFragment      mSearchResultsFragment;

    // repo
    private StoreRepository                 mRepo;

    // data
    private String                          mCurrentSearch;

    private SearchSuggestionRecyclerAdapter     mSearchSuggestionAdapter;
    /**
     * Typed as Object because it mixes one SearchSuggestionSeeAllModel at index 0 with the
     * SearchSuggestion entries that follow it.
     */
    private ArrayList<Object>                   mSearchSuggestionsDataset;

    // CONSTRUCTOR
    /**
     * Returns an intent pointed to this activity with no data
     * @param context The Context in which the Activity will be started.
     * @return Intent pointed to this class with no put extras data
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, StoreSearchActivity.class);
    }

    /**
     * Returns an intent pointed to this activity and a string extra data.
     * @param context The Context in which the Activity will be started.
     * @param data Data that will be posted to the Activity under the key {@code "data"}
     * @return Intent with extras data, pointed to this Class
     */
    public static Intent newIntent(Context context, String data) {
        Intent intent = new Intent(context, StoreSearchActivity.class);
        // Read back in initViews, which puts this text into the search bar when the extra is
        // present.
        intent.putExtra("data", data);
        return intent;
    }
    // END CONSTRUCTOR

    // LIFECYCLE
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DLog.d(TAG, "onCreate: ");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_search);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_store_search_activity));

        // Must exist before initViews runs, because the suggestion adapter is constructed with
        // this list.
        mSearchSuggestionsDataset = new ArrayList<>();

        mRepo = StoreRepository.getInstance();

        initViews();
    }
    // END LIFECYCLE


    // INIT
    /**
     * Configures the views
     */
    private void initViews() {
        mSearchBar = findViewById(R.id.store_search_search_bar);

        mEmptySearchHelperContainer = findViewById(R.id.store_search_activity_empty_search_helper_container);

        mSearchSuggestionsContainer = findViewById(R.id.store_search_search_suggestions_container);
        mSearchSuggestionsRecyclerLayout = findViewById(R.id.store_search_search_suggestions_recyclerview);
        // Pull-to-refresh is turned off because suggestions are only fetched in response to
        // typing.
        mSearchSuggestionsRecyclerLayout.getSwipeRefreshLayout().setEnabled(false);

        mSearchResultsContainer = findViewById(R.id.store_search_search_results_container);

        // The results fragment is declared in the layout and found here, so picking a suggestion
        // can call setSearchQuery on it.
        mSearchResultsFragment = (StoreSearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.store_search_results_fragment);

        mSearchSuggestionAdapter = new SearchSuggestionRecyclerAdapter(mSearchSuggestionsDataset, new SearchSuggestionSelectedListener() {
            @Override
            public void onSearchSuggestionSelected(String suggestion) {
                DLog.d(TAG, "onSearchSuggestionSelected: " + suggestion);

                // set the selected search as the search bar text
                mSearchBar.setText(suggestion);

                // notify the results fragment to search for this
                mSearchResultsFragment.setSearchQuery(suggestion);

                // display the search container
                mSearchResultsContainer.setVisibility(View.VISIBLE);


                // hide the suggestion container
                mSearchSuggestionsContainer.setVisibility(View.GONE);

                // dismiss keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is only dismissed when the
                // manager was obtained.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mSearchSuggestionsContainer.getWindowToken(), 0);
                }
            }
        });

        mSearchSuggestionsRecyclerLayout.getRecyclerView().setAdapter(mSearchSuggestionAdapter);

        mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(String search) {
                DLog.d(TAG, "onTextChanged: " + search);

                // With "ab" (length 2) nothing changes: visibility and mCurrentSearch stay as they
                // were. With "abc" the results are hidden, the suggestions are shown and a request
                // is sent.
                if (search.length() >= 3) {
                    mSearchResultsContainer.setVisibility(View.GONE);

                    // show the suggestion container
                    mSearchSuggestionsContainer.setVisibility(View.VISIBLE);

                    // Set before the request so that the reply check in getSuggestions can tell
                    // whether this text is still the latest.
                    mCurrentSearch = search;
                    getSuggestions(search);
                }
                else if (search.length() == 0) {
                    mSearchResultsContainer.setVisibility(View.GONE);
                    mSearchSuggestionsContainer.setVisibility(View.GONE);

                    // Resetting to "" means a reply still pending for, say, "abc" no longer
                    // matches and is ignored.
                    mCurrentSearch = "";
                }
            }
        });

        mSearchBar.requestFocus();
        if (getIntent().hasExtra("data")) {
            mSearchBar.setText(getIntent().getStringExtra("data"));
        }


        // Together with requestFocus above, this opens the keyboard when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    // END INIT


    // DATA
    /**
     * Gets the search suggestions based on a search param
     * @param searchText Text to search on for the suggestions
     */
    private void getSuggestions(final String searchText) {
        DLog.d(TAG, "getSuggestions: ");

        HashMap<String, Object> args = new HashMap<>();
        // The query text is sent under the key "q".
        args.put("q", searchText);

        mRepo.getSearchSuggestions(args, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "onSuccess: ");
                DLog.logLongResponse(response, TAG);

                // Drops stale replies. If "sho" and then "shoe" are typed and the "sho" reply
                // arrives last, mCurrentSearch is "shoe", so the older reply is not rendered.
                if (searchText.equals(mCurrentSearch)) {
                    mSearchSuggestionAdapter.setCurrentSearch(mCurrentSearch);
                    // Parses the body as a JSON array of suggestions; renderSuggestions handles a
                    // null result.
                    renderSuggestions(Dalrador.mGson.fromJson(response, SearchSuggestion[].class));
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error getting search suggestions: " + response);

                Toast.makeText(StoreSearchActivity.this, R.string.store__search__get_suggestions_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);

                // The server's response text travels with the report under "server_error".
                RavenUtils.reportError(new Exception("There was an error getting suggestion for the Store Search"), extraData);
            }

            @Override
            protected void onFailureCompletion() {
                // Clears the loader on failure. On success it is cleared in renderSuggestions, but
                // only when the reply is still current.
                mSearchSuggestionsRecyclerLayout.hideLoader();
            }
        });
    }


    /**
     * Shows the search suggestions when data is found
     * @param data Suggestions found
     */
    private void renderSuggestions(SearchSuggestion[] data) {
        DLog.d(TAG, "renderSuggestions: ");

        if (data == null) {
            DLog.d(TAG, "renderSuggestions: data was null");

            // Returning early leaves the previous suggestions and the loader as they were.
            return;
        }

        // Cleared in both branches, so an empty reply shows the no-content view over an empty list
        // rather than over old rows.
        mSearchSuggestionsDataset.clear();

        if (data.length > 0) {
            DLog.d(TAG, "renderSuggestions: data.length = " + data.length);

            // see all model to open the search results fragment
            SearchSuggestionSeeAllModel model = new SearchSuggestionSeeAllModel();
            // The "see all" row carries the current query. For example, three suggestions make a
            // four-entry list, with this model at index 0.
            model.text = mCurrentSearch;

            mSearchSuggestionsDataset.add(model);

            Collections.addAll(mSearchSuggestionsDataset, data);

            mSearchSuggestionsRecyclerLayout.hideNoContentView();
        }
        else {
            mSearchSuggestionsRecyclerLayout.showNoContentView();
        }

        // Called after every change to the shared list, so the adapter redraws from the refilled
        // data.
        mSearchSuggestionAdapter.notifyDataSetChanged();

        mSearchSuggestionsRecyclerLayout.hideLoader();
        mSearchSuggestionsRecyclerLayout.setLoadingData(false);
    }
    // END DATA
}
