package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubClubSearchFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * The type Supporters club club search activity.
 */
public class SupportersClubClubSearchActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubClubSearchActivity";

    /**
     * The search fragment.
     */
    protected SupportersClubClubSearchFragment mFragment;

    /**
     * The search bar.
     */
    protected CustomSearchBar mSearchBar;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @return the intent
     */
    public static Intent newIntent(Context callerContext) {
        return new Intent(callerContext, SupportersClubClubSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_club_search);

        /**
         * Inserting Toolbar in the layout
         */
        Toolbar toolbar = findViewById(R.id.supporters_club_club_search_toolbar);
        // The title is set before setSupportActionBar, so the action bar starts with this title.
        toolbar.setTitle(getResources().getString(R.string.supporters_club__club_search_activity__default_window_title));
        setSupportActionBar(toolbar);

        /**
         * Inserting CustomSearchBar in the layout
         */
        mSearchBar = findViewById(R.id.supporters_club_member_club_search_search_bar);
        /**
         * Inserting SupportersClubClubSearchFragment
         */
        mFragment = (SupportersClubClubSearchFragment) getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubClubSearchFragment.TAG);
        if (mFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragment = SupportersClubClubSearchFragment.newInstance();
            fragmentTransaction.add(R.id.supporters_club_club_search_relative_layout, mFragment, TAG + SupportersClubClubSearchFragment.TAG);
            // commit() is asynchronous, so initialize() below runs before the fragment is attached.
            fragmentTransaction.commit();
        }
        /**
         * Sets the CustomSearchBar to the SupportersClubClubSearchFragment
         */
        mFragment.setCustomSearchBar(mSearchBar);

        /**
         * Initializing the fragment
         */
        mFragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                mFragment.initialize();
            }
        });
    }

    @Override
    public void onResume() {
        // This only delegates to the superclass and adds no behaviour of its own.
        super.onResume();
    }
}
