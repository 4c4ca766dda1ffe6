/*
 * Hosts CommunityProfileFragment under a toolbar. onCreate inflates the layout, takes the fragment
 * declared in it, copies its title to the action bar and starts it 100 ms later through a Handler.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.CommunityProfileFragment;

/**
 * The community's own page (CommunityProfileFragment): its cover, avatar and name over the tabs of
 * its posts, streams, albums and more.
 */
public class CommunityPostsActivity extends BaseDalradorActivity {

    /**
     * Takes no extras, so everything shown comes from the fragment itself.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CommunityPostsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_posts);

        Toolbar toolbar = findViewById(R.id.toolbar_community_posts_activity);
        setSupportActionBar(toolbar);

        // The fragment is looked up by id in the inflated layout. When it is missing, both the
        // title and the delayed start are skipped.
        CommunityProfileFragment fragment = (CommunityProfileFragment) getSupportFragmentManager().findFragmentById(R.id.community_posts_activity_fragment);
        if (fragment != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(fragment.getTitle());
            }
            // Like the other fragment hosts, the fragment starts once its views are laid out.
            new Handler().postDelayed(fragment::initialize, 100);
        }
    }
}
