/*
 * Hosts a single GroupsFragment and routes the back button through it. onCreate reuses a fragment
 * the manager already holds in the container, or adds a new one, and in both cases sets the
 * view-created listener so that initialize runs once the fragment's view is made. Back goes first
 * to the fragment's handleBackButtonPressed. The fragment side can flip the shared close flag
 * through the BackStackUtils methods, and the next back then leaves the activity.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.GroupsFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;

/**
 * The community's groups in a {@link GroupsFragment}; back first scrolls the list to the top.
 */
public class GroupsActivity extends BaseDalradorActivity implements Callbacks.BackStackUtils {

    private GroupsFragment mFragment;
    /**
     * Starts false, so the first back press is always handed to the fragment instead of closing
     * the screen.
     */
    private boolean mShouldCloseActivityOnBackPressed = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, GroupsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);

        Toolbar toolbar = findViewById(R.id.toolbar_groups_activity);
        toolbar.setTitle(R.string.title_activity_groups);
        setSupportActionBar(toolbar);

        GroupsFragment existing = (GroupsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.groups_activity_fragment_container);
        // After recreation the manager restores the old fragment into the container, so that one
        // is reused rather than a second being added. The listener is set again either way.
        mFragment = existing != null ? existing : GroupsFragment.newInstance();
        mFragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                mFragment.initialize();
            }
        });

        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.groups_activity_fragment_container, mFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (mShouldCloseActivityOnBackPressed) {
            super.onBackPressed();
        } else {
            mFragment.handleBackButtonPressed();
        }
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        mShouldCloseActivityOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mShouldCloseActivityOnBackPressed;
    }

    @Override
    public void handleBackButtonPressed() {
        // Lets the fragment run the same back logic, which includes closing the activity once the
        // flag has been set.
        onBackPressed();
    }
}
