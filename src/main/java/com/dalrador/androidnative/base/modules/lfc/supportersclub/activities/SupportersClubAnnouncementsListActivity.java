/*
 * Opens the announcement list for one supporters club. newIntent stores the Group as a JSON string
 * under "group", and onCreate parses it back into mGroup before it builds the list fragment. The
 * fragment is looked up by the tag made of both classes' TAG values. A fragment that the fragment
 * manager restored after recreation is therefore reused instead of being added a second time.
 * Either way, initialize() is called on it at the end of onCreate.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubAnnouncementListFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;

/**
 * The type Supporters club announcements list activity.
 */
public class SupportersClubAnnouncementsListActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubAnnouncementsListActivity";

    /**
     * Stays null when the intent has no "group" extra, and the fragment is then created with a
     * null group.
     */
    private Group mGroup = null;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group) {
        Intent intent = new Intent(callerContext, SupportersClubAnnouncementsListActivity.class);

        // Serialized with the shared Gson instance, and extractIntentExtras reads it back with the
        // same instance as a new Group object.
        intent.putExtra("group", Dalrador.mGson.toJson(group));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_announcements_list);

        Toolbar toolbar = findViewById(R.id.supporters_club_announcements_list_toolbar);
        setSupportActionBar(toolbar);

        // Must run before the fragment lookup below, because newInstance takes mGroup.
        extractIntentExtras();

        /**
         * Inserting SupportersClubAnnouncementListFragment in the layout
         */
        SupportersClubAnnouncementListFragment announcementsListFragment = (SupportersClubAnnouncementListFragment) getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubAnnouncementListFragment.TAG);
        if (announcementsListFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            announcementsListFragment = SupportersClubAnnouncementListFragment.newInstance(mGroup);
            fragmentTransaction.add(R.id.supporters_club_announcements_list_fragment, announcementsListFragment, TAG + SupportersClubAnnouncementListFragment.TAG);
            // commit() only schedules the transaction, so on first creation initialize() below
            // runs before the fragment is attached.
            fragmentTransaction.commit();
        }

        /**
         * Initializing the fragment
         */
        announcementsListFragment.initialize();
    }

    /**
     * Extract intent extras.
     */
    private void extractIntentExtras() {
        if (getIntent().hasExtra("group")) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }
    }
}
