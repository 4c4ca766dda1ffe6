/*
 * Mutable holder for a suggested item's id, title, description, avatar and follow state, with a
 * toggle for following.
 */
package com.dalrador.androidnative.core.models;

public class SuggestedContent {

    private int mId;
    private String mTitle;
    private String mDescription;
    private String mAvatar;
    private boolean mFollowed;

    /**
     * Leaves the fields at their defaults (id 0, null strings, not followed) until setData fills
     * them.
     */
    public SuggestedContent() {

    }

    public SuggestedContent(int id, String title, String description, String avatar, boolean followed) {
        setData(id, title, description, avatar, followed);
    }

    /**
     * Overwrites all five fields at once, so a partial update must pass the current values back
     * in.
     */
    public void setData(int id, String title, String description, String avatar, boolean followed) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mAvatar = avatar;
        mFollowed = followed;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public boolean isFollowed() {
        return mFollowed;
    }

    public int getId() {
        return mId;
    }

    /**
     * Flips only the local flag; nothing in this class sends the change anywhere.
     */
    public void toggleFollowed() {
        mFollowed = !mFollowed;
    }
}
