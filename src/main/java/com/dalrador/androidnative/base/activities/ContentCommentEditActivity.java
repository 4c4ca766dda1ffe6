/*
 * Lets the member rewrite an existing comment and send the new text to the server. A caller builds
 * the intent with one of the two newIntent overloads, which store the models as JSON extras.
 * onCreate parses those extras back, prefills the text box and passes the group to it. The submit
 * action runs saveComment, which checks the text, blocks a second request through
 * mRequestInFlight, and posts to the URL that getEditEndpoint picks from the post or the album
 * pair. The server's reply is forwarded unchanged in the broadcast, and then the screen closes.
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
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.MentioningEditText;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Edits the text of one comment on a post or on an album content. The edited comment is broadcast
 * as "com.dalrador.post.comment.updated" so the open comment lists replace it.
 */
public class ContentCommentEditActivity extends BaseDalradorActivity {

    /**
     * Extra keys shared by both newIntent overloads and onCreate. A post launch sets post, an
     * album launch sets album and album_content, and either kind may also add group.
     */
    private static final String KEY_POST = "post";
    private static final String KEY_ALBUM = "album";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_GROUP = "group";

    /**
     * A launch fills either mPost or the mAlbum/mAlbumContent pair, never both. getEditEndpoint
     * tests mPost first and otherwise uses the album pair.
     */
    private Post mPost;
    private Album mAlbum;
    private AlbumContent mAlbumContent;
    private ContentComment mComment;
    private Group mGroup;

    private MentioningEditText mCommentEditText;
    /**
     * Set from the moment a save request is sent until it succeeds or its failure completes. While
     * it is set, saveComment returns early, so a double tap on submit sends only one request.
     */
    private boolean mRequestInFlight = false;

    /**
     * The post and the comment are always stored. The group is stored only when it is non-null, so
     * a null group writes no extra and onCreate leaves mGroup null.
     */
    public static Intent newIntent(Context context, Post post, ContentComment comment, Group group) {
        Intent intent = new Intent(context, ContentCommentEditActivity.class);
        intent.putExtra(KEY_POST, Dalrador.mGson.toJson(post));
        intent.putExtra(KEY_COMMENT, Dalrador.mGson.toJson(comment));
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    /**
     * Writes no post extra, so onCreate leaves mPost null and getEditEndpoint takes the album
     * branch.
     */
    public static Intent newIntent(Context context, Album album, AlbumContent albumContent, ContentComment comment, Group group) {
        Intent intent = new Intent(context, ContentCommentEditActivity.class);
        intent.putExtra(KEY_ALBUM, Dalrador.mGson.toJson(album));
        intent.putExtra(KEY_ALBUM_CONTENT, Dalrador.mGson.toJson(albumContent));
        intent.putExtra(KEY_COMMENT, Dalrador.mGson.toJson(comment));
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_comment_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_content_comment_edit_activity));

        // The comment is the only required extra. Without it the launch fails here rather than
        // later, when mComment.id is read.
        if (!getIntent().hasExtra(KEY_COMMENT)) {
            throw new RuntimeException("ContentCommentEditActivity requires a comment.");
        }
        mComment = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_COMMENT), ContentComment.class);
        if (getIntent().hasExtra(KEY_POST)) {
            mPost = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_POST), Post.class);
        }
        if (getIntent().hasExtra(KEY_ALBUM)) {
            mAlbum = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_ALBUM), Album.class);
            mAlbumContent = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_ALBUM_CONTENT), AlbumContent.class);
        }
        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }

        mCommentEditText = findViewById(R.id.content_comment_edit_edit_text);
        if (mGroup != null) {
            mCommentEditText.setGroup(mGroup);
        }
        // The box starts with the comment's plain text. A comment with no text, or no plain text,
        // leaves the box empty.
        if (mComment.text != null && mComment.text.plain != null) {
            mCommentEditText.setText(mComment.text.plain);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content_comment_edit_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            saveComment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveComment() {
        if (mRequestInFlight) {
            return;
        }

        // The trimmed text is what gets sent, so "  hi " is saved as "hi" and text made only of
        // spaces counts as empty.
        String text = mCommentEditText.getText().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.edit_comment_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the request goes out, so any submit during the call is ignored.
        mRequestInFlight = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", text);

        Request.post(this, getEditEndpoint(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mRequestInFlight = false;
                Intent intent = new Intent("com.dalrador.post.comment.updated");
                // The raw response body is sent under "data" for receivers to parse; this screen
                // never reads it.
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(ContentCommentEditActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // On failure the screen stays open with the text kept. Once onFailureCompletion
                // clears the flag, the member can submit again.
                DLog.e("There was an error editing the comment.");
                DLog.e(errorResponse);
                Toast.makeText(ContentCommentEditActivity.this, R.string.error_edit_comment, Toast.LENGTH_LONG).show();
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error editing the comment."), extraData);
            }

            @Override
            protected void onFailureCompletion() {
                mRequestInFlight = false;
            }
        });
    }

    /**
     * Post comments take the group path when there is a group; album comments follow the album
     * rule used for their likes: group, then an authorless (community) album, then a member album.
     */
    private String getEditEndpoint() {
        // Example: a post comment whose mGroup has id 7 goes to the group post-comment path with
        // (7, post id, comment id). With no group, the plain post path gets (post id, comment id).
        if (mPost != null) {
            return mGroup != null
                    ? Endpoints.Companion.editGroupPostComment(mGroup.id, mPost.id, mComment.id)
                    : Endpoints.Companion.editPostComment(mPost.id, mComment.id);
        }
        // Reaching this line means no post extra came, so the album pair must be set. The group
        // tested here is the album's own group, not mGroup.
        if (mAlbum.group != null) {
            return Endpoints.Companion.editGroupAlbumContentComment(mAlbum.group.id, mAlbum.id, mAlbumContent.getId(), mComment.id);
        } else if (mAlbum.author == null) {
            return Endpoints.Companion.editCommunityAlbumContentComment(mAlbum.id, mAlbumContent.getId(), mComment.id);
        }
        return Endpoints.Companion.editAlbumContentComment(mAlbum.id, mAlbumContent.getId(), mComment.id);
    }
}
