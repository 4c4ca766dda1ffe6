/*
 * Lets the user write a reply to one discussion. newIntent stores the forum id, the discussion id
 * and an optional quoted reply; onCreate reads them back, shows the quote and wires the submit
 * button. createReply checks the text, posts it with the quoted reply's id, and on success
 * announces the created reply so other screens can add it.
 */
package com.dalrador.androidnative.forums.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.models.DiscussionReplyCreateResponse;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Writes a reply to a discussion, optionally quoting another reply. The created reply is broadcast
 * as JSON under "data" ("com.dalrador.discussion.reply.created") and the screen closes.
 */
public class DiscussionReplyCreateActivity extends BaseDalradorActivity {

    /**
     * From "parent_id"; -1 when the extra is absent.
     */
    private int mForumId;
    private int mDiscussionId;
    private DiscussionReply mQuotedReply;

    private EditText mText;
    private Button mSubmitButton;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, int forumId, int discussionId) {
        Intent intent = new Intent(context, DiscussionReplyCreateActivity.class);
        intent.putExtra("parent_id", forumId);
        intent.putExtra("id", discussionId);
        return intent;
    }

    /**
     * The quoted reply travels as JSON under "data".
     */
    public static Intent newIntent(Context context, int forumId, int discussionId, DiscussionReply quotedReply) {
        return newIntent(context, forumId, discussionId)
                .putExtra("data", Dalrador.mGson.toJson(quotedReply));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussion_reply_create);

        Toolbar toolbar = findViewById(R.id.toolbar_discussion_reply_create_activity);
        setSupportActionBar(toolbar);
        setTitle(R.string.forums__discussion_reply_create__title);

        mForumId = getIntent().getIntExtra("parent_id", -1);
        mDiscussionId = getIntent().getIntExtra("id", -1);
        // Null when no "data" extra was given, which leaves the reply unquoted.
        mQuotedReply = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), DiscussionReply.class);

        TextView quoteText = findViewById(R.id.discussion_reply_create_quote);
        // Shown only for a non-empty quote; a quoted reply without text still sets reply_to but
        // shows nothing.
        if (mQuotedReply != null && mQuotedReply.text != null && !mQuotedReply.text.isEmpty()) {
            quoteText.setText(mQuotedReply.text);
            quoteText.setVisibility(View.VISIBLE);
        } else {
            quoteText.setVisibility(View.GONE);
        }

        mText = findViewById(R.id.discussion_reply_create_text);
        mSubmitButton = findViewById(R.id.discussion_reply_create_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReply();
            }
        });
    }

    private void createReply() {
        // Trimmed first, so input of only spaces counts as empty: the user sees a toast and
        // nothing is sent.
        String text = mText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.forums__discussion_reply_create__empty_text_error, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("text", text);
        if (mQuotedReply != null) {
            // The server gets the quoted reply's id, not its text.
            params.put("reply_to", mQuotedReply.id);
        }

        // Disabled until the request ends, so a double tap cannot post the reply twice.
        mSubmitButton.setEnabled(false);

        Request.post(this, Endpoints.Companion.createDiscussionReply(mForumId, mDiscussionId), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DiscussionReplyCreateResponse createResponse = Dalrador.mGson.fromJson(response, DiscussionReplyCreateResponse.class);

                Intent intent = new Intent("com.dalrador.discussion.reply.created");
                // The reply from the server is serialized again so receivers get it in the same
                // JSON form the activities use.
                intent.putExtra("data", Dalrador.mGson.toJson(createResponse.data));
                LocalBroadcastManager.getInstance(DiscussionReplyCreateActivity.this).sendBroadcast(intent);

                // The button stays disabled on success because the screen closes.
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(DiscussionReplyCreateActivity.this, R.string.forums__discussion_reply_create__error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                // The raw server response goes with the report so the failure can be traced.
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error creating the reply"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Turns the button back on so the user can try again after a failed post.
                mSubmitButton.setEnabled(true);
            }
        });
    }
}
