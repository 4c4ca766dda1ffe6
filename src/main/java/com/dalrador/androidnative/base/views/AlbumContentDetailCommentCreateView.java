/*
 * A bar for writing a comment on one album item and posting it to the server. Typing tints the
 * send icon dark when there is non-blank text and grey otherwise; a tap shows a registration alert
 * for anonymous users and otherwise starts a post. Callers must pass in the album and the item
 * through the two setters before a send can do anything. After a successful post the new comment
 * is added to the item's comment array and the registered listener is told, while a boolean flag
 * stops a second post from starting while one is pending.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.models.responses.ContentCommentCreateResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.MentioningEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class AlbumContentDetailCommentCreateView extends FrameLayout {
    private Album mAlbum;
    private AlbumContent mAlbumContent;

    private int mAlbumId = -1;

    private MentioningEditText mCommentMentioningEditText;
    private AppCompatImageView mCommentSendIcon;
    private AppCompatImageView mCommentCameraIcon;

    private AlbumContentDetailActivity.AlbumContentDetailCommentCreatedListener mCommentCreatedListener;
    /**
     * Set true when a post starts and cleared in both the success and failure-completion
     * callbacks; createComment returns early while it is true, so repeated taps cannot send
     * duplicate comments.
     */
    private boolean mCommentCreateRequestInFlight = false;

    public AlbumContentDetailCommentCreateView(@NonNull Context context) {
        super(context);

        initView();
    }

    public AlbumContentDetailCommentCreateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public AlbumContentDetailCommentCreateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Every constructor calls this; the layout must be inflated into this FrameLayout before any
     * findViewById lookup can find the child views.
     */
    private void initView() {
        inflate(getContext(), R.layout.album_content_detail_comment_create_view, this);

        mCommentMentioningEditText = findViewById(R.id.album_content_detail_comment_edit_text);
        mCommentMentioningEditText.getEditText().setHint(R.string.common__comments__write_a_comment_placeholder);
        mCommentMentioningEditText.getEditText().setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_800, getContext().getTheme()));
        mCommentMentioningEditText.getEditText().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.post_detail_comment_edit_text_max_height));
        mCommentMentioningEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.post_detail_comment_edit_text_size));
        mCommentMentioningEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: "   " trims to length 0, so the icon stays
                // grey.
                if (s.toString().trim().length() > 0) {
                    enableCommentSendIcon();
                } else {
                    disableCommentSendIcon();
                }
            }
        });

        mCommentSendIcon = findViewById(R.id.album_content_comment_send_icon);
        // The icon is only tinted and never disabled, so taps arrive even when it is grey; the
        // blank-text check in validateComment is what stops empty sends.
        mCommentSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_comment_album_content));
                } else {
                    validateAndCreateComment();
                }
            }
        });
        // Starts grey because the editor begins empty and the watcher only fires on later changes.
        disableCommentSendIcon();

        mCommentCameraIcon = findViewById(R.id.album_content_comment_camera_icon);
        mCommentCameraIcon.setVisibility(View.GONE);

        if (null != mAlbum && null != mAlbum.group && mAlbum.group.id != -1) {
            mCommentMentioningEditText.setGroupId(mAlbum.group.id);
        }
    }

    private void validateAndCreateComment() {
        if (!validateComment()) {
            return;
        }

        createComment();
    }

    /**
     * Returns true only when the trimmed text is non-empty.
     */
    private boolean validateComment() {
        if (mCommentMentioningEditText.getText().trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Returns silently when there is no item, no album, blank text or a post already pending;
     * otherwise it greys the icon and the text to show that a send is under way.
     */
    private void createComment() {

        if (null == mAlbumContent) {
            return;
        }

        if (mCommentMentioningEditText.getText().trim().length() == 0 || null == mAlbum || mCommentCreateRequestInFlight) {
            return;
        }

        mCommentCreateRequestInFlight = true;
        disableCommentSendIcon();
        mCommentMentioningEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_300));

        HashMap<String, Object> params = new HashMap<>();
        params.put("text", mCommentMentioningEditText.getText().trim());

        String endpoint = "";
        // A group wins over an author: an album with both posts to the group endpoint, and one
        // with neither goes to the community endpoint.
        if (mAlbum.group != null) {
            endpoint = Endpoints.Companion.createGroupAlbumContentComment(mAlbum.group.id, mAlbum.id, mAlbumContent.getId());
        } else if (mAlbum.author != null) {
            endpoint = Endpoints.Companion.createAlbumContentComment(mAlbum.id, mAlbumContent.getId());
        }
        else {
            // Public Community, not a Group
            endpoint = Endpoints.Companion.createCommunityAlbumContentComment(mAlbum.id, mAlbumContent.getId());
        }

        // On failure the typed text is kept, so the user can resend it once the flag and colours
        // are restored.
        Request.post(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                mCommentCreateRequestInFlight = false;
                disableCommentSendIcon();
                // Clearing the text also fires the text watcher, which greys the icon again.
                mCommentMentioningEditText.setText("");
                mCommentMentioningEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_800));

                updateAlbumContentForCommentCreate(responseString);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error creating the comment.");
                DLog.e(response);

                Toast.makeText(getContext(), R.string.error_create_comment, Toast.LENGTH_LONG).show();

                HashMap<String, String> trackingTags = new HashMap<>();
                // The raw server response is attached as a tag so the error report carries the
                // server's message.
                trackingTags.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error reporting the AlbumContentComment."), trackingTags);
            }

            @Override
            protected void onFailureCompletion() {
                mCommentCreateRequestInFlight = false;
                enableCommentSendIcon();
                mCommentMentioningEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_800));
            }
        });
    }

    private void disableCommentSendIcon() {
        mCommentSendIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);
    }

    private void enableCommentSendIcon() {
        mCommentSendIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_800, null), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The JSON is parsed before the null checks; if the item or its comment data is missing, the
     * count is not changed and the listener is not called. For example, a count of 3 with three
     * comments becomes 4, with the new comment last in a four-element array.
     */
    private void updateAlbumContentForCommentCreate(String responseString) {
        ContentCommentCreateResponse response = Dalrador.mGson.fromJson(responseString, ContentCommentCreateResponse.class);
        AlbumContent content = mAlbumContent;
        ArrayList newComments = new ArrayList<>();
        if (null == content || null == content.comments || null == content.comments.data) {
            return;
        }

        content.comments.count += 1;
        Collections.addAll(newComments, content.comments.data);
        newComments.add(response.data);
        // Passing the old array's class keeps the element type; a plain toArray would give an
        // Object array that could not be stored back in the field.
        content.comments.data = Arrays.copyOf(newComments.toArray(), newComments.size(), content.comments.data.getClass());

        if (null != mCommentCreatedListener) {
            mCommentCreatedListener.onAlbumContentCommentCreated(content, response.data);
        }
    }

    /**
     * Focuses the editor and asks the input method service to show the soft keyboard; if the
     * service is unavailable, only the focus changes.
     */
    public void handleRequestFocus() {
        mCommentMentioningEditText.getEditText().requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(mCommentMentioningEditText.getEditText(), 0);
        }
    }

    public void setAlbum(Album album) {
        // A null album is ignored, so any album set earlier stays in place.
        if(null == album) {
            return;
        }

        mAlbum = album;
        mAlbumId = album.id;
        // A group id of -1 is treated as no group, so mention lookup is only scoped when the album
        // has a real group.
        if (null != mAlbum.group && album.group.id != -1) {
            mCommentMentioningEditText.setGroupId(mAlbum.group.id);
        }
    }

    public void setAlbumContent(AlbumContent albumContent) {
        // Null is accepted here; createComment then returns without posting.
        mAlbumContent = albumContent;
    }

    public void setAlbumContentCommentCreatedListener (AlbumContentDetailActivity.AlbumContentDetailCommentCreatedListener listener) {
        // The listener receives the updated item and the new comment after each successful post;
        // with none set, the item is still updated.
        mCommentCreatedListener = listener;
    }
}
