/*
 * Models a stream record read from JSON through Gson field names and exposes it through the
 * shared-content, featured-content, post-media, content-options and search-result interfaces.
 * Nested Thumbnails, Urls and Viewers objects mirror the JSON nesting. The getters walk them level
 * by level and return null, an empty string or -1 instead of throwing when a level is absent.
 * Display name and avatar lookups fall back from the author membership to the group, then to
 * community-wide values from the Dalrador class. A private busy flag, toggled through the
 * content-options methods, sits beside the JSON fields.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class Stream implements PostMedia, com.dalrador.androidnative.core.interfaces.FeaturedContent,
        com.dalrador.androidnative.core.interfaces.SharedContent, ContentOptionsContent, StreamSearchResult {

    // region Inner Classes
    public class Thumbnails {

        public String large;

        @SerializedName("large_cropped")
        public String largeCropped;

        @SerializedName("medium_sq")
        public String mediumSquare;
    }

    /**
     * Playback addresses are split into live and recorded variants, and either branch may be
     * absent, so readers check each level before reading a URL.
     */
    public class Urls {

        public Live live;
        public Recorded recorded;

        public class Live {

            public String hls;
            public String mp4;
            public String rtmp;
        }

        public class Recorded {

            public String hls;
            public String mp4;
        }
    }

    /**
     * Static, unlike the other nested classes, so it can be built without a Stream instance, as
     * StreamCategory does when converting.
     */
    public static class Category {

        public int id;
        public String name;
    }

    /**
     * Viewer totals as a plain count and a nested unique count; both are ints, so they read as 0
     * when the JSON leaves them out.
     */
    public class Viewers {

        public int count;
        public Unique unique;

        public class Unique {

            public int count;
        }
    }
    // endregion

    public Category category;
    public Datetime datetime;
    public File file;

    @SerializedName("featured_content")
    public FeaturedContent featuredContent;

    public Membership author;
    public Group group;
    public String description;
    public String key;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("private_key")
    public String privateKey;

    @SerializedName("is_scheduled_canceled")
    public boolean isScheduledCancelled;

    @SerializedName("is_draft")
    public boolean isDraft;

    @SerializedName("is_scheduled")
    public boolean isScheduled;

    @SerializedName("scheduled_start")
    public String scheduledStart;

    @SerializedName("scheduled_end")
    public String scheduledEnd;

    @SerializedName("scheduled_canceled")
    public String scheduledCancelled;

    @SerializedName("scheduled_timezone")
    public String scheduledTimezone;

    @SerializedName("content_type")
    public String contentType;
    public String title;

    @SerializedName("is_chat_enabled")
    public boolean isChatEnabled;

    @SerializedName("is_online")
    public boolean isOnline;

    public boolean terminated;

    public int[] mutedMembershipIds;

    @SerializedName("keep_recording")
    public boolean keepRecording;

    @SerializedName("post_to_feed")
    public boolean postToFeed;

    @SerializedName("current_time")
    public int currentTime;

    public int id;

    public long duration;

    public Thumbnails thumbnails;

    public Urls urls;

    public Viewers viewers;

    /**
     * Backing field for the two content-options overrides at the end of the class; defaults to
     * false.
     */
    private boolean isPerformingContentOptionsAction = false;

    // region SharedContent interface methods
    @Override
    public int getSharedContentId() {
        return id;
    }

    @Override
    public String getSharedContentThumbnail() {
        // Uses the medium square thumbnail, so the result is null when that size is missing or
        // empty.
        return getMediumThumbnail();
    }

    @Override
    public boolean hasSharedContentMedia() {
        // Streams report no attached media for sharing, and the SharedContent built below carries
        // this value along.
        return false;
    }

    @Override
    public String getSharedContentDisplayName() {
        return title;
    }

    @Override
    public String getSharedContentDescription() {
        return description;
    }

    @Override
    public SharedContent getSharedContent() {
        // Assembles the share payload from the getters above, in constructor order; the final
        // argument is passed as null.
        return new SharedContent(
                SharedContentTypes.STREAM,
                getSharedContentId(),
                getSharedContentThumbnail(),
                getSharedContentDisplayName(),
                getSharedContentDescription(),
                hasSharedContentMedia(),
                null);
    }
    // endregion

    // region FeaturedContent interface methods
    @Override
    public int getFeaturedContentId() {
        return id;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public FeaturedContent getFeaturedContent() {
        return featuredContent;
    }

    /**
     * Returns the first non-null small avatar, checking author, then group, then community; for
     * example, an author with no avatar and a group with one yields the group's avatar. Returns
     * null when all three are missing.
     */
    public String getSmallAuthorAvatar() {

        if (author != null && author.getSmallAvatar() != null) {
            return author.getSmallAvatar();
        } else if (group != null && group.getSmallAvatar() != null) {
            return group.getSmallAvatar();
        } else if (Dalrador.getCommunityAvatar() != null){
            return Dalrador.getCommunityAvatar();
        }

        return null;
    }
    // endregion

    // region PostMedia interface methods
    @Override
    public String getMediaType() {
        return mediaType;
    }

    public String getLargeThumbnail() {

        // Empty strings count as missing, so callers get null rather than a blank URL.
        if (thumbnails != null && thumbnails.large != null && !thumbnails.large.isEmpty()) {
            return thumbnails.large;
        }

        return null;
    }

    public String getLargeCroppedThumbnail() {
        if (thumbnails != null && thumbnails.largeCropped != null && !thumbnails.largeCropped.isEmpty()) {
            return thumbnails.largeCropped;
        }

        return null;
    }

    public String getMediumThumbnail() {
        if (thumbnails != null && thumbnails.mediumSquare != null && !thumbnails.mediumSquare.isEmpty()) {
            return thumbnails.mediumSquare;
        }

        return null;
    }

    /**
     * Reads the formatted creation time from datetime.created and returns null if any level is
     * missing.
     */
    public String getTimestamp() {
        if (datetime != null && datetime.created != null && datetime.created.utcFormatted != null) {
            return datetime.created.utcFormatted;
        }

        return null;
    }

    // endregion

    public String getAuthorDisplayName() {
        // An empty author name falls through to the group, whose name is returned as is, even when
        // null or empty. The community name is used only when there is no group either.
        if (author != null && author.displayName != null && !author.displayName.isEmpty()) {
            return author.displayName;
        } else if (group != null) {
            return group.displayName;
        }

        // Fallback to community display name if no Membership or Group context
        return Dalrador.getCommunityDisplayName();
    }

    /**
     * Unlike the thumbnail getters, an empty hls string is returned as is; only a null level gives
     * null.
     */
    public String getLiveHlsUrl() {
        if (urls != null && urls.live != null && urls.live.hls != null) {
            return urls.live.hls;
        }

        return null;
    }

    public String getRecordedHlsUrl() {
        if (urls != null && urls.recorded != null && urls.recorded.hls != null) {
            return urls.recorded.hls;
        }

        return null;
    }

    /**
     * Requires a positive group id. A group object with id 0 therefore counts as neither a group
     * stream nor, since group is non-null, a community stream.
     */
    public boolean isGroupStream() {
        return (group != null && group.id > 0);
    }

    public boolean isMemberStream() {
        return (author != null && author.id > 0);
    }

    /**
     * True only when author and group are both null, whatever their ids would be.
     */
    public boolean isCommunityStream() {
        return (group == null && author == null);
    }

    public boolean hasRtmpUrl() {
        return urls != null && urls.live != null && urls.live.rtmp != null;
    }

    /**
     * Returns an empty string rather than null when there is no RTMP address.
     */
    public String getRtmpUrl() {
        return hasRtmpUrl() && urls != null && urls.live != null ? urls.live.rtmp : "";
    }

    /**
     * Returns -1 as the no-group value, which covers both a missing group and a group whose id is
     * 0 or negative.
     */
    public int getGroupId() {
        if (isGroupStream() && group != null) {
            return group.id;
        }

        return -1;
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return this.isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerforming) {
        this.isPerformingContentOptionsAction = isPerforming;
    }
}
