/*
 * Gson model of a category linked to a group and a community, with author, type and flags for
 * community-wide and featured categories.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * Pairs a raw type value with its display label.
     */
    public class Type {
        public String value;
        public String display;
    }

    public int id;

    public String name;

    public Membership author;

    public Group group;

    public Type type;

    public Community community;

    @SerializedName(value = "is_community_category")
    public boolean isCommunityCategory;

    @SerializedName(value = "is_featured")
    public boolean isFeatured;

}
