/*
 * Runs its steps in order: the toolbar becomes the action bar, the search bar becomes a launcher
 * for StoreSearchActivity, then the layout's StoreFragment is initialized. Only when the
 * STORE_OPEN_POINTS_TAB extra is true is the fragment moved to the points tab.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.fragments.StoreFragment;

/**
 * The store on its own screen, as NavUtils and ModuleUtils name it: hosts the StoreFragment tabs
 * declared in the layout, opens on the points tab when asked, and its search bar opens
 * StoreSearchActivity as the home store tab does.
 */
public class StoreActivity extends BaseDalradorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        Toolbar toolbar = findViewById(R.id.toolbar_store_activity);
        setSupportActionBar(toolbar);

        CustomSearchBar searchBar = findViewById(R.id.store_activity_search_bar);
        // One listener serves both the bar and its field, because a clickable field handles its
        // own taps, which would otherwise never reach the bar's listener.
        View.OnClickListener openSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StoreSearchActivity.newIntent(StoreActivity.this));
            }
        };
        searchBar.setOnClickListener(openSearch);
        // The bar only opens the search screen, so its field takes no focus or keyboard here.
        searchBar.getEditText().setFocusable(false);
        searchBar.getEditText().setFocusableInTouchMode(false);
        searchBar.getEditText().setOnClickListener(openSearch);

        // The fragment comes from the layout, so its tabs exist once the content view is set.
        StoreFragment storeFragment = (StoreFragment) getSupportFragmentManager().findFragmentById(R.id.store_activity_fragment);
        if (storeFragment != null) {
            storeFragment.initialize();
            // Runs after initialize. A missing extra counts as false, so the fragment keeps its
            // default tab.
            if (getIntent().getBooleanExtra(ModuleUtils.IntentExtras.STORE_OPEN_POINTS_TAB, false)) {
                storeFragment.setPointsTabAsInitial();
            }
        }
    }
}
