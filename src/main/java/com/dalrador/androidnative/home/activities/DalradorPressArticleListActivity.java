/*
 * Hosts DalradorPressArticleListFragment under a toolbar titled with the articles header, and
 * starts the fragment 100 ms after onCreate through a Handler.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.DalradorPressArticleListFragment;

/**
 * Shows every article of the community in DalradorPressArticleListFragment.
 */
public class DalradorPressArticleListActivity extends BaseDalradorActivity {

    /**
     * Takes no extras; the fragment loads its own data.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, DalradorPressArticleListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalrador_press_article_list);

        Toolbar toolbar = findViewById(R.id.toolbar_dalrador_press_article_list_activity);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.articles__header_title);
        }

        // The title is set either way, but a fragment missing from the layout is never started.
        DalradorPressArticleListFragment fragment = (DalradorPressArticleListFragment) getSupportFragmentManager().findFragmentById(R.id.dalrador_press_article_list_activity_fragment);
        if (fragment != null) {
            new Handler().postDelayed(fragment::initialize, 100);
        }
    }
}
