/*
 * Creates or edits a discussion in one forum. onCreate reads the forum id, the ContentAction and
 * an optional discussion, prefills the title and the first reply's text when editing, and wires
 * the submit button. saveDiscussion requires a title, posts to the edit or create endpoint, and on
 * success broadcasts the saved discussion before closing.
 */
package com.dalrador.androidnative.forums.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ContentAction;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.models.ForumDiscussionCreateResponse;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Creates a discussion in a forum, or edits one (ContentAction.EDIT with the discussion as JSON
 * under "data", as ForumDiscussion's edit option starts it). The result is broadcast as
 * "com.dalrador.discussion.created" or "com.dalrador.discussion.updated" and the screen closes.
 */
public class ForumDiscussionCreateActivity extends BaseDalradorActivity {

    private int mForumId;
    private ContentAction mAction;
    private ForumDiscussion mDiscussion;

    private EditText mTitle;
    private EditText mText;
    private Button mSubmitButton;

    /**
     * Never sets "data", so intents from this factory always open in create mode, even with
     * ContentAction.EDIT.
     */
    public static Intent newIntent(Context context, int forumId, ContentAction action) {
        Intent intent = new Intent(context, ForumDiscussionCreateActivity.class);
        intent.putExtra("parent_id", forumId);
        intent.putExtra("action_type", action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forum_discussion_create);

        Toolbar toolbar = findViewById(R.id.toolbar_forum_discussion_create_activity);
        setSupportActionBar(toolbar);

        mForumId = getIntent().getIntExtra("parent_id", -1);
        // Null when the extra is missing, which counts as creating.
        mAction = (ContentAction) getIntent().getSerializableExtra("action_type");
        mDiscussion = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), ForumDiscussion.class);

        mTitle = findViewById(R.id.forum_discussion_create_title);
        mText = findViewById(R.id.forum_discussion_create_text);
        mSubmitButton = findViewById(R.id.forum_discussion_create_submit_button);

        if (isEditing()) {
            setTitle(R.string.forums__forum_discussion_create__edit_title);
            mTitle.setText(mDiscussion.title);
            // Either the reply list or the first reply may be missing; the text field then stays
            // empty.
            if (mDiscussion.replies != null && mDiscussion.replies.initialReply != null) {
                mText.setText(mDiscussion.replies.initialReply.text);
            }
        } else {
            setTitle(R.string.forums__forum_discussion_create__title);
        }

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDiscussion();
            }
        });
    }

    private boolean isEditing() {
        // Both are required. For example, EDIT without a discussion creates a new one, since there
        // is no id to edit.
        return mAction == ContentAction.EDIT && mDiscussion != null;
    }

    private void saveDiscussion() {
        // Only the title is checked; an empty text is still sent.
        String title = mTitle.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.forums__forum_discussion_create__title_required_error, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("text", mText.getText().toString().trim());

        // Fixed before the request so the broadcast action matches the endpoint used, whatever
        // happens to the fields later.
        final boolean editing = isEditing();
        String url = editing
                ? Endpoints.Companion.editDiscussion(mForumId, mDiscussion.id)
                : Endpoints.Companion.createDiscussion(mForumId);

        // Disabled until the request ends, so a double tap cannot send it twice.
        mSubmitButton.setEnabled(false);

        Request.post(this, url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The same response type serves both create and edit.
                ForumDiscussionCreateResponse createResponse = Dalrador.mGson.fromJson(response, ForumDiscussionCreateResponse.class);

                // Receivers use the action to tell a new discussion from an updated one.
                Intent intent = new Intent(editing ? "com.dalrador.discussion.updated" : "com.dalrador.discussion.created");
                intent.putExtra("data", Dalrador.mGson.toJson(createResponse.data));
                LocalBroadcastManager.getInstance(ForumDiscussionCreateActivity.this).sendBroadcast(intent);

                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(ForumDiscussionCreateActivity.this, R.string.forums__forum_discussion_create__error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error saving the discussion"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Turns the button back on so the user can try again after a failed save.
                mSubmitButton.setEnabled(true);
            }
        });
    }
}
