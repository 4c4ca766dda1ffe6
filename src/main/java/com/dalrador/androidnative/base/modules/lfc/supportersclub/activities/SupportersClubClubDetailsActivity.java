package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubMainFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;

/**
 * The type Supporters club club details activity.
 */
public class SupportersClubClubDetailsActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubClubDetailsActivity";

    private Group mGroup;
    /**
     * The club's id, from "group" or else "group_id" (-1 if that extra is not an int); 0 when
     * neither extra is present.
     */
    private int mGroupId;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group) {
        Intent intent = new Intent(callerContext, SupportersClubClubDetailsActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));

        return intent;
    }

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param groupId       the group id
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, int groupId) {
        Intent intent = new Intent(callerContext, SupportersClubClubDetailsActivity.class);

        // This variant sends only an id; the fragment below then loads the group by it.
        intent.putExtra("group_id", groupId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club);

        Toolbar toolbar = findViewById(R.id.supporters_club_activity_toolbar);
        setSupportActionBar(toolbar);

        extractIntentExtras();

        if (savedInstanceState != null) {
            return;
        }

        /**
         * Inserting SupportersClubMainFragment in the layout
         */
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SupportersClubMainFragment supportersClubMainFragment = mGroup != null ? SupportersClubMainFragment.newInstance(mGroup) : SupportersClubMainFragment.newInstance(mGroupId);
        fragmentTransaction.add(R.id.supporters_club_activity_fragment, supportersClubMainFragment, TAG + SupportersClubMainFragment.TAG);
        // commit() is asynchronous, so the fragment is not yet attached when initialize() runs.
        fragmentTransaction.commit();

        /**
         * Initializing the fragment
         */
        supportersClubMainFragment.initialize();
    }

    /**
     * Extract intent extras.
     */
    private void extractIntentExtras() {
        /**
         * Both mGroup and mGroupId are extracted from the Intent that created this activity
         */
        if (getIntent().hasExtra("group")) {
            // "group" takes precedence: when both extras are present, "group_id" is ignored.
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
            // This throws a NullPointerException if the "group" extra holds the JSON text "null",
            // because fromJson then returns null.
            mGroupId = mGroup.id;
        } else if (getIntent().hasExtra("group_id")) {
            // -1 is the fallback value and is returned only if the stored extra is not an int.
            mGroupId = getIntent().getIntExtra("group_id", -1);
        }
    }
}
