package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubLocationCreationFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.util.DLog;

/**
 * The type Supporters club location creation activity.
 */
public class SupportersClubLocationCreationActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubLocationCreationActivity";

    private Group mGroup = null;
    private MembershipLocation mMembershipLocation = null;

    /**
     * This is declared as Fragment, so it has to be cast to reach initialize().
     */
    private Fragment mFragment;

    /**
     * Instantiates a new intent that opens this activity for the creation of a location.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group) {
        Intent intent = new Intent(callerContext, SupportersClubLocationCreationActivity.class);

        // This variant sends no "data" extra, so mMembershipLocation stays null in onCreate.
        intent.putExtra("group", Dalrador.mGson.toJson(group));

        return intent;
    }

    /**
     * Instantiates a new intent that opens this activity for the creation of a location.
     *
     * @param callerContext     the caller context
     * @param group             the group
     * @param membershipLocation the membership location (location)
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group, MembershipLocation membershipLocation) {
        Intent intent = new Intent(callerContext, SupportersClubLocationCreationActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));
        // A null location is still written as the JSON text "null", so hasExtra("data") is true
        // and parsing returns null.
        intent.putExtra("data", Dalrador.mGson.toJson(membershipLocation));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_location_creation);

        Toolbar toolbar = findViewById(R.id.supporters_club_location_creation_toolbar);
        setSupportActionBar(toolbar);

        // Each missing extra leaves its field null; the fragment is created either way.
        if (getIntent().hasExtra("group")) {
            DLog.d(TAG, "has ModuleUtils.IntentExtras.GROUP");
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        if (getIntent().hasExtra("data")) {
            DLog.d(TAG, "has ModuleUtils.IntentExtras.DATA");
            mMembershipLocation = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), MembershipLocation.class);
        }

        /**
         * Inserting SupportersClubLocationCreationFragment in the layout
         */
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragment = SupportersClubLocationCreationFragment.newInstance(mGroup, mMembershipLocation);
            // The fragment tag is this activity's TAG plus the fragment's TAG.
            fragmentTransaction.add(R.id.supporters_club_location_creation_relative_layout, mFragment, TAG + SupportersClubLocationCreationFragment.TAG);
            // commit() is asynchronous; the cast below holds because mFragment is always a
            // SupportersClubLocationCreationFragment.
            fragmentTransaction.commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubLocationCreationFragment.TAG);
        }
        ((SupportersClubLocationCreationFragment)mFragment).initialize();
    }
}
