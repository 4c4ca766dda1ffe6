package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubAnnouncementDetailsFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

/**
 * The type Supporters club announcement details activity.
 */
public class SupportersClubAnnouncementDetailsActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubAnnouncementDetailsActivity";

    private Group mGroup = null;
    private Announcement mAnnouncement = null;

    /**
     * The details fragment.
     */
    protected SupportersClubAnnouncementDetailsFragment mFragment;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @param announcement  the announcement
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group, Announcement announcement) {
        Intent intent = new Intent(callerContext, SupportersClubAnnouncementDetailsActivity.class);

        // The keys "group" and "data" must match the ones read back in onCreate.
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        intent.putExtra("data", Dalrador.mGson.toJson(announcement));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_announcement_details);

        Toolbar toolbar = findViewById(R.id.supporters_club_announcement_details_toolbar);
        setSupportActionBar(toolbar);

        // A missing extra gives null here and leaves mGroup null.
        String groupJson = getIntent().getStringExtra("group");
        if (groupJson != null) {
            mGroup = Dalrador.mGson.fromJson(groupJson, Group.class);
        }

        // A missing "data" extra leaves mAnnouncement null; a serialized null announcement also
        // parses back to null.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            mAnnouncement = Dalrador.mGson.fromJson(data, Announcement.class);
        }

        /**
         * Inserting SupportersClubAnnouncementDetailsFragment in the activity's layout
         * pass Group and Announcement to the fragment
         */
        mFragment = (SupportersClubAnnouncementDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubAnnouncementDetailsFragment.TAG);
        if (mFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragment = SupportersClubAnnouncementDetailsFragment.newInstance(mGroup, mAnnouncement);
            fragmentTransaction.add(R.id.supporters_club_announcement_details_relative_layout, mFragment, TAG + SupportersClubAnnouncementDetailsFragment.TAG);
            // The transaction is only scheduled here; mFragment.initialize() runs before the fragment
            // is attached to the activity.
            fragmentTransaction.commit();
        }

        mFragment.initialize();
    }

}
