package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubAnnouncementCreationFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

/**
 * The type Supporters club announcement creation activity.
 */
public class SupportersClubAnnouncementCreationActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubAnnouncementCreationActivity";

    private Group mGroup = null;
    private Announcement mAnnouncement = null;

    private Fragment mFragment;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @param announcement  the announcement
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group, Announcement announcement) {
        // Group and announcement travel as Gson JSON strings under the "group" and "data" keys
        // that onCreate reads back, so both sides must agree on the key names.
        Intent intent = new Intent(callerContext, SupportersClubAnnouncementCreationActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));
        // A null announcement is serialized by Gson as the text "null", so the extra is still
        // present; onCreate then parses it back to null.
        intent.putExtra("data", Dalrador.mGson.toJson(announcement));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_announcement_creation);

        Toolbar toolbar = findViewById(R.id.supporters_club_announcement_creation_toolbar);
        setSupportActionBar(toolbar);

        // Without a "group" extra mGroup stays null and the fragment is created with a null group.
        if (getIntent().hasExtra("group")) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        // getStringExtra returns null when the key is absent, which leaves mAnnouncement null.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            mAnnouncement = Dalrador.mGson.fromJson(data, Announcement.class);
        }

        mFragment = savedInstanceState != null ? getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubAnnouncementCreationFragment.TAG) : null;
        if (mFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragment = SupportersClubAnnouncementCreationFragment.newInstance(mGroup, mAnnouncement);
            // The fragment tag joins this activity's TAG with the fragment's TAG, so lookups by tag
            // must use the same concatenation.
            fragmentTransaction.add(R.id.supporters_club_announcement_creation_relative_layout, mFragment, TAG + SupportersClubAnnouncementCreationFragment.TAG);
            // commit() is asynchronous, so the fragment is not yet attached when initialize() is
            // called below.
            fragmentTransaction.commit();
        }
        ((SupportersClubAnnouncementCreationFragment)mFragment).initialize();
    }

}
