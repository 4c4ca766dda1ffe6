/*
 * Hosts a MembershipGroupsFragment for the member id passed in the intent. A fragment already in
 * the container after recreation is reused; otherwise a new one is added. Either way it is given
 * the id and a view-created listener that calls initialize.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.MembershipGroupsFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;

/**
 * Activity to show the groups a member belongs to
 */
public class MemberGroupsActivity extends BaseDalradorActivity {

    /**
     * Shared by newIntent and onCreate, which must agree on this key.
     */
    private static final String KEY_MEMBER_ID = "member";

    public static Intent newIntent(Context context, int memberId) {
        Intent intent = new Intent(context, MemberGroupsActivity.class);
        intent.putExtra(KEY_MEMBER_ID, memberId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_groups);

        Toolbar toolbar = findViewById(R.id.toolbar_member_groups_activity);
        toolbar.setTitle(R.string.title_activity_membership_groups);
        setSupportActionBar(toolbar);

        final MembershipGroupsFragment existing = (MembershipGroupsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.member_groups_activity_fragment_container);
        final MembershipGroupsFragment fragment = existing != null ? existing : MembershipGroupsFragment.newInstance();
        // Set on every onCreate, including on a restored fragment. A missing extra gives -1, which
        // is passed on unchanged.
        fragment.setMembershipId(getIntent().getIntExtra(KEY_MEMBER_ID, -1));
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        // Adding only when no fragment was found keeps a single fragment in the container across
        // recreation.
        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.member_groups_activity_fragment_container, fragment)
                    .commit();
        }
    }
}
