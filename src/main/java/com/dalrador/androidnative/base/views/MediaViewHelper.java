/*
 * Supplies factory objects that turn a PostMedia item into its matching MediaView. Each getter
 * returns a fresh MediaViewHelperInterface whose onRequestCreateMediaView casts the item to one
 * concrete model, builds a new view and binds the data to it. The caller has to choose the getter
 * that matches the item's kind: every factory casts without checking, so a mismatched item fails
 * with a ClassCastException. The album factory chooses among views by item count and can return
 * null, and the file factory chooses by MIME type.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;

import com.dalrador.androidnative.base.views.media.AlbumMediaDoubleView;
import com.dalrador.androidnative.base.views.media.AlbumMediaView;
import com.dalrador.androidnative.base.views.media.CoverPhotoMediaView;
import com.dalrador.androidnative.base.views.media.FileMediaView;
import com.dalrador.androidnative.base.views.media.PhotoMediaView;
import com.dalrador.androidnative.base.views.media.ProfilePictureMediaView;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.base.views.media.WebMediaView;
import com.dalrador.androidnative.core.interfaces.MediaViewHelperInterface;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.CoverPhotoMedia;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.ProfilePicture;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.WebMedia;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.dalrador.androidnative.core.views.MediaView;

public class MediaViewHelper {

    //Post view
    public static MediaViewHelperInterface getPostMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // The item must be a Post. Each call builds a new PostView, so requests share no
                // view.
                Post post = (Post) data;

                PostView postView = new PostView(context);
                postView.setData(post);
                return postView;
            }
        };
    }

    //Album view
    public static MediaViewHelperInterface getAlbumMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                AlbumMedia albumMedia = (AlbumMedia) data;
                // Branches on the number of items in the album: one item gives a single video or
                // photo view chosen by the content's isVideo flag, two give AlbumMediaDoubleView,
                // and three or more give AlbumMediaView. For example, a count of 3 skips the first
                // two branches and reaches AlbumMediaView.
                if(albumMedia.getContentDataLength() == 1){
                    // A null single item falls through to the final return, as does a count of
                    // zero, so callers must handle a null view.
                    if(albumMedia.getFirstAlbumContent() != null){
                        AlbumContent content = albumMedia.getFirstAlbumContent();
                        if(content.isVideo){
                            VideoMediaView videoMediaView = new VideoMediaView(context);
                            videoMediaView.setData(content);
                            return videoMediaView;
                        }
                        else{
                            PhotoMediaView photoMediaView = new PhotoMediaView(context);
                            photoMediaView.setData(content);
                            return photoMediaView;
                        }
                    }
                }
                else if(albumMedia.getContentDataLength() == 2){
                    AlbumMediaDoubleView albumMediaDoubleView = new AlbumMediaDoubleView(context);
                    albumMediaDoubleView.setData(albumMedia);
                    // The two- and many-item views also get the album's parentId through
                    // setPostId; the single-item views do not.
                    albumMediaDoubleView.setPostId(albumMedia.parentId);
                    return albumMediaDoubleView;
                }
                else if(albumMedia.getContentDataLength() > 2){
                    AlbumMediaView albumMediaView = new AlbumMediaView(context);
                    albumMediaView.setData(albumMedia);
                    albumMediaView.setPostId(albumMedia.parentId);
                    return albumMediaView;
                }
                return null;
            }
        };
    }

    //Stream view
    public static MediaViewHelperInterface getStreamMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // Casts to Stream and binds it to a new StreamView.
                Stream stream = (Stream) data;
                StreamView streamView = new StreamView(context);
                streamView.setData(stream);
                return streamView;
            }
        };
    }

    //File view
    public static MediaViewHelperInterface getFileMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                DriveFile file = (DriveFile) data;
                // Video files use the same VideoMediaView as single-video albums. Every other MIME
                // type, images included, gets the generic FileMediaView.
                if(MimeTypeUtils.isVideo(file.mimetype)){
                    VideoMediaView videoMediaView = new VideoMediaView(context);
                    videoMediaView.setData(file);
                    return videoMediaView;
                }
                else{
                    FileMediaView fileMediaView = new FileMediaView(context);
                    fileMediaView.setData(file);
                    return fileMediaView;
                }
            }
        };
    }

    //Listing view
    public static MediaViewHelperInterface getListingMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // Works the same as the post helper: the item must be a Post and becomes a bound
                // PostView.
                Post post = (Post) data;
                PostView postView = new PostView(context);
                postView.setData(post);
                return postView;
            }
        };
    }

    //Web metadata view
    public static MediaViewHelperInterface getWebMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // Casts to WebMedia and binds it to a new WebMediaView.
                WebMedia webMedia = (WebMedia) data;
                WebMediaView webMediaView = new WebMediaView(context);
                webMediaView.setData(webMedia);
                return webMediaView;
            }
        };
    }

    //Photos
    public static MediaViewHelperInterface getPhotoMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // This helper does no MIME check, unlike the file helper: any DriveFile is shown
                // as a photo.
                DriveFile file = (DriveFile) data;
                PhotoMediaView photoMediaView = new PhotoMediaView(context);
                photoMediaView.setData(file);
                return photoMediaView;
            }
        };
    }

    public static MediaViewHelperInterface getProfilePictureMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // Casts to ProfilePicture and builds a ProfilePictureMediaView, with no null or
                // type check.
                ProfilePicture profilePicture = (ProfilePicture) data;
                ProfilePictureMediaView profilePictureMediaView = new ProfilePictureMediaView(context);
                profilePictureMediaView.setData(profilePicture);
                return profilePictureMediaView;
            }
        };
    }

    public static MediaViewHelperInterface getProfileCoverPhotoMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                // Casts to CoverPhotoMedia and binds it to a new CoverPhotoMediaView.
                CoverPhotoMedia profileCoverPhotoMedia = (CoverPhotoMedia) data;
                CoverPhotoMediaView coverPhotoMediaView = new CoverPhotoMediaView(context);
                coverPhotoMediaView.setData(profileCoverPhotoMedia);
                return coverPhotoMediaView;
            }
        };
    }

    //Polls
    public static MediaViewHelperInterface getPollMediaViewHelper(){
        return new MediaViewHelperInterface() {
            @Override
            public MediaView onRequestCreateMediaView(Context context, PostMedia data) {
                Poll poll = (Poll) data;
                PollView pollView = new PollView(context);
                // The poll's parentId is passed through setPostId before setData, so the post id
                // is already set when the data is bound. setData gets false as its second
                // argument.
                pollView.setPostId(poll.parentId);
                pollView.setData(poll, false);
                return pollView;
            }
        };
    }
}
