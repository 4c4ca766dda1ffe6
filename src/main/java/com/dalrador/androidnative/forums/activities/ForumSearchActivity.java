/*
 * Searches one forum with two stacked panes: an author list fragment and a results fragment, only
 * one visible at a time. Typing goes to search(), which sends the text to the results in title
 * mode, or clears the chosen author and shows the author list otherwise. Picking a member shows
 * the results for that member. Changing the mode in the right drawer re-runs the current text or
 * the current author under the new mode. mSearchMode and mSelectedAuthor are the shared state
 * these paths read.
 */
package com.dalrador.androidnative.forums.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.fragments.ForumSearchByAuthorFragment;
import com.dalrador.androidnative.forums.fragments.ForumSearchResultsFragment;
import com.dalrador.androidnative.forums.views.ForumSearchFilterRightDrawer;

/**
 * Searches one forum, by discussion title or by author. In the author modes the typed text lists
 * matching members, and picking one shows that member's discussions or replies; in the title mode
 * the text goes straight to the results. The mode is picked in the filter right drawer.
 */
public class ForumSearchActivity extends BaseDalradorActivity {

    private DrawerLayout mDrawerLayout;
    private CustomSearchBar mSearchBar;
    private View mSearchResultsContainer;
    private View mSearchByAuthorContainer;
    private ForumSearchResultsFragment mSearchResultsFragment;
    private ForumSearchByAuthorFragment mSearchByAuthorFragment;

    /**
     * Matches the options the right drawer starts with checked.
     */
    private ForumSearchFilterRightDrawer.ForumSearchModes mSearchMode = ForumSearchFilterRightDrawer.ForumSearchModes.DISCUSSIONS_BY_AUTHOR;
    private Membership mSelectedAuthor;

    public static Intent newIntent(Context context, Forum forum) {
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(forum));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forum_search);

        Toolbar toolbar = findViewById(R.id.toolbar_forum_search_activity);
        setSupportActionBar(toolbar);
        // Emptied so the search bar fills the toolbar instead of a title.
        setTitle("");

        Forum forum = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Forum.class);

        mDrawerLayout = findViewById(R.id.forum_search_drawer_layout);
        mSearchBar = findViewById(R.id.forum_search_search_bar);
        mSearchResultsContainer = findViewById(R.id.forum_search_results_container);
        mSearchByAuthorContainer = findViewById(R.id.forum_search_by_author_container);

        mSearchResultsFragment = (ForumSearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.forum_search_results_fragment);
        mSearchResultsFragment.setForum(forum);
        // Given the mode up front so the results fragment knows it before any text arrives.
        mSearchResultsFragment.setSearchMode(mSearchMode);

        mSearchByAuthorFragment = (ForumSearchByAuthorFragment) getSupportFragmentManager().findFragmentById(R.id.forum_search_by_author_fragment);
        mSearchByAuthorFragment.setForum(forum);
        mSearchByAuthorFragment.setMemberSelectedCallback(new DirectoryRowView.MemberSelectedCallback() {
            @Override
            public void onMemberSelected(Membership membership) {
                mSelectedAuthor = membership;
                // The results pane is shown before the member is set, so it becomes visible
                // together with the member's results.
                showResults();
                mSearchResultsFragment.setMembership(membership);
            }
        });

        mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                search(text);
            }
        });

        ForumSearchFilterRightDrawer filterDrawer = findViewById(R.id.forum_search_filter_right_drawer);
        filterDrawer.setFiltersUpdatedListener(new ForumSearchFilterRightDrawer.FiltersUpdatedListener() {
            @Override
            public void onFiltersChanged(ForumSearchFilterRightDrawer.ForumSearchModes searchMode) {
                // The drawer closes before the mode is applied, so the visible pane change is not
                // hidden behind it.
                mDrawerLayout.closeDrawer(GravityCompat.END);
                setSearchMode(searchMode);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The filter menu item is the only way to open the drawer from the toolbar.
            mDrawerLayout.openDrawer(GravityCompat.END);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void search(String text) {
        // Title mode skips the author list entirely: each change of text becomes the results
        // query.
        if (mSearchMode == ForumSearchFilterRightDrawer.ForumSearchModes.DISCUSSIONS_BY_TITLE) {
            mSearchResultsFragment.setSearchQuery(text);
        } else {
            // A new author search replaces the chosen author until one is picked again.
            mSelectedAuthor = null;
            mSearchByAuthorContainer.setVisibility(View.VISIBLE);
            mSearchResultsContainer.setVisibility(View.GONE);
            mSearchByAuthorFragment.setSearchQuery(text);
        }
    }

    /**
     * Reruns the current search under the new mode, so the user never has to retype.
     */
    private void setSearchMode(ForumSearchFilterRightDrawer.ForumSearchModes searchMode) {
        mSearchMode = searchMode;

        if (searchMode == ForumSearchFilterRightDrawer.ForumSearchModes.DISCUSSIONS_BY_TITLE) {
            // The query is handed over first, so setSearchMode can run the title search with it.
            mSearchResultsFragment.setSearchQuery(mSearchBar.getEditText().getText().toString().trim());
            mSearchResultsFragment.setSearchMode(searchMode);
            showResults();
        } else {
            // In both author modes the results are told the mode first, so a refresh or a later
            // member pick fetches the right kind.
            mSearchResultsFragment.setSearchMode(searchMode);
            // With a chosen author, switching between discussions and replies by author keeps that
            // member and just reloads the results.
            if (mSelectedAuthor != null) {
                showResults();
                mSearchResultsFragment.refresh();
            } else {
                // With no author chosen, the current text runs again as an author search, showing
                // the member list.
                search(mSearchBar.getEditText().getText().toString().trim());
            }
        }
    }

    /**
     * The two containers are always toggled together, so exactly one pane is visible.
     */
    private void showResults() {
        mSearchResultsContainer.setVisibility(View.VISIBLE);
        mSearchByAuthorContainer.setVisibility(View.GONE);
    }
}
