package com.dalrador.androidnative.base.modules.scheduledstreams.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduleStreamFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Stream;

/**
 * Activity used to initiate ScheduleStreamFragment for scheduling a stream.
 */
public class ScheduleStreamActivity extends BaseDalradorActivity implements Callbacks.BackStackUtils {
    private static final String TAG = ScheduleStreamActivity.class.getSimpleName();

    public static final String STREAM = "STREAM";
    public static final String CAN_CREATE_ALL = "CAN_CREATE_ALL";

    private ScheduleStreamFragment mFragment;
    private Stream mStream = null;
    private int mGroupId = -1;
    private Group mGroup = null;
    private int mMembershipId = -1;
    private boolean mCanCreateAll = false;
    private boolean mShouldCloseActivityOnBackPressed = false;

    /**
     * Use the schedule stream intent without any extras.
     *
     * @param context The context in which the intent is created.
     *
     * @return The intent object without extras.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ScheduleStreamActivity.class);
        return intent;
    }

    /**
     * Get the intent of schedule stream activity (no existing stream). Will invoke
     * {@link ScheduleStreamActivity#newIntent(Context, Stream, Group, int, int, boolean)} with
     * streamToEdit = null.
     *
     * @param context       The context in which the intent is created.
     * @param group         The group for which stream is being scheduled.
     * @param groupId       Id of the group.
     * @param membershipId  Membership id of the group.
     * @param canCreateAll  Whether the user can create all schedule streams.
     *
     * @return Schedule stream intent with the given extras.
     */
    public static Intent newIntent(Context context, Group group,
                                   int groupId, int membershipId,
                                   boolean canCreateAll) {
        return newIntent(context, null, group, groupId, membershipId, canCreateAll);
    }

    /**
     * Get the intent of the schedule stream activity.
     *
     * @param context       The context in which the intent is created.
     * @param streamToEdit  The stream to be edited. Can be null, in which case no stream is passed.
     * @param group         The group for which stream is being scheduled.
     * @param groupId       Id of the group.
     * @param membershipId  Membership id of the group.
     * @param canCreateAll  Whether the user can create all schedule streams.
     *
     * @return Schedule stream intent with the given extras.
     */
    public static Intent newIntent(Context context, Stream streamToEdit, Group group,
                                   int groupId, int membershipId,
                                   boolean canCreateAll) {
        // Keys "group_id", "group" and "id" must match the strings read back in
        // extractIntentExtras; STREAM is only written for an edit, so its absence means a new
        // stream.
        Intent intent = new Intent(context, ScheduleStreamActivity.class);
        if (streamToEdit != null) {
            intent.putExtra(STREAM, Dalrador.mGson.toJson(streamToEdit));
        }
        intent.putExtra("group_id", groupId);
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        intent.putExtra("id", membershipId);
        intent.putExtra(CAN_CREATE_ALL, canCreateAll);
        return intent;
    }

    /**
     * Reads the stream from the given intent but every other extra from getIntent(); onCreate
     * passes getIntent(), so both are the same intent.
     */
    private void extractIntentExtras(Intent data) {
        String json = data.getStringExtra(STREAM);
        if (json != null) {
            mStream = Dalrador.mGson.fromJson(json, Stream.class);
        }
        // Each field keeps its -1, null or false default when the extra is absent, as with the
        // no-extra newIntent(Context).
        if (getIntent().hasExtra("group_id")) {
            mGroupId = getIntent().getIntExtra("group_id",
                    -1);
        }
        // The group travels as Gson JSON because Group is not put into the intent as a Parcelable
        // here; it is decoded with the same Dalrador.mGson.
        if (getIntent().hasExtra("group")) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"),
                    Group.class);
        }
        if (getIntent().hasExtra("id")) {
            mMembershipId =
                    getIntent().getIntExtra("id", -1);
        }
        if (getIntent().hasExtra(CAN_CREATE_ALL)) {
            mCanCreateAll = getIntent().getBooleanExtra(CAN_CREATE_ALL, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_stream);

        Toolbar toolbar = findViewById(R.id.toolbar_schedule_stream_activity);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButtonPressed();
            }
        });

        // Extras must be read before the fragment's arguments are built, or the fragment would get
        // only the default values.
        extractIntentExtras(getIntent());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mFragment = (ScheduleStreamFragment) fragmentManager.findFragmentByTag(TAG);
        if (mFragment == null) {
            mFragment = ScheduleStreamFragment.newInstance();
            mFragment.setArguments(ScheduleStreamFragment.createInitializeBundle(mStream,
                    mGroup,
                    mGroupId,
                    mMembershipId,
                    mCanCreateAll));
            // The fragment is added by transaction, not found in the layout, so it is created and
            // initialized anew unless the fragment manager has already restored it.
            mFragment.initialize();
            fragmentTransaction.add(R.id.schedule_stream_fragment_container, mFragment, TAG);
        }
        fragmentTransaction.commit();
    }

    /**
     * Returns true without navigating; the toolbar navigation listener is what handles up presses.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBackButtonPressed();
    }

    /**
     * Returns whether the task is moved to the back in onBackPressed. By default, this will be
     * false.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mShouldCloseActivityOnBackPressed;
    }

    /**
     * Set whether the task is moved to the back in onBackPressed. By default, this will be false.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(
            boolean shouldCloseActivityOnBackPressed) {
        mShouldCloseActivityOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    /**
     * A set close flag sends the whole task to the back; otherwise the fragment decides, and with
     * no fragment the task goes to the back too.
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
