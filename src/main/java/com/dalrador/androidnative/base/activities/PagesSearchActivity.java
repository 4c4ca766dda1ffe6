package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.PagesSearchFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * The community's pages: every page, or those matching the search bar's text.
 */
public class PagesSearchActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, PagesSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_search);

        final PagesSearchFragment restored = (PagesSearchFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG + PagesSearchFragment.class.getSimpleName());
        final PagesSearchFragment fragment = restored != null ? restored : new PagesSearchFragment();

        Toolbar toolbar = findViewById(R.id.toolbar_pages_search_activity);
        toolbar.setTitle(fragment.getTitle());
        setSupportActionBar(toolbar);

        // The fragment needs the bar before its view is made, and loads once the view exists.
        CustomSearchBar searchBar = findViewById(R.id.pages_search_activity_search_bar);
        fragment.setSearchBar(searchBar);
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pages_search_activity_fragment_container, fragment, TAG + PagesSearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
