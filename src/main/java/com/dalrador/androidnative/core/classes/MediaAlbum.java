/*
 * Describes one gallery album by an id, a cover path, a display name and an item count. Everything
 * but the count is fixed at construction. The count can grow one step at a time, so a caller can
 * create an album from its first item and count the rest as it meets them.
 */
package com.dalrador.androidnative.core.classes;

import android.content.Context;

import com.dalrador.androidnative.core.R;

/**
 * A MediaStore bucket shown in the gallery album spinner: its bucket id, the newest item as cover
 * and the number of items in it.
 */
public class MediaAlbum {

    private final String mId;
    private final String mCoverPath;
    private final String mDisplayName;
    /**
     * Not final, unlike the other fields, so that incrementCount can change it: an album created
     * with count 1 reads 3 after two increments, and nothing here lowers it.
     */
    private long mCount;

    public MediaAlbum(String id, String coverPath, String displayName, long count) {
        mId = id;
        mCoverPath = coverPath;
        mDisplayName = displayName;
        mCount = count;
    }

    /**
     * The bucket id, as passed to MediaUtils.getCursorMediaContent to list the album's items.
     */
    public String getId() {
        return mId;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    /**
     * Buckets without a name, such as files in the storage root, get a generic title.
     */
    public String getDisplayName(Context context) {
        // Null and the empty string both take the resource title; a name made only of spaces is
        // not empty and is returned as it is.
        if (mDisplayName == null || mDisplayName.isEmpty()) {
            return context.getString(R.string.media_gallery_album_untitled);
        }
        return mDisplayName;
    }

    public long getCount() {
        return mCount;
    }

    public void incrementCount() {
        mCount++;
    }
}
