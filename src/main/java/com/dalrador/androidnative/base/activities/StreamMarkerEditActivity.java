/*
 * Restores a stream and one of its markers from JSON intent extras and fills the title and
 * description fields from the marker. The save item calls saveStreamMarker, which checks the
 * title, picks a group, member or community route from the stream's fields, and posts both texts.
 * On success the raw reply is broadcast locally under IntentActions.STREAM_MARKER_UPDATED and the
 * screen closes; on failure a toast is shown and the edits stay for another try.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.constants.IntentActions;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.FormEditText;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Edits the title and description of a stream marker. The saved marker is sent as a local
 * broadcast so the screens listing it can update their row.
 */
public class StreamMarkerEditActivity extends BaseDalradorActivity {

    /**
     * Both models travel as Gson JSON strings, so they need not be Parcelable.
     */
    private static final String KEY_STREAM = "stream";
    private static final String KEY_MARKER = "marker";

    private Stream mStream;
    private StreamMarker mStreamMarker;

    private FormEditText mTitleInput;
    private FormEditText mDescriptionInput;

    /**
     * Both arguments must be non-null: onCreate reads the marker's fields and saveStreamMarker
     * reads the stream's.
     */
    public static Intent newIntent(Context context, Stream stream, StreamMarker streamMarker) {
        Intent intent = new Intent(context, StreamMarkerEditActivity.class);
        intent.putExtra(KEY_STREAM, Dalrador.mGson.toJson(stream));
        intent.putExtra(KEY_MARKER, Dalrador.mGson.toJson(streamMarker));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_marker_edit);

        Toolbar toolbar = findViewById(R.id.toolbar_stream_marker_edit_activity);
        setSupportActionBar(toolbar);

        mStream = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_STREAM), Stream.class);
        mStreamMarker = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_MARKER), StreamMarker.class);

        mTitleInput = findViewById(R.id.stream_marker_edit_title_input);
        mDescriptionInput = findViewById(R.id.stream_marker_edit_description_input);
        // The fields start with the marker's saved values, so an untouched save posts them
        // unchanged.
        mTitleInput.setText(mStreamMarker.title);
        mDescriptionInput.setText(mStreamMarker.description);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stream_marker_edit_activity, menu);
        // Returning true shows the save item without asking the base class.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_stream_marker_edit_activity_save_menu_item) {
            saveStreamMarker();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The route follows the one the marker's delete option uses: group, member or community.
     */
    private void saveStreamMarker() {
        // Only the title is checked; the description is sent whatever it holds.
        if (!mTitleInput.isValid()) {
            return;
        }

        String endpoint;
        // The group takes priority over the author: a stream with both uses the group route, and
        // one with neither uses the community route.
        if (mStream.group != null) {
            endpoint = Endpoints.Companion.editGroupStreamMarker(mStream.group.id, mStream.id, mStreamMarker.id);
        } else if (mStream.author != null) {
            endpoint = Endpoints.Companion.editStreamMarker(mStream.id, mStreamMarker.id);
        } else {
            endpoint = Endpoints.Companion.editCommunityStreamMarker(mStream.id, mStreamMarker.id);
        }

        // Both fields are always sent, so clearing the description posts it empty rather than
        // leaving it out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", mTitleInput.getText());
        params.put("description", mDescriptionInput.getText());

        Request.post(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                Intent intent = new Intent(IntentActions.STREAM_MARKER_UPDATED);
                // The reply body is forwarded unparsed, so receivers must parse it themselves.
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(StreamMarkerEditActivity.this).sendBroadcast(intent);
                // Closing only on success keeps the edits on screen after a failure.
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // The short toast is the only failure handling; the fields keep the typed text.
                Toast.makeText(StreamMarkerEditActivity.this, R.string.stream_marker_edit__save_error_message, Toast.LENGTH_SHORT).show();
            }

            // Nothing is set before the request, so nothing needs undoing after a failure.
            @Override
            protected void onFailureCompletion() {
            }
        });
    }
}
