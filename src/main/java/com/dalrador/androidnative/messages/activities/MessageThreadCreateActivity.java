/*
 * Collects recipients into mRecipients, shown as removable rows in mRecipientsContainer, plus a
 * message body, and posts both to the create-thread endpoint. Three stores stay in step: the list,
 * the rows and the member search helper's own state. Adding always goes through addRecipient, and
 * each row's remove button updates all three. The send button is disabled for the request and
 * enabled again only after a failure; on success the screen finishes.
 */
package com.dalrador.androidnative.messages.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MemberSearchPopupHelper;
import com.dalrador.androidnative.core.interfaces.MemberSearchSelectedListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.messages.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Starts a conversation: members are picked from the member search under the "To" field (a member
 * passed as JSON under "data", as the profile screens start it, is picked already) and the first
 * message is written. The thread the server answers is broadcast as
 * "com.dalrador.message.thread.created" and opened, and the screen closes.
 */
public class MessageThreadCreateActivity extends BaseDalradorActivity {

    private MemberSearchPopupHelper mMemberSearchHelper;
    /**
     * Kept in pick order and sent as recipient_ids. addRecipient does not check for duplicates, so
     * a member picked twice appears twice.
     */
    private ArrayList<Membership> mRecipients;

    private LinearLayout mRecipientsContainer;
    private EditText mRecipientsSearchText;
    private EditText mMessageText;
    private Button mSendButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, MessageThreadCreateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_thread_create);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_message_thread_create_activity));

        mRecipients = new ArrayList<>();
        mRecipientsContainer = findViewById(R.id.message_thread_create_recipients_container);
        mRecipientsSearchText = findViewById(R.id.message_thread_create_recipients_edit_text);
        mMessageText = findViewById(R.id.message_thread_create_message_edit_text);
        mSendButton = findViewById(R.id.message_thread_create_send_button);

        mMemberSearchHelper = new MemberSearchPopupHelper(this);
        mMemberSearchHelper.setEditText(mRecipientsSearchText);
        mMemberSearchHelper.setMemberSelectedListener(new MemberSearchSelectedListener() {
            @Override
            public void onMemberSelected(Membership member) {
                // The query is cleared so the next search starts empty.
                mRecipientsSearchText.getText().clear();
                addRecipient(member);
            }
        });

        // Only callers that preselect a member set "data"; JSON that parses to null adds nobody.
        if (getIntent().hasExtra("data")) {
            Membership membership = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership.class);
            if (membership != null) {
                // The preselected member is passed to the helper as well as to the list, so both
                // hold it, as with a member picked from the search.
                mMemberSearchHelper.addInitialToken(membership);
                addRecipient(membership);
            }
        }

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMessageThread();
            }
        });
    }

    private void addRecipient(final Membership membership) {
        mRecipients.add(membership);

        // The container is passed for layout params only (attach is false); addView below attaches
        // the row.
        final View recipientView = getLayoutInflater().inflate(R.layout.message_thread_recipient_view, mRecipientsContainer, false);
        ((TextView) recipientView.findViewById(R.id.message_thread_recipient_name)).setText(membership.displayName);
        recipientView.findViewById(R.id.message_thread_recipient_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list, the helper and the row container are updated together, matching what
                // addRecipient added.
                mRecipients.remove(membership);
                mMemberSearchHelper.handleMemberRemoved(membership);
                mRecipientsContainer.removeView(recipientView);
            }
        });
        mRecipientsContainer.addView(recipientView);
    }

    private void createMessageThread() {
        // Recipients are checked before the body, so when both are missing only the recipients
        // toast shows.
        if (mRecipients.isEmpty()) {
            Toast.makeText(this, R.string.messages__message_thread_create__recipients_required_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimmed, so a whitespace-only body is rejected and the sent body has no surrounding
        // spaces.
        String body = mMessageText.getText().toString().trim();
        if (body.isEmpty()) {
            Toast.makeText(this, R.string.messages__message_thread_create__message_required_error, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Integer> recipientIds = new ArrayList<>();
        for (Membership recipient : mRecipients) {
            // Only ids are sent. For example, picking ids 4 then 9 gives recipient_ids [4, 9].
            recipientIds.add(recipient.id);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("recipient_ids", recipientIds);
        params.put("body", body);

        // Disabled until the request ends, so a double tap cannot start the thread twice.
        mSendButton.setEnabled(false);

        Request.post(this, Endpoints.Companion.createMessageThread(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The parsed thread is serialised again for the broadcast, so receivers get JSON
                // in the local model's form rather than the raw response.
                MessageThread thread = Dalrador.mGson.fromJson(response, MessageThread.class);

                Intent intent = new Intent("com.dalrador.message.thread.created");
                intent.putExtra("data", Dalrador.mGson.toJson(thread));
                // The local broadcast reaches only receivers registered inside this app.
                LocalBroadcastManager.getInstance(MessageThreadCreateActivity.this).sendBroadcast(intent);

                // The details screen opens before finish, so the user lands in the new thread.
                startActivity(MessageThreadDetailsActivity.newIntent(MessageThreadCreateActivity.this, thread));
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(MessageThreadCreateActivity.this, R.string.messages__message_thread_create__error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                // The raw server response goes with the report under "server_error".
                RavenUtils.reportError(new Exception("There was an error creating the message thread"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Re-enabled only here. On success, finish() closes the screen and the button
                // stays disabled.
                mSendButton.setEnabled(true);
            }
        });
    }
}
