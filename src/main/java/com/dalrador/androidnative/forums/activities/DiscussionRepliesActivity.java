/*
 * Shows the replies of one discussion. onCreate finds the declared fragment, gives it either the
 * decoded discussion or the forum and discussion ids, adds an optional reply to scroll to, and
 * only then calls initialize(), so the fragment loads with its inputs already set.
 */
package com.dalrador.androidnative.forums.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.fragments.DiscussionRepliesFragment;

/**
 * Hosts the DiscussionRepliesFragment declared in its layout. Callers start it by class name with
 * either the discussion as JSON under "data", or the ids "parent_id" (forum) and "id"
 * (discussion); "child_id" names a reply to scroll to.
 */
public class DiscussionRepliesActivity extends BaseDalradorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussion_replies);

        Toolbar toolbar = findViewById(R.id.toolbar_discussion_replies_activity);
        setSupportActionBar(toolbar);

        DiscussionRepliesFragment fragment = (DiscussionRepliesFragment) getSupportFragmentManager()
                .findFragmentById(R.id.discussion_replies_fragment);
        // The fragment already exists here because setContentView inflated it from the layout; the
        // cast requires the layout to declare that class.
        setTitle(fragment.getTitle());

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            // The "data" extra takes priority; the ids are read only when it is missing.
            fragment.setInitialReply(Dalrador.mGson.fromJson(intent.getStringExtra("data"), ForumDiscussion.class));
        } else {
            // A missing id falls back to -1.
            fragment.setInitialReplyIds(intent.getIntExtra("parent_id", -1), intent.getIntExtra("id", -1));
        }

        if (intent.hasExtra("child_id")) {
            fragment.setReplyId(intent.getIntExtra("child_id", -1));
        }

        // Called last, after every setter, so the first load sees all inputs.
        fragment.initialize();
    }
}
