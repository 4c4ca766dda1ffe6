/*
 * Gson model for an album attached to a post, reported as PostMedia through its media_type string.
 * The album's items arrive under content.data with an optional paginator. Each accessor walks the
 * chain content, data, item and thumbnails with null checks, and returns null or a fallback number
 * instead of throwing when a link is absent. The thumbnail getters read fixed slots: the first
 * item's largeSq and medium images, the second item's medium and mobile images, and the third
 * item's mobile image. Callers can therefore lay out up to three previews without checking sizes
 * themselves.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class AlbumMedia implements PostMedia {

    /**
     * Inner class rather than static nested, so each Content belongs to an enclosing AlbumMedia
     * instance; it holds one array of album items plus paging totals.
     */
    public class Content {

        public class Paginator {
            /**
             * Boxed so an absent count stays null; getPaginatorDataCount turns that null into 0.
             */
            public Integer count;

            @SerializedName(value = "num_pages")
            public Integer numPages;

        }

        public AlbumContent[] data;
        public Paginator paginator;

    }

    @SerializedName(value="parentId")
    public int parentId;

    public Membership author;
    public Group group;

    public int id;
    public String name;
    public String description;
    public int total;

    @SerializedName(value = "media_type")
    public String mediaType;

    public Content content;

    /**
     * Counts the items in content.data, but falls back to 1 rather than 0 when content or its data
     * array is missing; a present but empty array still yields 0.
     */
    public int getContentDataLength() {

        if(content == null || content.data == null) {
            return 1;
        }

        return content.data.length;
    }

    /**
     * Returns the first item's largeSq thumbnail, or null when any link is missing or it is empty.
     */
    public String getSingleThumbnailImage() {
        if(content != null && content.data != null && content.data.length != 0 && content.data[0] != null && content.data[0].thumbnails != null && content.data[0].thumbnails.largeSq != null && !content.data[0].thumbnails.largeSq.isEmpty()) {
            return content.data[0].thumbnails.largeSq;
        }

        return null;
    }

    /**
     * Medium thumbnail of the first item, under the same null rules as the largeSq getter, so an
     * empty string also comes back as null.
     */
    public String getFirstLargeThumbnailImage() {

        if(content != null && content.data != null && content.data.length != 0 && content.data[0] != null && content.data[0].thumbnails != null && content.data[0].thumbnails.medium != null && !content.data[0].thumbnails.medium.isEmpty()) {
            return content.data[0].thumbnails.medium;
        }

        return null;
    }

    /**
     * Needs at least two items: with data of length 1 the length > 1 check fails and null is
     * returned before index 1 is read.
     */
    public String getSecondLargeThumbnailImage() {
        if(content != null && content.data != null && content.data.length > 1 && content.data[1] != null && content.data[1].thumbnails != null && content.data[1].thumbnails.medium != null && !content.data[1].thumbnails.medium.isEmpty()) {
            return content.data[1].thumbnails.medium;
        }

        return null;
    }
    /**
     * Despite the name, this reads the mobile thumbnail of the item at index 1, the second entry,
     * and needs at least two items.
     */
    public String getFirstMobileThumbnailImage() {

        if(content != null && content.data != null && content.data.length > 1 && content.data[1] != null && content.data[1].thumbnails != null && content.data[1].thumbnails.mobile != null && !content.data[1].thumbnails.mobile.isEmpty()) {
            return content.data[1].thumbnails.mobile;
        }

        return null;
    }
    /**
     * Reads the mobile thumbnail at index 2, so it needs three items; with two items it returns
     * null.
     */
    public String getSecondMobileThumbnailImage() {
        if(content != null && content.data != null && content.data.length > 2 && content.data[2] != null && content.data[2].thumbnails != null && content.data[2].thumbnails.mobile != null && !content.data[2].thumbnails.mobile.isEmpty()) {
            return content.data[2].thumbnails.mobile;
        }

        return null;
    }


    /**
     * Returns 0 when content, paginator or count is null, and otherwise unboxes the count.
     */
    public int getPaginatorDataCount() {

        if(content != null && content.paginator != null && content.paginator.count != null) {
            return content.paginator.count;
        }

        return 0;
    }

    /**
     * Only the array length is checked, so a null element stored at index 0 is returned as null
     * too.
     */
    public AlbumContent getFirstAlbumContent() {
        if(content != null && content.data != null && content.data.length > 0) {
            return content.data[0];
        }

        return null;
    }

    public AlbumContent getSecondAlbumContent() {

        if(content != null && content.data != null && content.data.length > 1) {
            return content.data[1];
        }

        return null;
    }

    /**
     * Needs three items; for data of length 2 the check 2 > 2 fails and null is returned.
     */
    public AlbumContent getThirdAlbumContent() {

        if(content != null && content.data != null && content.data.length > 2) {
            return content.data[2];
        }

        return null;
    }

    /*
     * PostMedia Methods
     */
    @Override
    public String getMediaType() {
        // Returns the raw media_type value, which is null if the key was absent.
        return mediaType;
    }

}
