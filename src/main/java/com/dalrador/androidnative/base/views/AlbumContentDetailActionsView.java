/*
 * Shows the like, comment, share and options controls for one album item, and drives them from the
 * album and item passed to setAlbum and setAlbumContent. A like click changes the item's like flag
 * and count at once, reports the change to the listener and redraws, then posts to a like or
 * unlike endpoint; a failed request reverses the change. Share opens a share activity, comment
 * asks the listener to show comments, and the options icon opens a dialog fragment built from the
 * item serialized to JSON. Whether comment, like and share are visible is decided once, at
 * construction, from permission checks.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.AlbumContentContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.AlbumContentContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Displays album content actions
 */
public class AlbumContentDetailActionsView extends FrameLayout {
    /**
     * Options icon; setAlbumContent shows it only when the item has at least one content option.
     */
    private ContentOptionsCompoundIcon mContentOptions;
    private LinearLayout mActionBarLikeView;
    private LinearLayout mActionBarCommentView;
    private AppCompatImageView mActionBarLikeImage;
    private AppCompatImageView mActionBarCommentImage;
    private AppCompatImageView mActionBarShareImage;
    private TextView mActionBarLikeText;
    private LinearLayout mActionBarShareView;

    /**
     * Stays -1 until setAlbum receives a non-null album; it is the album id placed in every like
     * and unlike endpoint.
     */
    private int mAlbumId = -1;
    private Album mAlbum;
    private AlbumContent mAlbumContent;
    /**
     * Receives every local change to the item's like state and the request to open comments; it
     * may be null, so each call is guarded.
     */
    private AlbumContentDetailActivity.AlbumContentDetailListener mAlbumContentDetailListener;

    /**
     * Every constructor ends in initView, so the same inflation and wiring happen whichever
     * constructor the layout inflater uses.
     */
    public AlbumContentDetailActionsView(Context context) {
        super(context);
        initView();
    }

    public AlbumContentDetailActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumContentDetailActionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children here, which is what lets
        // the findViewById lookups below succeed.
        inflate(getContext(), R.layout.album_content_detail_actions_view, this);

        mActionBarLikeView = this.findViewById(R.id.album_content_detail_action_bar_like_view);
        mActionBarCommentView = this.findViewById(R.id.album_content_detail_action_bar_comment_view);
        mActionBarShareView = this.findViewById(R.id.album_content_detail_action_bar_share_view);
        mActionBarLikeImage = this.findViewById(R.id.album_content_detail_action_bar_like_icon);
        mActionBarCommentImage = this.findViewById(R.id.album_content_detail_action_bar_comment_icon);
        mActionBarShareImage = this.findViewById(R.id.album_content_detail_action_bar_share_icon);
        mActionBarLikeText = this.findViewById(R.id.album_content_detail_action_bar_like_text);

