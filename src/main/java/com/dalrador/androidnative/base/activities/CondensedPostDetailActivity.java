/*
 * Shows every post of a condensed feed entry passed to it as JSON in the intent. onCreate parses
 * the entry, copies its posts into a local list, titles the toolbar with the author's display
 * name, and attaches a PostListRecyclerAdapter. The loader is hidden at once, and the no-content
 * view appears when the entry carried no posts.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.PostListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.models.Post;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * Every post of a condensed feed entry, the group of posts one author made together, in one list.
 * The posts come with the entry, so nothing is requested.
 */
public class CondensedPostDetailActivity extends BaseDalradorActivity {

    private static final String KEY_CONDENSED_POST = "data";

    public static Intent newIntent(Context context, CondensedPost condensedPost) {
        Intent intent = new Intent(context, CondensedPostDetailActivity.class);
        intent.putExtra(KEY_CONDENSED_POST, Dalrador.mGson.toJson(condensedPost));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condensed_post_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_condensed_post_detail_activity));

        // condensedPost may be null, so each later use checks it first and an absent entry yields
        // an empty list.
        CondensedPost condensedPost = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_CONDENSED_POST), CondensedPost.class);
        ArrayList<Post> dataset = new ArrayList<>();
        if (condensedPost != null && condensedPost.data != null) {
            dataset.addAll(condensedPost.data);
        }
        // The title is left unchanged when there is no author or no action bar.
        if (condensedPost != null && condensedPost.author != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(condensedPost.author.displayName);
        }

        RecyclerLayout recyclerLayout = findViewById(R.id.condensed_post_detail_recycler_layout);
        recyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .showLastDivider()
                .colorResId(R.color.neutral_50)
                .build());
        recyclerLayout.getRecyclerView().setAdapter(new PostListRecyclerAdapter(dataset));
        // hideLoader runs before the empty check, so an empty entry ends on the no-content view
        // rather than a spinner.
        recyclerLayout.hideLoader();
        if (dataset.isEmpty()) {
            recyclerLayout.showNoContentView();
        }
    }
}
