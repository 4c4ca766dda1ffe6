/*
 * Holds one piece of shared content: its type, id, thumbnail, display name, description,
 * attached-media flag and datetime string. The full constructor sets every field at once; the
 * empty one leaves them at defaults. After that, only the id can change, through setId. Getters
 * return fields as stored, except the description.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.enums.SharedContentTypes;

public class SharedContent{

    public SharedContent(SharedContentTypes type, int id, String thumbnail, String displayName, String description, boolean hasAttachedMediaFiles, String datetime) {
        this.type = type;
        this.id = id;
        this.thumbnail = thumbnail;
        this.displayName = displayName;
        this.description = description;
        this.hasAttachedMedia = hasAttachedMediaFiles;
        this.datetime = datetime;
    }

    /**
     * Leaves every field at its default: null references, id 0 and no attached media.
     */
    public SharedContent() {

    }

    private SharedContentTypes type;
    private String thumbnail;
    private String displayName;
    private String description;
    /**
     * The false initialiser matters only for the no-argument constructor, since the full
     * constructor overwrites it.
     */
    private boolean hasAttachedMedia = false;
    private int id;
    private String datetime;

    public String getSharedContentThumbnail() {
        return this.thumbnail;
    }

    public String getSharedContentDisplayName() {
        return this.displayName;
    }

    public String getSharedContentDescription() {
        // An empty description comes back as null, so callers test just one case; for example ""
        // gives null and "Hi" gives "Hi".
        return (this.description != null && !this.description.isEmpty()) ? this.description : null;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean hasAttachedMedia() {
        return this.hasAttachedMedia;
    }

    public SharedContentTypes getContentType() {
        return this.type;
    }

    public String getSharedContentDatetime() {
        return datetime;
    }

}