        // Anonymous users only get a registration prompt. Otherwise the click needs the album, the
        // item and the item's likes object all set, and does nothing if any is missing.
        mActionBarLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_like_album_content));
                } else if (mAlbum != null && mAlbumContent != null) {
                    if (mAlbumContent.likes != null) {
                        if (!mAlbumContent.likes.membershipLikes) {
                            // The change is applied before the request: an unliked item with count
                            // 4 becomes liked with count 5 and is redrawn as liked straight away.
                            mAlbumContent.likes.membershipLikes = true;
                            mAlbumContent.likes.count++;

                            if (mAlbumContentDetailListener != null) {
                                mAlbumContentDetailListener.onAlbumContentUpdated(mAlbumContent);
                            }
                            // Passing the same object back through setAlbumContent re-renders the
                            // icon, tint and label from the updated likes.
                            setAlbumContent(mAlbumContent);

                            // The album decides the endpoint: with an author it uses the personal
                            // album endpoint, else with a group the group endpoint with the group
                            // id, else the community endpoint.
                            String url = mAlbum.author != null ? Endpoints.Companion.likeAlbumContent(mAlbumId, mAlbumContent.getId())
                                    : mAlbum.group != null ? Endpoints.Companion.likeGroupAlbumContent(mAlbum.group.id, mAlbumId, mAlbumContent.getId())
                                            : Endpoints.Companion.likeCommunityAlbumContent(mAlbumId, mAlbumContent.getId());
                            // The handler keeps the content that was clicked, so a failure reverts
                            // that item and redraws only if it is still the content shown.
                            final AlbumContent likedContent = mAlbumContent;
                            // No request body is sent, and success needs no work because local
                            // state already matches what was requested.
                            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                                @Override
                                protected void onFailure(int statusCode, Headers headers, String responseBody) {
                                    // Undoes the optimistic like, taking the count from 5 back to
                                    // 4 in the example above.
                                    likedContent.likes.membershipLikes = false;
                                    likedContent.likes.count--;

                                    if (mAlbumContentDetailListener != null) {
                                        mAlbumContentDetailListener.onAlbumContentUpdated(likedContent);
                                    }
                                    if (mAlbumContent == likedContent) {
                                        setAlbumContent(likedContent);
                                    }
                                }

                                @Override
                                protected void onFailureCompletion() {
                                }

                                @Override
                                protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                                }
                            });
                        } else {
                            // Unliking mirrors liking: a liked item with count 5 shows unliked
                            // with count 4 before the server answers.
                            mAlbumContent.likes.membershipLikes = false;
                            mAlbumContent.likes.count--;

                            if (mAlbumContentDetailListener != null) {
                                mAlbumContentDetailListener.onAlbumContentUpdated(mAlbumContent);
                            }
                            setAlbumContent(mAlbumContent);

                            String url = mAlbum.author != null ? Endpoints.Companion.unlikeAlbumContent(mAlbumId, mAlbumContent.getId())
                                    : mAlbum.group != null ? Endpoints.Companion.unlikeGroupAlbumContent(mAlbum.group.id, mAlbumId, mAlbumContent.getId())
                                            : Endpoints.Companion.unlikeCommunityAlbumContent(mAlbumId, mAlbumContent.getId());
                            // Captured for the same reason as in the like path.
                            final AlbumContent unlikedContent = mAlbumContent;
                            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                                @Override
                                protected void onFailure(int statusCode, Headers headers, String responseBody) {
                                    // A failed unlike restores the liked flag and takes the count
                                    // from 4 back to 5.
                                    unlikedContent.likes.membershipLikes = true;
                                    unlikedContent.likes.count++;
                                    if (mAlbumContentDetailListener != null) {
                                        mAlbumContentDetailListener.onAlbumContentUpdated(unlikedContent);
                                    }
                                    if (mAlbumContent == unlikedContent) {
                                        setAlbumContent(unlikedContent);
                                    }
                                }

                                @Override
                                protected void onFailureCompletion() {
                                }

                                @Override
                                protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // Share needs a registered user and both album and item; it first sets the item's share
        // title from the photo or video template filled with the author name.
        mActionBarShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_share_album_content));
                }
                else if (mAlbumContent != null && mAlbum != null) {
                    if (mAlbumContent.isPhoto) {
                        mAlbumContent.photoOwnerNameText = String.format(getResources().getString(R.string.albums__album_content__share_photo_title),
                                mAlbumContent.getAuthorName());
                    }
                    else {
                        mAlbumContent.photoOwnerNameText = String.format(getResources().getString(R.string.albums__album_content__share_video_title),
                                mAlbumContent.getAuthorName());
                    }

                    // Community here means the item itself has neither an author nor a group; this
                    // checks the item, while the like endpoints check the album.
                    boolean isCommunity = mAlbumContent.author == null && mAlbumContent.group == null;

                    // If the context leads to no AppCompatActivity, nothing is opened and the
                    // click has no effect.
                    final AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                    if (activity != null) {
                        SharedContentActionUtils.openShareContentActivity(activity, mAlbumContent.getSharedContent(), mAlbumContent.group,
                                SharedContentTypes.ALBUM_CONTENT, mAlbum.id, isCommunity);
                    }
                }
            }
        });

        // Unlike like and share, opening comments does not need an album or item to be set; it
        // only asks the listener to show the comments view.
        mActionBarCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_comment_album_content));
                }
                else {
                    if (mAlbumContentDetailListener != null) {
                        mAlbumContentDetailListener.showCommentsView(true);
                    }
                }
            }
        });


        // These permission checks run only during construction, so a later change in permissions
        // does not change which controls are visible.
        if (PermissionUtils.canCreateComment()) {
            mActionBarCommentView.setVisibility(View.VISIBLE);
        }
        else {
            mActionBarCommentView.setVisibility(View.GONE);
        }

        if (PermissionUtils.canCreatePostLike()) {
            mActionBarLikeView.setVisibility(View.VISIBLE);
        }
        else {
            mActionBarLikeView.setVisibility(View.GONE);
        }

        if (PermissionUtils.canCreatePost()) {
            mActionBarShareView.setVisibility(View.VISIBLE);
        }
        else {
            mActionBarShareView.setVisibility(View.GONE);
        }

        mContentOptions = this.findViewById(R.id.album_content_detail_action_bar_options_icon);
        mContentOptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an item there is nothing to build options for.
                if (mAlbumContent == null)
                    return;

                // The album is copied onto the item only when it has none, so the serialized JSON
                // carries an album while an existing album reference is kept.
                if (mAlbumContent.album == null) {
                    mAlbumContent.album = mAlbum;
                }

                // While an options action is already running for this item, further clicks open no
                // new dialog.
                if (!mAlbumContent.isPerformingContentOptionsAction()) {
                    final HashMap<String, Object> params = new HashMap<String, Object>();

                    // The item is passed as a Gson JSON string under "content", a snapshot taken
                    // at click time, so later changes to mAlbumContent do not reach the dialog's
                    // params.
                    params.put("content", Dalrador.mGson.toJson(mAlbumContent));

                    final AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                    if (activity != null) {
                        final FragmentManager fm = activity.getSupportFragmentManager();
                        final FragmentTransaction ft = fm.beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        // The options view is created and added only after the fragment reports
                        // that its initialization is complete, not right after newInstance.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
	                            final AlbumContentContentOptionsView contentOptionsView = new AlbumContentContentOptionsView(newFragment, params);
	                            newFragment.addView(contentOptionsView);
                            }
                        });
                        // show commits the transaction and adds the dialog under the tag "dialog".
                        newFragment.show(ft, "dialog");
                    }
                }
            }
        });
    }

    /**
     * A null album is ignored, keeping the previous album and id rather than clearing them.
     */
    public void setAlbum(Album album) {
        if (album != null) {
            mAlbum = album;
            mAlbumId = album.id;
        }
    }

    /**
     * A null item is stored, which makes like, share and options clicks do nothing, but the
     * controls keep showing whatever state they were last drawn with.
     */
    public void setAlbumContent(AlbumContent albumContent) {
        mAlbumContent = albumContent;

        if (albumContent != null) {
            // The icon is given the item through setData before it is made visible; with no
            // options it is hidden.
            if (AlbumContentContentOptionsUtils.getContentOptions(albumContent).size() > 0) {
                mContentOptions.setData(mAlbumContent);
                mContentOptions.setVisibility(View.VISIBLE);
            }
            else {
                mContentOptions.setVisibility(View.GONE);
            }

            // An item without a likes object is drawn as not liked. Liked items get the filled
            // thumb tinted primary_500 and the liked label; others get the outline thumb tinted
            // neutral_800 and the like label.
            if (mAlbumContent.likes != null && mAlbumContent.likes.membershipLikes) {
                mActionBarLikeImage.setImageResource(R.drawable.thumbs_up_f_24dp);
                mActionBarLikeImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
                mActionBarLikeText.setText(R.string.membership_liked);
            }
            else {
                mActionBarLikeImage.setImageResource(R.drawable.thumbs_up_o_24dp);
                mActionBarLikeImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_800, null), PorterDuff.Mode.SRC_IN);
                mActionBarLikeText.setText(R.string.action_like);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all listener callbacks, since each call
     * site checks for null.
     */
    public void setAlbumContentDetailListener(AlbumContentDetailActivity.AlbumContentDetailListener listener) {
        this.mAlbumContentDetailListener = listener;
    }
}
