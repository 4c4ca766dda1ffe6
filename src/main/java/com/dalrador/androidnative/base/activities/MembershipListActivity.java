/*
 * Builds a MembershipListFragment from the intent's extras and places it in the container under
 * MembershipListFragment.TAG. newIntent writes six extras, and onCreate reads each one back with a
 * default: group -1, content id 0, searchable true, filterable false and selectable-only false.
 * The type extra is stored as a Serializable and cast back to MembershipActivityTypes.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.MembershipListFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;

/**
 * Hosts a MembershipListFragment: the followers or following of a membership, or the attendees
 * of an event (of a group when the group id is not -1).
 */
public class MembershipListActivity extends BaseDalradorActivity {

    private static final String KEY_CONTENT_ID = "id";
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_SEARCHABLE = "is_searchable";
    private static final String KEY_IS_FILTERABLE = "is_filterable";
    private static final String KEY_IS_SELECTABLE_ONLY = "is_selectable_only";

    /**
     * A searchable list without sort filters, whose rows offer the directory actions.
     */
    public static Intent newIntent(Context context, int contentId, MembershipActivityTypes type, int groupId) {
        return newIntent(context, contentId, type, groupId, true, false, false);
    }

    /**
     * Each key here must match the one onCreate reads; a missing or renamed key silently falls
     * back to the default there.
     */
    public static Intent newIntent(Context context, int contentId, MembershipActivityTypes type, int groupId,
                                   boolean isSearchable, boolean isFilterable, boolean isSelectableOnly) {
        Intent intent = new Intent(context, MembershipListActivity.class);
        intent.putExtra(KEY_CONTENT_ID, contentId);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_IS_SEARCHABLE, isSearchable);
        intent.putExtra(KEY_IS_FILTERABLE, isFilterable);
        intent.putExtra(KEY_IS_SELECTABLE_ONLY, isSelectableOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_list);

        // The fragment titles this action bar by list type, so it must be set first.
        Toolbar toolbar = findViewById(R.id.toolbar_membership_list_activity);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // A new fragment is made on every onCreate, even after recreation, so it is always built
        // from the current intent.
        final MembershipListFragment fragment = MembershipListFragment.newInstance(
                intent.getIntExtra(KEY_GROUP_ID, -1),
                intent.getIntExtra(KEY_CONTENT_ID, 0),
                (MembershipActivityTypes) intent.getSerializableExtra(KEY_TYPE),
                intent.getBooleanExtra(KEY_IS_SEARCHABLE, true),
                intent.getBooleanExtra(KEY_IS_FILTERABLE, false),
                intent.getBooleanExtra(KEY_IS_SELECTABLE_ONLY, false));
        // initialize runs from this listener, that is, only once the fragment reports that its
        // view has been made.
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });

        // replace, rather than add, puts this new fragment in place of any restored one, so the
        // container never holds two lists.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.membership_list_activity_fragment_container, fragment, MembershipListFragment.TAG)
                .commit();
    }
}
