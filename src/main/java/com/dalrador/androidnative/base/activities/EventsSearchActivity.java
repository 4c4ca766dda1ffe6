/*
 * Hosts EventsSearchFragment under a toolbar and a search bar that the fragment drives. onCreate
 * reuses a fragment already attached under its tag, which happens after recreation, or else
 * creates a new one and adds it.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.EventsSearchFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * The community's events: every event, or those matching the search bar's text. It takes no
 * extras, so a ComponentName launch (ModuleUtils EVENT_SEARCH_ACTIVITY) can reach it through a
 * manifest activity-alias.
 */
public class EventsSearchActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, EventsSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_search);

        // The tag joins TAG with the fragment's class name. The find and the add use the same
        // string, so a restored fragment is found and not added a second time.
        final EventsSearchFragment existing = (EventsSearchFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG + EventsSearchFragment.class.getSimpleName());
        final EventsSearchFragment fragment = existing != null ? existing : new EventsSearchFragment();

        Toolbar toolbar = findViewById(R.id.toolbar_events_search_activity);
        // The title is read from the fragment object, even when it is new and not yet attached.
        toolbar.setTitle(fragment.getTitle());
        setSupportActionBar(toolbar);

        // The fragment needs the bar before its view is made, and loads once the view exists.
        CustomSearchBar searchBar = findViewById(R.id.events_search_activity_search_bar);
        // The search bar and the listener are set on a reused fragment too, so it points to this
        // activity's views and not to the destroyed ones.
        fragment.setSearchBar(searchBar);
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        // Only a new fragment is added, because a restored one is already in the container.
        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.events_search_activity_fragment_container, fragment, TAG + EventsSearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
