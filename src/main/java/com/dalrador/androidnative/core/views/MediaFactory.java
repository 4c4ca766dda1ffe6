/*
 * Builds media views for post content from the media type string that each PostMedia carries. Both
 * entry points parse that string into the Media enum and hand the type and object to
 * Dalrador.mMediaFactoryHelper, which creates the concrete MediaView; share_album is always
 * created as a post view. createInContainer also decides padding, shows or hides the container,
 * turns on the view's media style and click handling and appends it, while the createMediaView
 * overloads return the bare view or null. Album and poll objects get the parent id written onto
 * them before creation.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.Media;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

/**
 * Creates Media views as needed at runtime
 */
public class MediaFactory {

    public static void createInContainer(Context context, PostMedia mediaObject, LinearLayout mediaContainer, int parentId) {
        // A null object leaves the container's visibility as it was, and nothing is added.
        if (mediaObject == null) {
            DLog.e("Resolved media was null, aborting creation in MediaFactory");
            return;
        }

        // Shown up front so each exit below only needs to hide it; parse failures and listing turn
        // it back to GONE.
        mediaContainer.setVisibility(View.VISIBLE);

        Media mediaType;
        try {
            // valueOf needs the exact enum constant name, case included; any other string throws
            // and is caught below.
            mediaType = Media.valueOf(mediaObject.getMediaType());
        } catch (IllegalArgumentException exception) {
            DLog.e("Skipping rendering of media type: " + mediaObject.getMediaType());
            mediaContainer.setVisibility(View.GONE);
            return;
        }

        MediaView mediaView = null;
        // One margin in pixels is shared by all cases and is placed either on the media view
        // itself or on the container, never both.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.default_view_margin);
        switch (mediaType) {
            case share_album:
            case post:
                // share_album falls through to here and is built as a post view. For post and
                // stream the horizontal inset sits on the media view, while the container padding
                // is reset to zero.
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.post, mediaObject);
                if (mediaView != null) {
                    mediaView.setPadding(margin, 0, margin, 0);
                }
                mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case stream:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.stream, mediaObject);
                if (mediaView != null) {
                    mediaView.setPadding(margin, 0, margin, 0);
                }
                mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case event:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.event, mediaObject);
                mediaContainer.setPadding(margin, 0, margin, 0);
                break;
            case web:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.web, mediaObject);
                mediaContainer.setPadding(margin, 0, margin, 0);
                break;
            case album:
                ((AlbumMedia) mediaObject).parentId = parentId;
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.album, mediaObject);
                // Container padding depends on how many items the album paginates: with 3 items
                // the container gets the margin on both sides, with 1 it gets none.
                if (((AlbumMedia) mediaObject).getPaginatorDataCount() > 1)
                    mediaContainer.setPadding(margin, 0, margin, 0);
                else
                    mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case file:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.file, mediaObject);
                mediaContainer.setPadding(margin, 0, margin, 0);
                break;
            case photo:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.photo, mediaObject);
                mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case listing:
                // listing is a known type that is never rendered: mediaView stays null, so nothing
                // is added and the container is hidden.
                DLog.e("Finally skipping rendering of known media type: " + mediaObject.getMediaType());
                mediaContainer.setVisibility(View.GONE);
                break;
            case profile_picture:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.profile_picture, mediaObject);
                mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case profile_cover_photo:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.profile_cover_photo, mediaObject);
                mediaContainer.setPadding(0, 0, 0, 0);
                break;
            case poll:
                ((Poll) mediaObject).parentId = parentId;
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.poll, mediaObject);
                mediaContainer.setPadding(margin, 0, margin, 0);
                break;
            // Reached by Media constants without a case above; the container stays visible but
            // empty, and a warning is reported.
            default:
                DLog.i("*********************************************************");
                DLog.i("Unhandled media type in media factory: " + mediaObject.getMediaType());
                RavenUtils.reportWarning(new Exception("Unhandled media type in MediaFactory: " + mediaObject.getMediaType()), null);
                break;
        }

        // enableMediaStyle runs before enableClickListener, and the view is appended after any
        // children the container already has.
        if (mediaView != null) {
            mediaView.enableMediaStyle();
            mediaView.enableClickListener();
            mediaContainer.addView(mediaView);
        }
    }

    /**
     * With no object and no type, the four-argument overload finds no type and returns null.
     */
    public static MediaView createMediaView(Context context) {
        return createMediaView(context, null, -1, null);
    }

    public static MediaView createMediaView(Context context, Media mediaType) {
        return createMediaView(context, null, -1, mediaType);
    }

    public static MediaView createMediaView(Context context, PostMedia mediaObject) {
        return createMediaView(context, mediaObject, -1, null);
    }

    public static MediaView createMediaView(Context context, PostMedia mediaObject, int parentId) {
        return createMediaView(context, mediaObject, parentId, null);
    }

    /**
     * The type comes from mediaObject when it is non-null and from mediaType only otherwise, so an
     * object's own type string wins over a passed type. Unlike createInContainer, no padding,
     * style or click handling is applied.
     */
    public static MediaView createMediaView(Context context, PostMedia mediaObject, int parentId, Media mediaType) {
        MediaView mediaView = null;

        Media finalMediaValue;
        try {
            if (mediaObject != null)
                finalMediaValue = Media.valueOf(mediaObject.getMediaType());
            else
                finalMediaValue = mediaType;
        } catch (IllegalArgumentException exception) {
            DLog.e("Skipping rendering of media type: " + mediaObject.getMediaType());
            return null;
        }

        // Reached when both mediaObject and mediaType are null.
        if (finalMediaValue == null)
            return null;

        switch (finalMediaValue) {
            case share_album:
            case post:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.post, mediaObject);
                break;
            case stream:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.stream, mediaObject);
                break;
            case event:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.event, mediaObject);
                break;
            case web:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.web, mediaObject);
                break;
            case album:
                // With a null object the parent id has nowhere to go, so the view is created from
                // the type alone.
                if (mediaObject != null)
                    ((AlbumMedia) mediaObject).parentId = parentId;
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.album, mediaObject);
                break;
            case file:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.file, mediaObject);
                break;
            case photo:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.photo, mediaObject);
                break;
            // listing yields null here, the same as an unknown type.
            case listing:
                DLog.e("Finally skipping rendering of known media type: " + mediaObject.getMediaType());
                break;
            case profile_picture:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.profile_picture, mediaObject);
                break;
            case profile_cover_photo:
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.profile_cover_photo, mediaObject);
                break;
            case poll:
                if (mediaObject != null)
                    ((Poll) mediaObject).parentId = parentId;
                mediaView = Dalrador.mMediaFactoryHelper.createMediaView(context, Media.poll, mediaObject);
                break;
            default:
                DLog.i("*********************************************************");
                DLog.i("Unhandled media type in media factory: " + mediaObject.getMediaType());
                RavenUtils.reportWarning(new Exception("Unhandled media type in MediaFactory: " + mediaObject.getMediaType()), null);
                break;
        }

        return mediaView;
    }

}
