/*
 * Opens a screen for inviting people to a group. The caller's Group travels as a Gson JSON string
 * extra and is parsed back in onCreate. It is then given to a MemberActionRowFragment created with
 * the GROUP_INVITE action. Text typed in the search bar is forwarded to that fragment. The
 * fragment is initialized on a 100 ms delay after it has been found or added.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.fragments.MemberActionRowFragment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * <p>A simple {@link Activity} subclass. Used to create invites to a group.</p>
 *
 */
public class GroupInviteCreateActivity extends BaseDalradorActivity {

    // region Fields

    private final static String KEY_GROUP = "group";

    private MemberActionRowFragment mFragment;
    private Group mGroup;

    // endregion

    public static Intent newIntent(Context context, Group group) {
        final Intent intent = new Intent(context, GroupInviteCreateActivity.class);
        // The group is turned into a JSON string so it fits in the Intent; onCreate reads it back
        // under the same key with the same Gson instance.
        intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_invite_create);

        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar_group_invite_create_activity);
        setSupportActionBar(toolbar);

        CustomSearchBar searchBar = findViewById(R.id.group_invite_create_toolbar_search_view);
        searchBar.setHintText(getResources().getString(R.string.directory_search_hint));

        searchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(String query) {
                // The listener is registered before mFragment is assigned below, so this check
                // drops any query that arrives while no fragment exists yet.
                if (mFragment != null) {
                    mFragment.handleSearchTextChanged(query);
                }
            }
        });

        if (savedInstanceState != null) {
            // After a recreation, the fragment manager has already restored the fragment into the
            // container, so it is reused here; adding a new one would stack a second copy.
            mFragment = (MemberActionRowFragment) getSupportFragmentManager().findFragmentById(R.id.group_invite_create_fragment_container);
        }

        if (mFragment == null) {
            mFragment = MemberActionRowFragment.newInstance(MemberActions.GROUP_INVITE, mGroup);

            getSupportFragmentManager().beginTransaction().add(R.id.group_invite_create_fragment_container, mFragment).commit();
        }

        if (mFragment != null) {
            // The commit above is asynchronous, so initialize is posted a short time later rather
            // than called directly, giving the fragment a chance to be attached first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragment.initialize();
                }
            }, 100);
        }
    }
}
