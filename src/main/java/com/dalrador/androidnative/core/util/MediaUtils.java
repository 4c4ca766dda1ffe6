/*
 * Queries MediaStore for device images, videos or both, turns each cursor row into a
 * CursorMediaContent, and groups rows into albums by bucket id. Each query is built from the same
 * two flags through four helpers: the content URI, the column projection, the selection string and
 * its arguments. The placeholders in the selection string line up with the order of the arguments,
 * so those two helpers must change together. Every query is sorted newest first.
 */
package com.dalrador.androidnative.core.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dalrador.androidnative.core.classes.MediaAlbum;
import com.dalrador.androidnative.core.models.CursorMediaContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MediaUtils {

    /**
     * Newest first, which decides which item becomes each album's cover in getGalleryAlbums.
     */
    private static final String BUCKET_ORDER_BY = "date_added DESC";

    private MediaUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }

    /**
     * Returns an empty list when the query returns null or no rows.
     */
    public static ArrayList<MediaAlbum> getGalleryAlbums(Context context, boolean loadImages, boolean loadVideos) {
        Cursor cursor = context.getContentResolver().query(getMediaUri(loadImages, loadVideos),
                getProjection(loadImages, loadVideos),
                getSelectionFilter(loadImages, loadVideos, null),
                getSelectionParams(loadImages, loadVideos, null),
                BUCKET_ORDER_BY);

        HashMap<String, MediaAlbum> albumHashMap = new HashMap<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                ArrayList<CursorMediaContent> mediaContentList = new ArrayList<>();

                do {
                    mediaContentList.add(getCursorMediaContentFromCursor(cursor));

                } while (cursor.moveToNext());

                for (CursorMediaContent mediaContent : mediaContentList) {

                    // Albums are keyed by the bucket id as a string. Each further row from the
                    // same bucket only increments that album's count.
                    if (albumHashMap.containsKey(String.valueOf(mediaContent.bucketId))) {
                        MediaAlbum album = albumHashMap.get(String.valueOf(mediaContent.bucketId));
                        if (album != null) {
                            album.incrementCount();
                        }

                    } else {
                        // The first row seen for a bucket becomes its cover and starts the count
                        // at 1. Because rows are sorted by date_added DESC, the cover is the
                        // bucket's newest item.
                        MediaAlbum album = new MediaAlbum(String.valueOf(mediaContent.bucketId), mediaContent.uri.toString(), mediaContent.bucketDisplayName, 1);

                        albumHashMap.put(String.valueOf(mediaContent.bucketId), album);
                        DLog.d("Created New Album: " + mediaContent.bucketDisplayName);
                    }
                }
            }

            cursor.close();
        }

        ArrayList<MediaAlbum> albumList = new ArrayList<>();

        // HashMap iteration has no defined order, so albums are neither sorted by date nor by
        // name.
        for (String key : albumHashMap.keySet()) {
            albumList.add(albumHashMap.get(key));
        }

        DLog.d(" MediaUtils albumList count: " + albumList.size());
        return albumList;
    }

    /**
     * A non-empty albumId limits the results to that bucket. A null or empty albumId returns every
     * matching item, just like getAllAlbumContent.
     */
    public static ArrayList<CursorMediaContent> getCursorMediaContent(Context context, boolean isImageVisible, boolean isVideoVisible, String albumId) {
        ArrayList<CursorMediaContent> mediaContentArrayList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(getMediaUri(isImageVisible, isVideoVisible),
                getProjection(isImageVisible, isVideoVisible),
                getSelectionFilter(isImageVisible, isVideoVisible, albumId),
                getSelectionParams(isImageVisible, isVideoVisible, albumId),
                BUCKET_ORDER_BY);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    CursorMediaContent mediaContent = getCursorMediaContentFromCursor(cursor);

                    mediaContentArrayList.add(mediaContent);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        DLog.i("Queried for album with ID: " + albumId + " and found items: " + mediaContentArrayList.size());
        return mediaContentArrayList;
    }

    public static ArrayList<CursorMediaContent> getAllAlbumContent(Context context, boolean loadImages, boolean loadVideos) {
        ArrayList<CursorMediaContent> mediaContentArrayList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(getMediaUri(loadImages, loadVideos),
                getProjection(loadImages, loadVideos),
                getSelectionFilter(loadImages, loadVideos, null),
                getSelectionParams(loadImages, loadVideos, null),
                BUCKET_ORDER_BY);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    CursorMediaContent mediaContent = getCursorMediaContentFromCursor(cursor);

                    mediaContentArrayList.add(mediaContent);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return mediaContentArrayList;
    }

    /**
     * Reads the current row only and does not move the cursor. The _ID, DATE_ADDED, MIME_TYPE,
     * SIZE, bucket and DISPLAY_NAME columns must be in the projection.
     */
    private static CursorMediaContent getCursorMediaContentFromCursor(Cursor cursor) {
        CursorMediaContent mediaContent;

        long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

        long duration = 0;
        // DURATION can be missing, because before Q it is only projected when videos are loaded. A
        // missing column gives index -1, and duration then stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int indexDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            if (indexDuration > -1) {
                duration = cursor.getLong(indexDuration);
            } else {
                duration = 0;
            }
        } else {
            int indexDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            if (indexDuration > -1) {
                duration = cursor.getLong(indexDuration);
            } else {
                duration = 0;
            }
        }

        String bucketName;
        long bucketId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
            bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        } else {
            bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
            bucketId = cursor.getLong(cursor.getColumnIndex
                    (MediaStore.Files.FileColumns.BUCKET_ID));
        }

        Uri uri;

        // Any MIME type that is not an image, including null, is treated as a video when the item
        // URI is built.
        if (MimeTypeUtils.isImage(mimeType)) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
        } else {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
        }

        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

        mediaContent = new CursorMediaContent(mediaId, mimeType, uri, size, duration, bucketId, bucketName, dateAdded, displayName);
        return mediaContent;
    }


    /**
     * Images alone or videos alone use their own collection. Both flags, or neither, use the
     * generic files collection, which needs the MEDIA_TYPE filter to exclude other files.
     */
    private static Uri getMediaUri(boolean loadImages, boolean loadVideos) {

        if (loadImages && !loadVideos) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (!loadImages && loadVideos) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            return MediaStore.Files.getContentUri("external");
        }

    }

    private static String[] getProjection(boolean loadImages, boolean loadVideos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.DISPLAY_NAME};
        } else {
            ArrayList<String> projection =
                    new ArrayList<>(Arrays.asList(MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.BUCKET_ID,
                            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Files.FileColumns.SIZE,
                            MediaStore.Files.FileColumns.DATE_ADDED,
                            MediaStore.Files.FileColumns.MIME_TYPE,
                            MediaStore.Files.FileColumns.DISPLAY_NAME));

            // Pre-Q projections add DURATION only for videos. The Q and later list always includes
            // it.
            if (loadVideos) {
                projection.add(MediaStore.Video.Media.DURATION);
            }
            return projection.toArray(new String[0]);


        }
    }

    /**
     * With albumId "42" and both flags true, this gives bucket_id=? AND (media_type=? OR
     * media_type=?) AND a size check. The matching arguments are "42", then the image and the
     * video media-type codes. The size>0 clause always drops zero-byte entries.
     */
    private static String getSelectionFilter(boolean loadImages, boolean loadVideos, String albumId) {
        String bucketTypeAlbumFilter;
        if (albumId != null && !albumId.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bucketTypeAlbumFilter =  MediaStore.Files.FileColumns.BUCKET_ID + "=? AND ";
            } else {
                bucketTypeAlbumFilter =  MediaStore.Files.FileColumns.BUCKET_ID + "=? AND ";
            }
        } else {
            bucketTypeAlbumFilter = "";
        }

        if (loadImages && loadVideos) {
            return bucketTypeAlbumFilter + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? " + "OR " +
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
                    MediaStore.Files.FileColumns.SIZE + ">0";
        }
        else {
            return bucketTypeAlbumFilter + MediaStore.Files.FileColumns.SIZE + ">0";
        }
    }

    /**
     * The order of the arguments must follow getSelectionFilter: the album id first, then the
     * image type, then the video type.
     */
    private static String[] getSelectionParams(boolean loadImages, boolean loadVideos, String albumId) {
        ArrayList<String> selection = new ArrayList<>();
        if (albumId != null && !albumId.isEmpty()) {
            selection.add(albumId);
        }

        if (loadImages && loadVideos) {
            selection.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            selection.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        return selection.toArray(new String[0]);
    }

}
