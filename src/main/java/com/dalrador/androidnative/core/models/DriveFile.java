/*
 * Describes one stored file as returned in JSON and mapped by Gson, with nested objects for
 * folder, URLs, size and image thumbnails, plus its group, author and Datetime. As PostMedia it
 * exposes its media type, and getContentUri offers the original-file URL as its content address.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class DriveFile implements PostMedia {
    public int id;
    public String type;
    public String storage;
    public String key;
    @SerializedName("file_key_signed") public String fileKeySigned;
    public String name;
    public String ext;
    public String mimetype;
    @SerializedName("media_type") public String mediaType;
    public String icon;
    @SerializedName("is_public") public boolean isPublic;
    @SerializedName("is_converted") public boolean isConverted;
    @SerializedName("is_system") public boolean isSystem;
    @SerializedName("has_status") public boolean hasStatus;
    @SerializedName("can_edit") public boolean canEdit;
    @SerializedName("can_preview") public boolean canPreview;

    public Group group;

    public class Folder {
        public int id;
    }

    public Folder folder;

    public class Urls {
        public String original;
        public String download;
        @Deprecated
        public String preview;
        public String accept;
        public String hls;
    }

    public Urls urls;

    public class Size {
        public int bytes;
        public String human;
    }

    public Size size;

    public Membership author;

    public int created;
    public int modified;

    /**
     * This is the package's Datetime model, unlike the nested Datetime inside DiscussionReply.
     */
    public Datetime datetime;

    public class Images {

        public class Thumbnails {
            public String small;
            public String large;
            public String strict;
        }


        public Thumbnails thumbnails;

        @SerializedName("_original") public String _original;

    }

    public Images images;

    /**
     * Returns an empty string when urls is absent, but urls.original itself may still be null if
     * the JSON omitted it.
     */
    public String getContentUri() {
        if (urls != null) {
            return urls.original;
        } else {
            return "";
        }
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }
}
