/*
 * Lets the user edit the next stream's options on a private copy of the shared StreamOptions and
 * writes them back only when Save is pressed. onCreate fills the fields from the copy, seeds the
 * category spinner with a single "no category" entry and starts an asynchronous category load.
 * When the load answers, the categories are appended behind that entry and the spinner is moved to
 * the copy's current category. saveOptions reads every view back into the copy, replaces the
 * shared options with it and closes the screen with RESULT_OK.
 */
package com.dalrador.androidnative.streaming.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.models.StreamOptions;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.adapters.StreamCategorySelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Edits the options of the next stream on a copy of the shared StreamOptions: title, description,
 * category, chat, keeping the recording and posting to the feed. Saving replaces the shared options
 * and answers RESULT_OK, so the broadcaster reads them again.
 */
public class StreamOptionsActivity extends BaseDalradorActivity {

    /**
     * Holds a copy, so edits stay here until saveOptions passes it to updateInstance; leaving by
     * Back drops every change.
     */
    private StreamOptions mStreamOptions;
    /**
     * The same list instance backs mCategoryAdapter, so appending to it and notifying the adapter
     * updates the spinner. Index 0 is always the no-category entry, so a spinner position is the
     * list index.
     */
    private final List<StreamCategory> mCategories = new ArrayList<>();
    private StreamCategorySelectAdapter mCategoryAdapter;

    private EditText mTitleField;
    private EditText mDescriptionField;
    private Spinner mCategorySpinner;
    private SwitchCompat mChatSwitch;
    private SwitchCompat mRecordingSwitch;
    private SwitchCompat mPostToFeedSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_options);

        // The copy is taken before the views are filled, because every field and switch starts
        // from its values.
        mStreamOptions = StreamOptions.getInstanceCopy();

        mTitleField = findViewById(R.id.stream_options_title_field);
        mDescriptionField = findViewById(R.id.stream_options_description_field);
        mCategorySpinner = findViewById(R.id.stream_options_category_spinner);
        mChatSwitch = findViewById(R.id.stream_options_chat_switch);
        mRecordingSwitch = findViewById(R.id.stream_options_recording_switch);
        mPostToFeedSwitch = findViewById(R.id.stream_options_post_to_feed_switch);

        // The fields show the copy's current values, so saving without touching anything writes
        // the same options back.
        mTitleField.setText(mStreamOptions.title);
        mDescriptionField.setText(mStreamOptions.description);
        mChatSwitch.setChecked(mStreamOptions.isChatEnabled);
        mRecordingSwitch.setChecked(mStreamOptions.keepRecording);
        mPostToFeedSwitch.setChecked(mStreamOptions.postToFeed);

        // The first choice, with id -1, leaves the stream without a category.
        final StreamCategory noCategory = new StreamCategory();
        noCategory.id = -1;
        noCategory.name = getString(R.string.scheduled_streams__stream_options__category_selection__no_category_option);
        mCategories.add(noCategory);
        mCategoryAdapter = new StreamCategorySelectAdapter(this, mCategories);
        mCategorySpinner.setAdapter(mCategoryAdapter);
        // Runs after the adapter is set, because onSuccess appends to the adapter's list and
        // notifies it.
        loadCategories();

        findViewById(R.id.stream_options_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOptions();
            }
        });
    }

    private void loadCategories() {
        final Map<String, Object> params = new HashMap<>();
        params.put("community_id", Dalrador.getCommunityId());
        params.put("type", "S");
        Request.get(this, Endpoints.Companion.getGroupCategories(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Parsed categories are added after the placeholder, so a server category never
                // takes position 0.
                Collections.addAll(mCategories, Dalrador.mGson.fromJson(response, StreamCategory[].class));
                mCategoryAdapter.notifyDataSetChanged();
                if (mStreamOptions.streamCategory != null) {
                    // Starts at 1 to skip the placeholder and compares ids, because the parsed
                    // categories are new objects and never the copy's own instance. For example, a
                    // saved category with id 7 that lands at index 3 selects position 3. There is
                    // no break, so with duplicate ids the last match wins.
                    for (int i = 1; i < mCategories.size(); i++) {
                        if (mCategories.get(i).id == mStreamOptions.streamCategory.id) {
                            mCategorySpinner.setSelection(i);
                        }
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Only logs; onFailureCompletion shows the toast, and the spinner keeps just the
                // no-category entry.
                DLog.e(TAG, "Could not load the stream categories: " + response);
            }

            @Override
            protected void onFailureCompletion() {
                Toast.makeText(StreamOptionsActivity.this, R.string.scheduled_streams__stream_options__category_selection__get_categories_error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveOptions() {
        // Text is trimmed, so "  Derby  " is saved as "Derby", and spaces alone become an empty
        // title.
        mStreamOptions.title = mTitleField.getText().toString().trim();
        mStreamOptions.description = mDescriptionField.getText().toString().trim();
        final int position = mCategorySpinner.getSelectedItemPosition();
        // Position 0 (the placeholder) and -1 (nothing selected) both clear the category; any
        // higher position takes that entry from the adapter.
        mStreamOptions.streamCategory = position > 0 ? mCategoryAdapter.getData(position) : null;
        mStreamOptions.isChatEnabled = mChatSwitch.isChecked();
        mStreamOptions.keepRecording = mRecordingSwitch.isChecked();
        mStreamOptions.postToFeed = mPostToFeedSwitch.isChecked();

        // The shared options are replaced before RESULT_OK is set, so the caller reads the new
        // values once it gets the result.
        StreamOptions.updateInstance(mStreamOptions);
        setResult(RESULT_OK);
        finish();
    }
}
