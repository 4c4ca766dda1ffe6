/*
 * Carries the MediaStore columns of one image or video in public mutable fields, which the
 * constructor fills. The two selection fields start as false and 0. Identity rests on the id
 * alone, and hashCode hashes that same id so that hash-based collections agree with equals.
 */
package com.dalrador.androidnative.core.models;

import android.net.Uri;

/**
 * One image or video row read from the MediaStore for the gallery picker. It travels between
 * screens as Gson JSON, so isSelected and selectionIndex go with it.
 */
public class CursorMediaContent {
    public long id;
    public String mimeType;
    public Uri uri;
    public long size;
    /** Length of a video in milliseconds, 0 for images. */
    public long duration;
    public long bucketId;
    public String bucketDisplayName;
    public long dateAdded;
    public String displayName;

    public boolean isSelected;
    /** Position in the selection order, starting at 1. */
    public int selectionIndex;

    public CursorMediaContent(long id, String mimeType, Uri uri, long size, long duration,
                              long bucketId, String bucketDisplayName, long dateAdded,
                              String displayName) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
    }

    /**
     * Two entries are the same media when their MediaStore ids match, so a copy that came back
     * through JSON equals the original whatever its selection state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CursorMediaContent)) {
            return false;
        }
        // Any subclass instance passes the instanceof test, so it can equal a base instance that
        // has the same id.
        return id == ((CursorMediaContent) o).id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int as (int) (id ^ (id >>> 32)), so id 42
        // hashes to 42 and equal ids always hash alike.
        return Long.hashCode(id);
    }
}
