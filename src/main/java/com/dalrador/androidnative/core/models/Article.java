/*
 * Gson model of an article with slug, body, image caption, thumbnails in four sizes, source
 * attribution, author and community. The created and last_updated values are kept as raw strings
 * and are not parsed here.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Article {

    /**
     * Inner classes, not static nested, hold the thumbnail URLs and the source's name, image and
     * link.
     */
    public class Thumbnails {
        public String large;
        public String medium;
        public String small;
        public String twitter;
    }

    public class Source {
        public String name;
        public String image;
        public String url;
    }

    public int id;

    public String slug;
    public String title;
    public String body;

    @SerializedName(value = "image_caption")
    public String imageCaption;

    public Community community;
    public String permalink;
    public Thumbnails thumbnails;
    public Source source;

    @SerializedName(value = "is_published")
    public boolean isPublished;

    public Membership author;

    public String created;

    @SerializedName(value = "last_updated")
    public String lastUpdated;

    @SerializedName(value = "is_edited")
    public boolean isEdited;


}
