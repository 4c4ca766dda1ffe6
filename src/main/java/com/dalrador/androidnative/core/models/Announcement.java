/*
 * A feed announcement identified by id and optionally tied to a group and a campaign, with text
 * and attached media. Besides the parsed fields it keeps two UI flags: whether its text is
 * expanded and whether a content-options action is running. Author avatar and name fall back from
 * the group to community-wide values read from Dalrador.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.ExpandableText;
import com.dalrador.androidnative.core.interfaces.PostMedia;

import java.util.Objects;

public class Announcement implements ExpandableText, ContentOptionsContent {

    public int id;
    public String title;
    public String url;
    public long timestamp;

    public Group group;
    public Campaign campaign;
    public Text text;
    public PostMedia[] media;

    /**
     * Starts false, so a new announcement shows its text collapsed until setIsExpanded changes it.
     */
    private boolean isExpanded;
    private boolean isPerformingContentOptionsAction = false;

    /**
     * Equality and the hash use only id, so two instances with the same id but different text or
     * UI flags count as the same announcement.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Announcement that = (Announcement) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {

        return Objects.hash(id);
    }

    /**
     * Prefers the group's small avatar; without one it uses the community avatar, but only while
     * Dalrador reports a membership; otherwise null.
     */
    public String getSmallAuthorAvatar() {
        if (group != null && group.getSmallAvatar() != null) {
            return group.getSmallAvatar();
        } else if (Dalrador.getMembership() != null && Dalrador.getCommunityAvatar() != null) {
            return Dalrador.getCommunityAvatar();
        }

        return null;
    }

    /**
     * An empty group display name counts as missing, so the community display name is used
     * instead.
     */
    public String getAuthorDisplayName() {
        if (group != null && group.displayName != null && !group.displayName.isEmpty()) {
            return group.displayName;
        }

        return Dalrador.getCommunityDisplayName();
    }

    /**
     * Checks only the first slot; later entries may still be null.
     */
    public boolean hasMedia() {
        return media != null && media.length > 0 && media[0] != null;
    }

    /**
     * Bounds check: for media of length 2, index 1 passes (2 >= 2) and index 2 fails (2 >= 3),
     * which returns null.
     */
    public PostMedia getMedia(int index) {
        if (media != null && media.length >= index + 1) {
            return media[index];
        }

        return null;
    }

    public PostMedia getMedia() {
        return getMedia(0);
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerformingContentOptionsAction) {
        this.isPerformingContentOptionsAction = isPerformingContentOptionsAction;
    }

    /**
     * Leaves out group, campaign, media and both UI flags.
     */
    @Override
    public String toString() {
        return "Announcement{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", timestamp=" + timestamp +
                ", text=" + text +
                '}';
    }
}
