/*
 * Shows an events list through an EventsFragment scoped either to a Group or to a membership id,
 * with search and filter flags taken from the intent. onCreate reads the extras first. It then
 * reuses a fragment already registered under TAG + EventsFragment.TAG, or builds one with the
 * matching newInstance overload. In both cases initialize is deferred until the fragment's view
 * exists, through a view-created listener. Only a newly built fragment is added and committed.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.fragments.EventsFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.events.R;

public class EventsActivity extends BaseDalradorActivity {
    public static final String TAG = "EventsActivity";

    /**
     * onCreate reads the group under the literal "group", which matches this key; the membership
     * id uses the literal "id".
     */
    protected static final String KEY_GROUP = "group";

    protected static final String KEY_IS_FILTERABLE = "is_filterable";
    protected static final String KEY_IS_SEARCHABLE = "is_searchable";

    protected boolean mIsFilterable = false;
    protected boolean mIsSearchable = false;

    protected EventsFragment mEventsFragment;

    private Group mGroup;
    // -1 means no membership was given and the group is used instead
    protected int mMembershipId = -1;

    /**
     * The group is optional here; without it no group extra is written, and onCreate passes a null
     * group to the fragment.
     */
    public static Intent newIntent(Context context, Group group, boolean isSearchable, boolean isFilterable) {
        Intent intent = new Intent(context, EventsActivity.class);
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        intent.putExtra(KEY_IS_SEARCHABLE, isSearchable);
        intent.putExtra(KEY_IS_FILTERABLE, isFilterable);
        return intent;
    }

    /**
     * Writes only the id and flags, so onCreate takes the membership path whenever this overload
     * is used.
     */
    public static Intent newIntent(Context context, int membershipId, boolean isSearchable, boolean isFilterable) {
        Intent intent = new Intent(context, EventsActivity.class);
        intent.putExtra("id", membershipId);
        intent.putExtra(KEY_IS_SEARCHABLE, isSearchable);
        intent.putExtra(KEY_IS_FILTERABLE, isFilterable);
        return intent;
    }

    /**
     * No flags are written, so onCreate keeps mIsFilterable and mIsSearchable at false.
     */
    public static Intent newIntent(Context context, Group group) {
        Intent intent = new Intent(context, EventsActivity.class);
        intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        Toolbar toolbar = findViewById(R.id.toolbar_events_activity);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("group")) {
            String group = getIntent().getStringExtra("group");
            mGroup = Dalrador.mGson.fromJson(group, Group.class);
        }

        if (getIntent().hasExtra(KEY_IS_FILTERABLE)) {
            mIsFilterable = getIntent().getBooleanExtra(KEY_IS_FILTERABLE, false);
        }
        if (getIntent().hasExtra(KEY_IS_FILTERABLE)) {
            mIsSearchable = getIntent().getBooleanExtra(KEY_IS_SEARCHABLE, false);
        }

        // Any "id" extra replaces the -1 default; the 0 fallback never applies, because the extra
        // is known to exist.
        if (getIntent().hasExtra("id")) {
            mMembershipId = getIntent().getIntExtra("id", 0);
        }

        // The transaction is begun up front but is only used when no existing fragment is found.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The tag lookup finds the fragment that a previous instance of this activity added, so
        // recreating the activity does not stack a second list.
        EventsFragment existing = (EventsFragment) getSupportFragmentManager().findFragmentByTag(TAG + EventsFragment.TAG);
        if (existing != null) {
            mEventsFragment = existing;
        } else if (mMembershipId == -1) {
            mEventsFragment = EventsFragment.newInstance(mGroup, mIsSearchable, mIsFilterable);
        } else {
            mEventsFragment = EventsFragment.newInstance(mMembershipId, mIsSearchable, mIsFilterable);
        }

        // The listener is also set on a reused fragment, because this new activity instance must
        // still trigger initialize once the fragment's view is created.
        mEventsFragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                mEventsFragment.initialize();
            }
        });

        // A reused fragment is already in the manager, so nothing is added and the transaction is
        // left uncommitted.
        if (existing == null) {
            fragmentTransaction.add(R.id.events_fragment, mEventsFragment, TAG + EventsFragment.TAG);
            fragmentTransaction.commit();
        }

    }
}
