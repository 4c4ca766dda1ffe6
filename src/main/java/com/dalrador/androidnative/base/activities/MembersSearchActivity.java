/*
 * Hosts one MembersSearchFragment under a tag made of TAG plus the fragment's class name, gives it
 * the activity's search bar and takes the toolbar title from it. Looking up by that tag first lets
 * a fragment restored after recreation be reused and wired again, instead of stacking a second
 * copy.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.MembersSearchFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * The community's member directory: every member, or those matching the search bar's text.
 */
public class MembersSearchActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MembersSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_search);

        final MembersSearchFragment existing = (MembersSearchFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG + MembersSearchFragment.class.getSimpleName());
        // Whether found or new, the fragment receives this activity's current search bar and
        // listener below, since the old ones belonged to the previous views.
        final MembersSearchFragment fragment = existing != null ? existing : new MembersSearchFragment();

        Toolbar toolbar = findViewById(R.id.toolbar_members_search_activity);
        toolbar.setTitle(fragment.getTitle());
        setSupportActionBar(toolbar);

        // The fragment needs the bar before its view is made, and loads once the view exists.
        CustomSearchBar searchBar = findViewById(R.id.members_search_activity_search_bar);
        fragment.setSearchBar(searchBar);
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        // The add uses the same tag as the lookup above. Changing one without the other would add
        // a duplicate fragment on each recreation.
        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.members_search_activity_fragment_container, fragment, TAG + MembersSearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
