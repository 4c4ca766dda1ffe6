package com.dalrador.androidnative.base.modules.scheduledstreams.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduledStreamsCategoryListFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.StreamCategory;

/**
 * Activity used to initiate ScheduledStreamsCategoryListFragment for showing list of available
 * stream categories.
 */
public class ScheduledStreamsCategoryListActivity extends BaseDalradorActivity {
    private static final String SELECTED_TEXT = "selected_text";

    private StreamCategory mSelectedText;

    /**
     * Use the category list intent without any extras.
     *
     * @param context The context in which the intent is created.
     *
     * @return The intent object without extras.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ScheduledStreamsCategoryListActivity.class);
        return intent;
    }

    /**
     * Get the intent of the category list activity.
     *
     * @param context The context in which the intent is created.
     * @param selectedText Preselected category. Can be null.
     *
     * @return Category list intent with the given extras.
     */
    public static Intent newIntent(Context context, StreamCategory selectedText) {
        Intent intent = new Intent(context, ScheduledStreamsCategoryListActivity.class);
        // A null category adds no extra, so mSelectedText stays null and the fragment gets no
        // preselected name.
        if (selectedText != null) {
            // StreamCategory is put as a Parcelable and read back with getParcelableExtra under
            // the same key.
            intent.putExtra(SELECTED_TEXT, selectedText);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_streams_category_list);

        Toolbar toolbar = findViewById(R.id.toolbar_scheduled_streams_category_list_activity);
        setSupportActionBar(toolbar);

        extractIntentExtras();

        ScheduledStreamsCategoryListFragment fragment = (ScheduledStreamsCategoryListFragment)
                getSupportFragmentManager().findFragmentById(R.id.scheduled_streams_category_list_fragment);
        if (fragment != null) {
            // Only the category's name is passed on, not the whole StreamCategory.
            if (mSelectedText != null) {
                fragment.setSelectedText(mSelectedText.name);
            }

            fragment.initialize();
        }
    }

    /**
     * Back only finishes this activity, unlike the other screens that may move the task to the
     * back.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour, so both finish the activity.
        onBackPressed();
        return true;
    }

    private void extractIntentExtras() {
        if (getIntent().hasExtra(SELECTED_TEXT)) {
            mSelectedText = getIntent().getParcelableExtra(SELECTED_TEXT);
        }
    }
}
