package com.dalrador.androidnative.base.modules.scheduledstreams.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduledStreamStreamInChoiceFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;

/**
 * Activity for selecting group for streaming in.
 */
public class ScheduledStreamStreamInChoiceActivity extends BaseDalradorActivity {
    private int mSelectedGroupId;

    /**
     * Get the intent of the schedule stream stream-in choice activity with no specific selected
     * group.
     *
     * @param context   The context in which the intent is created.
     *
     * @return Schedule stream stream-in choice intent without extras.
     */
    public static Intent newIntent(Context context) {
        // Without the "data" extra, extractIntentExtras falls back to -1, meaning no selected
        // group.
        return new Intent(context, ScheduledStreamStreamInChoiceActivity.class);

    }

    /**
     * Get the intent of the schedule stream stream-in choice activity with specific selected group.
     *
     * @param context   The context in which the intent is created.
     * @param selectedGroupId       Integer for selected group. Use -1 for no
     *                              selected group.
     *
     * @return Schedule stream intent with the given extras.
     */
    public static Intent newIntent(Context context, int selectedGroupId) {
        Intent intent = new Intent(context, ScheduledStreamStreamInChoiceActivity.class);
        // -1 is the no-selection marker, so it is left out of the intent rather than stored.
        if (selectedGroupId != -1) {
            intent.putExtra("data", selectedGroupId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_stream_stream_in_choice);

        Toolbar toolbar = findViewById(R.id.toolbar_schedule_stream_activity);
        setSupportActionBar(toolbar);

        extractIntentExtras(getIntent());
        // The fragment is declared in the layout and found by id; when missing, nothing is set or
        // initialized.
        ScheduledStreamStreamInChoiceFragment fragment = (ScheduledStreamStreamInChoiceFragment)
                getSupportFragmentManager().findFragmentById(R.id.schedule_stream_stream_in_choice_fragment);
        if (fragment != null) {
            // The selected group must be set before initialize so the fragment starts with it.
            fragment.setSelectedGroup(mSelectedGroupId);
            fragment.initialize();
        }
    }

    private void extractIntentExtras(Intent data) {
        mSelectedGroupId = data.getIntExtra("data", -1);
    }
}
