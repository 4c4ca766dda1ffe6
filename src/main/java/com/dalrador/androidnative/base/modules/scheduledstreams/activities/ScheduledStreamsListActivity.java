package com.dalrador.androidnative.base.modules.scheduledstreams.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduledStreamsListFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.DLog;

/**
 * Activity used to initiate ScheduledStreamsListFragment for showing list of scheduled streams.
 */
public class ScheduledStreamsListActivity extends BaseDalradorActivity implements
        Callbacks.BackStackUtils {
    public static final String CAN_CREATE_ALL = "CAN_CREATE_ALL";

    private ScheduledStreamsListFragment mFragment;
    private int mGroupId = -1;
    private Group mGroup = null;
    private int mMembershipId = -1;
    private boolean mCanCreateAll = false;
    private boolean mShouldCloseActivityOnBackPressed = false;

    /**
     * Get intent for ScheduledStreamsListActivity. Will invoke
     * {@link ScheduledStreamsListActivity#newIntent(Context, Group, int, int, boolean)}
     * with canCreateAll = false.
     *
     * @param context       The context in which the intent is created.
     * @param group         The group for which streams is being shown.
     * @param groupId       Id of the group.
     * @param membershipId  Membership id of the group.
     *
     * @return Scheduled streams list intent with the given extras.
     */
    public static Intent newIntent(Context context, Group group, int groupId,
                                   int membershipId) {
        return newIntent(context, group, groupId, membershipId, false);
    }

    /**
     * Get intent for ScheduledStreamsListActivity.
     *
     * @param context       The context in which the intent is created.
     * @param group         The group for which streams is being shown.
     * @param groupId       Id of the group.
     * @param membershipId  Membership id of the group.
     * @param canCreateAll  Whether the user can create all scheduled streams.
     *
     * @return Scheduled streams list intent with the given extras.
     */
    public static Intent newIntent(Context context, Group group, int groupId,
                                   int membershipId, boolean canCreateAll) {
        // Uses the same "group", "group_id" and "id" keys and the same Gson JSON form as
        // ScheduleStreamActivity, and onCreate reads them under these names.
        Intent intent = new Intent(context, ScheduledStreamsListActivity.class);
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        intent.putExtra("group_id", groupId);
        intent.putExtra("id", membershipId);
        intent.putExtra(CAN_CREATE_ALL, canCreateAll);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_streams_list);

        Toolbar toolbar = findViewById(R.id.toolbar_scheduled_streams_list_activity);
        setSupportActionBar(toolbar);

        // Every extra is optional; a missing one leaves the field at its -1, null or false
        // default.
        if (getIntent().hasExtra("group_id")) {
            mGroupId = getIntent().getIntExtra("group_id", -1);
        }
        if (getIntent().hasExtra("id")) {
            mMembershipId = getIntent().getIntExtra("id", -1);
        }
        if (getIntent().hasExtra("group")) {
            String json = getIntent().getStringExtra("group");
            mGroup = Dalrador.mGson.fromJson(json, Group.class);
        }
        if (getIntent().hasExtra(CAN_CREATE_ALL)) {
            mCanCreateAll = getIntent().getBooleanExtra(CAN_CREATE_ALL, false);
        }

        // The fragment comes from the layout; if it is not found, params are never set and back
        // presses move the task to the back.
        mFragment = (ScheduledStreamsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.scheduled_streams_list_fragment);
        if (mFragment != null) {
            DLog.d(TAG, "onCreate: mGroupId: " + mGroupId + ", mGroup: " + mGroup +
                    ", mMembershipId: " + mMembershipId + ", mCanCreateAll:" + mCanCreateAll);
            // Params must be set before initialize so the fragment loads with this group and
            // membership.
            mFragment.setParams(mGroupId, mGroup, mMembershipId, mCanCreateAll);
            mFragment.initialize();
        }
    }

    /**
     * Returns whether the task is moved to the back in handleBackButtonPressed. By default, this
     * will be false.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mShouldCloseActivityOnBackPressed;
    }

    /**
     * Set whether the task is moved to the back in handleBackButtonPressed. By default, this will
     * be false.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(
            boolean shouldCloseActivityOnBackPressed) {
        mShouldCloseActivityOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    /**
     * With the close flag set the task goes to the back without asking the fragment; otherwise the
     * fragment handles back, and with no fragment the task also goes to the back.
     */
    @Override
    public void handleBackButtonPressed() {
        if (mShouldCloseActivityOnBackPressed) {
            moveTaskToBack(true);
        } else if (mFragment != null) {
            mFragment.handleBackButtonPressed();
        } else {
            moveTaskToBack(true);
        }
    }
}
