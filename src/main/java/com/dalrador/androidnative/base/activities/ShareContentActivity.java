/*
 * Takes the content, an optional group, its type, a parent id and a community flag through the
 * intent and restores them in onCreate. The submit item calls shareContent, which builds the
 * endpoint from those values and posts the trimmed message. mRequestInFlight is raised before the
 * request and lowered on success or after a failure, so repeated taps send one request at a time.
 * On success the returned post is rebroadcast locally and the screen closes.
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
import com.dalrador.androidnative.base.models.responses.ShareContentResponse;
import com.dalrador.androidnative.base.views.SharedContentShareToView;
import com.dalrador.androidnative.base.views.SharedContentView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.SharedContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.MentioningEditText;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Shares a post, stream, event, album or album content as a new post, with an optional message,
 * into the group the content belongs to or else the community. The new post is broadcast as
 * "com.dalrador.post.created".
 */
public class ShareContentActivity extends BaseDalradorActivity {

    /**
     * Intent extras; the content and group travel as Gson JSON strings, and the type as a
     * Serializable enum.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_GROUP = "group";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PARENT_CONTENT_ID = "parent_content_id";
    private static final String KEY_IS_COMMUNITY = "is_community";

    private SharedContent mSharedContent;
    private Group mGroup;
    private SharedContentTypes mType;
    /**
     * -1 unless the shared content is an album content.
     */
    private int mParentContentId;
    private boolean mIsCommunity;

    private MentioningEditText mMessageEditText;
    /**
     * True between sending the request and its success or failure, so a second tap meanwhile does
     * nothing.
     */
    private boolean mRequestInFlight = false;

    /**
     * @param parentContentId the album of an album content, -1 for the other types
     * @param isCommunity     whether the content is the community's own, which picks its endpoint
     */
    public static Intent newIntent(Context context, SharedContent sharedContent, Group group, SharedContentTypes type, int parentContentId, boolean isCommunity) {
        Intent intent = new Intent(context, ShareContentActivity.class);
        intent.putExtra(KEY_CONTENT, Dalrador.mGson.toJson(sharedContent));
        // The group extra is written only when there is a group, so onCreate can test for it with
        // hasExtra.
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PARENT_CONTENT_ID, parentContentId);
        intent.putExtra(KEY_IS_COMMUNITY, isCommunity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_content);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_share_content_activity));

        // A missing extra gives null, and shareContent then refuses to send.
        mSharedContent = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_CONTENT), SharedContent.class);
        // Without the extra, mGroup stays null, the share target shown is the community, and the
        // endpoint is built with no group.
        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }
        mType = (SharedContentTypes) getIntent().getSerializableExtra(KEY_TYPE);
        // The default matches the -1 callers pass for types that are not album content.
        mParentContentId = getIntent().getIntExtra(KEY_PARENT_CONTENT_ID, -1);
        mIsCommunity = getIntent().getBooleanExtra(KEY_IS_COMMUNITY, false);

        mMessageEditText = findViewById(R.id.share_content_message_edit_text);
        mMessageEditText.getEditText().setHint(R.string.share_content_message_hint);
        // Only set for a group share; a community share leaves the field's defaults.
        if (mGroup != null) {
            mMessageEditText.setGroup(mGroup);
        }
        ((SharedContentShareToView) findViewById(R.id.share_content_share_to_view)).setData(mGroup);
        ((SharedContentView) findViewById(R.id.share_content_shared_content_view)).setData(mSharedContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_content_activity, menu);
        // Returning true shows the menu without asking the base class.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            shareContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareContent() {
        // Returning here leaves mRequestInFlight unchanged, so a blocked tap cannot clear the flag
        // of a running request.
        if (mRequestInFlight || mSharedContent == null) {
            return;
        }

        String endpoint = Endpoints.Companion.shareContent(mSharedContent.getId(), mType, mGroup, mParentContentId, mIsCommunity);
        // A null endpoint means no route fits this combination of type, group and flag; the
        // message is shown and nothing is sent.
        if (endpoint == null) {
            Toast.makeText(this, R.string.share_content_error, Toast.LENGTH_LONG).show();
            return;
        }

        // Raised only after the endpoint check, so a failed check never leaves the flag stuck.
        mRequestInFlight = true;
        HashMap<String, Object> params = new HashMap<>();
        // An empty or all-space message becomes "", sharing the content with no text.
        params.put("text", mMessageEditText.getText().trim());

        Request.post(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mRequestInFlight = false;
                // An empty or unexpected body leaves shareResponse or its data null; then no
                // broadcast is sent but the screen still closes.
                ShareContentResponse shareResponse = Dalrador.mGson.fromJson(response, ShareContentResponse.class);
                if (shareResponse != null && shareResponse.data != null) {
                    Intent intent = new Intent("com.dalrador.post.created");
                    // The post is serialised again so receivers get JSON under "data".
                    intent.putExtra("data", Dalrador.mGson.toJson(shareResponse.data));
                    LocalBroadcastManager.getInstance(ShareContentActivity.this).sendBroadcast(intent);
                }
                Toast.makeText(ShareContentActivity.this, R.string.share_content_success_toast, Toast.LENGTH_SHORT).show();
                // The screen closes on every success, with or without a broadcast.
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("There was an error sharing the content.");
                DLog.e(errorResponse);
                Toast.makeText(ShareContentActivity.this, R.string.share_content_error, Toast.LENGTH_LONG).show();
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", errorResponse);
                // The server's body is attached to the report.
                RavenUtils.reportError(new Exception("There was an error sharing the content."), extraData);
            }

            @Override
            protected void onFailureCompletion() {
                // Cleared after a failure so the member can tap submit again.
                mRequestInFlight = false;
            }
        });
    }
}
