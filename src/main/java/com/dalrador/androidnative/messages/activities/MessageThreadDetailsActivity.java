/*
 * Shows one message thread as a scrolling list, loads older messages page by page from the server,
 * and sends new messages with an optional drive file attached. The thread ID comes from the launch
 * intent. getData fetches a page, and renderData prepends it and records the oldest timestamp,
 * which becomes the "before" cursor for the next page. New messages arrive over a websocket opened
 * on resume or after a load, and are appended on the UI thread, while edits and deletions arrive
 * as local broadcasts. The socket is disconnected in onPause, reconnected in onResume and torn
 * down with the receivers in onDestroy.
 */
package com.dalrador.androidnative.messages.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Message;
import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.models.MessagingSocketNewMessageResponse;
import com.dalrador.androidnative.core.models.MessagingSocketPostConnectData;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.messages.R;
import com.dalrador.androidnative.messages.adapters.MessageThreadRecyclerAdapter;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageThreadDetailsActivity extends BaseDalradorActivity {
    /**
     * Page size sent as "limit"; a response with fewer messages than this marks the start of the
     * thread, so 20 returned keeps paging open while 7 returned stops it.
     */
    private static final int LOAD_LIMIT = 20;
    /**
     * Older messages are requested once the first visible row index drops below this, e.g. when
     * scrolling up makes row 9 the topmost visible one.
     */
    private static final int PAGINATION_BUFFER = 10;

    // init params
    private String mThreadId;

    /**
     * Holds the thread from the intent until a response arrives, then the latest server response,
     * whose messages array holds only the most recent page; its participants drive the title and
     * its preview is updated for broadcasts.
     */
    private MessageThread mMessageThread;
    private EditText mMessageSendInput;
    private AppCompatImageView mMessageSendButton;
    private BroadcastReceiver mMessageUpdatedReceiver;
    private BroadcastReceiver mMessageDeletedReceiver;

    private ArrayList<Message> mDataset;
    private RecyclerView mRecyclerView;
    private MessageThreadRecyclerAdapter mAdapter;
    private LinearLayoutManager mRecyclerViewManager;
    private boolean mLoadingData = false;
    private boolean mPaginationEnded = false;
    /**
     * Timestamp of the oldest loaded message, sent as the "before" cursor; -1 means nothing has
     * loaded yet and selects first-load behaviour (full-screen loader, scroll to bottom).
     */
    private long mOldestTimestamp = -1;
    private OverlayLoader mOverlayLoader;

    /**
     * Set when the send button is tapped and cleared on validation rejection, success or failure
     * completion, so a second tap while a send is pending is ignored.
     */
    private boolean mRequestInFlight = false;

    /**
     * Drive file chosen for attachment; while non-null the send icon stays enabled even with empty
     * text, and its signed key is posted with the message.
     */
    private DriveFile mDriveFile;
    private TextView mDriveFileNameText;
    private ImageView mDriveFileRemoveIcon;
    private LinearLayout mDriveFileViewContainer;

    private AppCompatImageView mDriveAttachIcon;

    // basic socket implementation details
    private Socket mSocket;
    /**
     * True once the user scrolls upwards, which stops incoming socket messages from jumping the
     * list to the bottom; cleared when the user scrolls back to the end.
     */
    private boolean mUserInterruptedScrolling = false;

    /**
     * Serializes the whole thread to JSON under "data"; extractIntentExtras takes its id from it
     * and updateTitle uses it until getData replaces it.
     */
    public static Intent newIntent(Context context, MessageThread thread) {
        Intent intent = new Intent(context, MessageThreadDetailsActivity.class);

        // we need the full object to display the participants
        intent.putExtra("data", Dalrador.mGson.toJson(thread));

        return intent;
    }

    /**
     * With only an ID there is no cached thread, so the title shows the generic heading until the
     * first page arrives.
     */
    public static Intent newIntent(Context context, String threadId) {
        Intent intent = new Intent(context, MessageThreadDetailsActivity.class);

        // only the thread ID is passed; the thread is loaded from the server
        intent.putExtra("id", threadId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_thread_details);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_message_thread_details_activity));

        // Extras must be read first: updateTitle uses the thread from "data", and getData builds
        // its endpoint from mThreadId.
        extractIntentExtras(getIntent());
        updateTitle();

        // The adapter is given this list, and later code always mutates it in place followed by a
        // notify call instead of reassigning it.
        mDataset = new ArrayList<>();
        mAdapter = new MessageThreadRecyclerAdapter(mDataset);

        initViews();

        // Edits broadcast under "com.dalrador.message.updated" carry the message as JSON in "data"
        // and replace the matching row.
        mMessageUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message message = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Message.class);
                handleMessageUpdated(message);
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageUpdatedReceiver, new IntentFilter("com.dalrador.message.updated"));

        // Deletions arrive the same way; removing the last remaining message closes the screen.
        mMessageDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message message = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Message.class);
                handleMessageDeleted(message);
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageDeletedReceiver, new IntentFilter("com.dalrador.message.deleted"));

        // First page request; mOldestTimestamp is still -1 here, so no cursor is sent and the
        // overlay loader is shown.
        getData();
    }

    private void initViews() {
        mRecyclerViewManager  = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.message_thread_details_recycler_view);
        mRecyclerView.setLayoutManager(mRecyclerViewManager);
        mRecyclerView.setAdapter(mAdapter);

        mDriveFileViewContainer = (LinearLayout) findViewById(R.id.message_thread_details_file_view_container);
        mDriveFileNameText = (TextView) findViewById(R.id.message_thread_details_file_name_text_view);
        mDriveFileRemoveIcon = (ImageView) findViewById(R.id.message_thread_details_file_view_remove);
        // Removing the attachment dims the send icon only when the text is also blank, the same
        // rule the text watcher applies.
        mDriveFileRemoveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDriveFile = null;
                mDriveFileViewContainer.setVisibility(View.GONE);

                if (mMessageSendInput.getText().toString().trim().isEmpty()) {
                    disableMessageSendIcon();
                }
            }
        });

        mMessageSendButton = (AppCompatImageView) findViewById(R.id.message_thread_details_comment_send_icon);
        // The icon starts dimmed because the input starts empty; dimming is only a colour filter,
        // so the click still fires and validateAndSendMessage decides whether anything is sent.
        disableMessageSendIcon();

        mDriveAttachIcon = (AppCompatImageView) findViewById(R.id.message_thread_details_comment_camera_icon);
        mDriveAttachIcon.setVisibility(View.VISIBLE);
        mDriveAttachIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drive picker; the chosen file comes back through onActivityResult
                // under the SELECT_DRIVE_FILE request code.
                startActivityForResult(
                        DriveActivity.newIntent(MessageThreadDetailsActivity.this, true, -1, null, false),
                        RequestCodes.SELECT_DRIVE_FILE.getCode()
                );
            }
        });

        mMessageSendInput = (EditText) findViewById(R.id.message_thread_details_comment_edit_text);
        mMessageSendInput.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.post_detail_comment_edit_text_max_height));
        // Text is trimmed, so input made only of spaces counts as empty.
        mMessageSendInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    enableMessageSendIcon();
                } else {
                    // only disable the send icon if they don't have a file attachment
                    if (mDriveFile == null && editable.toString().trim().length() == 0) {
                        disableMessageSendIcon();
                    }
                }
            }
        });

        mOverlayLoader = (OverlayLoader) findViewById(R.id.message_thread_details_overlay_loader);

        mMessageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel if we have one in flight
                if (mRequestInFlight) {
                    return;
                }

                // Set before validation so that taps arriving while the request is pending return
                // early; validateAndSendMessage clears it again if there is nothing to send.
                mRequestInFlight = true;
                validateAndSendMessage();
            }
        });

        // Runs on every scroll step, both for backward paging and to track whether the user has
        // left the bottom of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The mLoadingData check keeps repeated scroll callbacks from firing overlapping
                // page requests while one is pending.
                int firstVisibleItemPosition = mRecyclerViewManager.findFirstVisibleItemPosition();

                // check for backwards pagination
                if (!mLoadingData && !mPaginationEnded && firstVisibleItemPosition < PAGINATION_BUFFER) {
                    // trigger pagination
                    getData();
                }

                // scrolling upwards means the user has taken over scrolling
                if (dy < 0) {
                    mUserInterruptedScrolling = true;

                    return;
                }

                // Caught-up check: first visible position 35 with 5 child views and 40 items gives
                // 35 + 5 >= 40, so auto-scrolling to new messages resumes.
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // we should now be caught up again if this goes true
                if (mUserInterruptedScrolling && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                    mUserInterruptedScrolling = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // After onPause disconnected it, the same socket and its listeners reconnect, and the
        // connect listener re-sends the session ID.
        if (mSocket != null) {
            mSocket.connect();
        } else {
            // will also connect
            setupSocket();
        }
    }

    @Override
    public void onPause() {
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.disconnect();
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMessageUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageUpdatedReceiver);
        }
        if (mMessageDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageDeletedReceiver);
        }
        // off() with no arguments drops every listener, and with them their references to this
        // activity.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
    }

    private void getData() {
        mLoadingData = true;

        Map<String, Object> params = new HashMap<>();
        params.put("limit", LOAD_LIMIT);

        // Example: after a first page whose oldest message has timestamp T, the next call sends
        // limit 20 and before T.
        if (mOldestTimestamp != -1) {
            // paginating request
            params.put("before", mOldestTimestamp);
        } else {
            // only show simple loader on the first request
            mOverlayLoader.show();
        }

        final String endpoint = Endpoints.Companion.getMessageThreadDetails(mThreadId);
        Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                // The response replaces the cached thread, so the title and participants follow
                // the server copy.
                mMessageThread = Dalrador.mGson.fromJson(responseString, MessageThread.class);

                renderData();
                updateTitle();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                Log.e("RecyclerDalradorActivity", "Error getting data from endpoint: " + endpoint);
                Log.e("RecyclerDalradorActivity", "statusCode: " + statusCode + " with response: " + responseString);

                Toast.makeText(
                        MessageThreadDetailsActivity.this,
                        getResources().getString(R.string.messages__message_thread_list__get_messages_error),
                        Toast.LENGTH_LONG
                ).show();
            }

            @Override
            protected void onFailureCompletion() {
                // Clearing the flag lets scrolling trigger another page attempt, and hides the
                // loader shown for a first request.
                mLoadingData = false;

                mOverlayLoader.hide();
            }
        });
    }

    private void renderData() {
        if (mMessageThread == null) {
            return;
        }

        if (mMessageThread.messages != null) {
            if (mMessageThread.messages.length < LOAD_LIMIT) {
                mPaginationEnded = true;
            }

            if (mMessageThread.messages.length > 0) {
                ArrayList<Message> newMessages = new ArrayList<>();
                Collections.addAll(newMessages, mMessageThread.messages);

                // insert the pagination Messages in front
                mDataset.addAll(0, newMessages);
                // Prepending keeps older pages above newer ones, and notifying just the inserted
                // range binds only the new rows.
                mAdapter.notifyItemRangeInserted(0, mMessageThread.messages.length);

                // scroll down to the latest message if it's the first load
                if (mOldestTimestamp == -1) {
                    // needs delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On the first load only, after a one second delay, jumps to the
                            // newest message and hides the loader; later pages leave the scroll
                            // position alone.
                            mRecyclerView.scrollToPosition(mDataset.size() - 1);
                            mOverlayLoader.hide();
                        }
                    }, 1000);
                }

                // The code relies on the page being ordered oldest first: element 0 becomes the
                // "before" cursor for the next request.
                mOldestTimestamp = mMessageThread.messages[0].timestamp;
            }
        }

        // nothing was loaded on the first request, so no delayed hide is pending
        if (mOldestTimestamp == -1) {
            mOverlayLoader.hide();
        }

        mLoadingData = false;

        // Creates the socket only if none exists yet, so later pages do not open extra
        // connections.
        if (mSocket == null) {
            // in websockets that aren't connected, setup
            setupSocket();
        }
    }

    /**
     * Sends when there is non-blank text or an attachment; otherwise releases the in-flight flag
     * set by the click handler so the next tap works.
     */
    private void validateAndSendMessage() {
        if (mDriveFile != null || mMessageSendInput.getText().toString().trim().length() > 0) {
            sendMessage();
        } else {
            mRequestInFlight = false;
        }
    }

    private void sendMessage() {
        Map<String, Object> postData = new HashMap<>();
        // The body is sent trimmed and may be empty when only a file is attached.
        postData.put("body", mMessageSendInput.getText().toString().trim());
        postData.put("thread_id", mThreadId);

        if (mDriveFile != null) {
            postData.put("file_key", mDriveFile.fileKeySigned);
        }

        Request.post(this, Endpoints.Companion.createMessage(), postData, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                // The attachment is cleared before the text, so the text watcher fired by clear()
                // sees no file and dims the send icon.
                mDriveFile = null;
                mDriveFileViewContainer.setVisibility(View.GONE);
                mRequestInFlight = false;

                mMessageSendInput.getText().clear();

                // automatically append the socket response if we are connected, otherwise scroll down and add the message
                if (mSocket == null || !mSocket.connected()) {
                    // With no connected socket no "new message" event will deliver the post, so
                    // the created message parsed from the HTTP response is appended here instead.
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount());

                    Message message = Dalrador.mGson.fromJson(responseString, Message.class);
                    mDataset.add(message);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                Toast.makeText(
                        MessageThreadDetailsActivity.this,
                        R.string.messages__message_thread_details__send_message_error,
                        Toast.LENGTH_LONG
                ).show();
            }

            @Override
            protected void onFailureCompletion() {
                mRequestInFlight = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick attaches a file; cancelling leaves any earlier attachment in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.SELECT_DRIVE_FILE.getCode()) {
                if (data.hasExtra("data")) {
                    mDriveFile = Dalrador.mGson.fromJson(data.getStringExtra("data"), DriveFile.class);
                    mDriveFileNameText.setText(mDriveFile.name);
                    mDriveFileViewContainer.setVisibility(View.VISIBLE);
                    enableMessageSendIcon();
                }
            }
        }
    }

    /**
     * Grey for the idle state; as noted in initViews, this changes only the icon's look.
     */
    private void disableMessageSendIcon() {
        mMessageSendButton.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    private void enableMessageSendIcon() {
        mMessageSendButton.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_800, null), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    private void setupSocket() {
        // set the socket for use..
        try {
            // Limiting transports to websocket skips the long-polling transport the client would
            // otherwise start with.
            IO.Options opt = new IO.Options();
            opt.transports = new String[]{"websocket"};

            mSocket = IO.socket(Endpoints.Companion.getMessagingSocket(), opt);
            // Runs on every connect, including reconnects from onResume, and identifies the
            // session to the server with a "post connect" event carrying the session ID.
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // Send the session id to the websocket
                    MessagingSocketPostConnectData socketPostConnectData = new MessagingSocketPostConnectData(Dalrador.getSessionId());

                    try {
                        mSocket.emit("post connect", new JSONObject(Dalrador.mGson.toJson(socketPostConnectData)));
                    } catch (JSONException jsonException) {
                        DLog.e("Exception trying to emit POST_CONNECT");
                    }
                }

            }).on("post connect", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // confirmation that the socket was attached; nothing to do
                }

            }).on("new message", new Emitter.Listener() {

                @Override
                public void call(final Object... args) {
                    if (args == null || args.length <= 0) {
                        return;
                    }

                    try {
                        // The first argument is stringified and parsed with Gson, so it must
                        // serialize to the JSON shape of the response model.
                        final MessagingSocketNewMessageResponse response = Dalrador.mGson.fromJson(args[0].toString(), MessagingSocketNewMessageResponse.class);

                        if (response == null || response.data == null || response.data.size() <= 0 || response.data.get(0) == null || response.data.get(0).message == null) {
                            return;
                        }

                        final Message message = response.data.get(0).message;

                        // ensures the activity instance won't be updated by messages from other threads
                        if (message == null || message.threadId == null || !message.threadId.equals(mThreadId)) {
                            return;
                        }

                        // Socket listeners run off the UI thread, so list changes are posted to
                        // the RecyclerView and run on the main thread.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                for (MessagingSocketNewMessageResponse.SocketMessageParent parentObject : response.data) {
                                    mDataset.add(parentObject.message);
                                    mAdapter.notifyDataSetChanged();
                                }

                                // scroll to the bottom of the list if the user has not interrupted scrolling
                                if (!mUserInterruptedScrolling) {
                                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                }

                                // finally, update anyone listening to the new receiver
                                Message lastMessage = mDataset.get(mDataset.size() - 1);
                                // The new preview text and latest timestamp are broadcast as
                                // "com.dalrador.message.thread.updated" so a listening thread list
                                // can refresh that row.
                                if (mMessageThread != null && lastMessage != null && lastMessage.text != null) {
                                    mMessageThread.preview = lastMessage.text.plain;
                                    mMessageThread.latest = lastMessage.timestamp;

                                    // update the message thread list with the new message
                                    Intent intent = new Intent("com.dalrador.message.thread.updated");
                                    intent.putExtra("data", Dalrador.mGson.toJson(mMessageThread));
                                    LocalBroadcastManager.getInstance(MessageThreadDetailsActivity.this)
                                            .sendBroadcast(intent);
                                }
                            }
                        });
                    } catch (Exception exception) {
                        // Any parse or runtime error is logged and reported with the raw payload
                        // instead of propagating out of the socket listener.
                        exception.printStackTrace();
                        DLog.e("There was an error parsing the message");

                        HashMap<String, String> errorProperties = new HashMap<>();
                        errorProperties.put("message_string", args[0].toString());

                        RavenUtils.reportError(new Exception("An error occurred parsing a messaging socket message"), errorProperties);
                    }

                }

            });

            // Connects immediately; onPause and onResume then disconnect and reconnect this same
            // instance.
            mSocket.connect();
        } catch (URISyntaxException exception) {
            // If the endpoint URI is malformed the exception is only printed and mSocket stays
            // null, so onResume and renderData will call setupSocket again.
            exception.printStackTrace();
        }
    }

    /**
     * Removes the first row with the same messageId; rows with a null ID never match.
     */
    private void handleMessageDeleted(Message message) {
        String messageId = message.messageId;
        for (Message setMessage : mDataset) {
            if (setMessage.messageId != null && setMessage.messageId.equals(messageId)) {
                int index = mDataset.indexOf(setMessage);
                mDataset.remove(index);
                mAdapter.notifyItemRemoved(index);

                // When the deleted message was the last one, the thread is broadcast as deleted
                // and this screen closes.
                if (mDataset.size() == 0) {
                    // remove this message thread from the messages list too
                    Intent intent = new Intent("com.dalrador.message.thread.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mMessageThread));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    finish();
                }

                // Breaking right after the removal is required, since continuing the for-each over
                // a list that was just modified would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Replaces the first row whose messageId matches with the broadcast copy and refreshes only
     * that row; unknown IDs are ignored.
     */
    private void handleMessageUpdated(Message message) {
        int messagesSize = mDataset.size();

        for (int i = 0; i < messagesSize; i++) {
            if (mDataset.get(i).messageId == null || !mDataset.get(i).messageId.equals(message.messageId)) {
                continue;
            }

            mDataset.set(i, message);
            mAdapter.notifyItemChanged(i);
            break;
        }
    }

    private void extractIntentExtras(Intent intent) {
        if (intent.hasExtra("data")) {
            // grab the thread ID from the complex object
            mMessageThread = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), MessageThread.class);
            mThreadId = mMessageThread.id;
        }

        // Checked after "data", so when both extras are present the plain ID wins.
        if (intent.hasExtra("id")) {
            // simple ID passed as string extra
            mThreadId = intent.getStringExtra("id");
        }
    }

    /**
     * No thread or no participants gives the default title, exactly one non-null participant gives
     * that person's display name, and any other case (three participants, or zero) gives the group
     * title.
     */
    private void updateTitle() {
        if (getSupportActionBar() == null) {
            return;
        }

        if (mMessageThread == null || mMessageThread.participants == null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.messages__message_thread_details__title));
            return;
        }

        if (mMessageThread.participants.length != 1 || mMessageThread.participants[0] == null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.messages__message_thread_details__group_title));
            return;
        }

        getSupportActionBar().setTitle(mMessageThread.participants[0].displayName);
    }
}
