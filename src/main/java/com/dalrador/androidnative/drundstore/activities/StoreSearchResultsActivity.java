package com.dalrador.androidnative.drundstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.adapters.StoreItemResultRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows store items for the query passed under the "data" extra.
 */
public class StoreSearchResultsActivity extends BaseDalradorActivity {
    // view
    private String                      mSearchQuery;

    private RecyclerLayout              mRecyclerLayout;

    private TextView                    mSearchBar;

    // repo
    private StoreRepository             mRepo;

    // data
    private StoreItemResultRecyclerAdapter    mAdapter;
    private ArrayList<StoreItem>        mDataset;

    // CONSTRUCTOR
    /**
     * Returns an intent pointed to this activity and a string extra data.
     * @param context The Context in which the Activity will be started.
     * @param data Data that will be posted to the Activity under the key {@code "data"}
     * @return Intent with extras data, pointed to this Class
     */
    public static Intent newIntent(Context context, String data) {
        Intent intent = new Intent(context, StoreSearchResultsActivity.class);
        intent.putExtra("data", data);
        return intent;
    }
    // END CONSTRUCTOR

    // LIFECYCLE
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_search_results);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_store_search_results_activity));

        // Without the extra, mSearchQuery stays null and the search bar is given null text.
        if (getIntent().hasExtra("data")) {
            mSearchQuery = getIntent().getStringExtra("data");
        }

        mDataset = new ArrayList<>();

        initViews();
        // getData runs after initViews because it uses mRecyclerLayout.
        getData();
    }
    // END LIFECYCLE

    // INIT
    /**
     * Configures the views
     */
    private void initViews() {
        mSearchBar = findViewById(R.id.store_search_results_search_bar);
        mSearchBar.setText(mSearchQuery);

        mRecyclerLayout = findViewById(R.id.store_search_results_recyclerview);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

        mAdapter = new StoreItemResultRecyclerAdapter(mDataset);

        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
    }
    // END INIT


    // DATA
    /**
     * Gets the data
     */
    private void getData() {

/** PLACEHOLDER **/

        // placeholder data
        ArrayList<String> sizes = new ArrayList<>();
        sizes.add("S");
        sizes.add("M");
        sizes.add("L");

        ArrayList<String> colors = new ArrayList<>();

        ArrayList<String> images = new ArrayList<>();
        images.add("https://images.unsplash.com/photo-1505740420928-5e560c06d30e");
        images.add("https://images.unsplash.com/photo-1562070354-930df66ead59");
        images.add("https://images.unsplash.com/photo-1582137808224-de22c65933c0");

/** END PLACEHOLDER **/

        mRecyclerLayout.hideLoader();
    }
    // END DATA

    public void renderData(StoreItem[] data) {
        mDataset.clear();

        Collections.addAll(mDataset, data);

        mAdapter.notifyDataSetChanged();
    }
}
