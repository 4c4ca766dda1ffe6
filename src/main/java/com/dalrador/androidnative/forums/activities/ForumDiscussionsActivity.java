/*
 * Shows the discussions of one forum: onCreate decodes the forum from "data", hands it to the
 * fragment declared in the layout, and only then calls initialize(), so the first load knows which
 * forum to fetch.
 */
package com.dalrador.androidnative.forums.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.fragments.ForumDiscussionsFragment;

/**
 * Hosts the ForumDiscussionsFragment declared in its layout for one forum. It is started by class
 * name (ForumView, ModuleUtils) with the forum as JSON under "data".
 */
public class ForumDiscussionsActivity extends BaseDalradorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forum_discussions);

        Toolbar toolbar = findViewById(R.id.toolbar_forum_discussions_activity);
        setSupportActionBar(toolbar);

        ForumDiscussionsFragment fragment = (ForumDiscussionsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.forum_discussions_fragment);
        // The title comes from the fragment, not from the forum name.
        setTitle(fragment.getTitle());

        // With no "data" extra, Gson returns null and the fragment receives a null forum.
        fragment.setForum(Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Forum.class));
        fragment.initialize();
    }
}
