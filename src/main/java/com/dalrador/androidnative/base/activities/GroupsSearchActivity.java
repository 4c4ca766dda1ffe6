/*
 * Hosts one GroupsSearchFragment under a tag built from TAG and the fragment's class name, and
 * hands it the activity's search bar. The same tag is used both to look up a restored fragment and
 * to add a new one, so after recreation the existing instance is wired again instead of being
 * duplicated. The toolbar title comes from the fragment itself and is read before the fragment is
 * attached.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.GroupsSearchFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * The community's groups: every group, or those matching the search bar's text.
 */
public class GroupsSearchActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, GroupsSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_search);

        final GroupsSearchFragment existing = (GroupsSearchFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG + GroupsSearchFragment.class.getSimpleName());
        // A restored fragment keeps its place in the container. The search bar and listener below
        // are set on it again because they refer to this activity's newly inflated views.
        final GroupsSearchFragment fragment = existing != null ? existing : new GroupsSearchFragment();

        Toolbar toolbar = findViewById(R.id.toolbar_groups_search_activity);
        toolbar.setTitle(fragment.getTitle());
        setSupportActionBar(toolbar);

        // The fragment needs the bar before its view is made, and loads once the view exists.
        CustomSearchBar searchBar = findViewById(R.id.groups_search_activity_search_bar);
        fragment.setSearchBar(searchBar);
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        // Only a newly built fragment is added, because a restored one is already in the container
        // under the same tag.
        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.groups_search_activity_fragment_container, fragment, TAG + GroupsSearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
