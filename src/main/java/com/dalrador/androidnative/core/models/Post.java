/*
 * Gson-bound feed post that also serves as featured, shared, feed and media content through the
 * interfaces it implements. Its getters guard against missing nested objects: counts fall back to
 * 0, text and names to null, and the author id to -1. This means callers get a value even when the
 * JSON leaves those parts out. getSharedContent packs the shared-content getters into a
 * SharedContent of type POST. A local flag records when a content-options action is running.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.FeedContent;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Post implements com.dalrador.androidnative.core.interfaces.FeaturedContent, PostMedia,
        com.dalrador.androidnative.core.interfaces.SharedContent, FeedContent, ContentOptionsContent {
    public int id;
    public Membership author;
    public long timestamp;
    public Datetime datetime;
    public boolean pin;
    public String title;
    @SerializedName("is_edited")
    public boolean isEdited;
    @SerializedName("is_currently_pinned")
    public boolean isCurrentlyPinned;
    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("content_type")
    public String contentType;

    public Text text;
    /**
     * The element type is the PostMedia interface, so entries can be any implementor, such as
     * ProfilePicture or another Post. Individual entries may be null.
     */
    public PostMedia[] media;
    @SerializedName("featured_content")
    public  FeaturedContent featuredContent;
    public Location location;
    public Likes likes;
    public Shares shares;
    public Comments comments;
    public Group group;
    /**
     * Post.Paginator holds only numPages. It is a separate type from Comments.Paginator below,
     * which adds has_next and has_previous.
     */
    public Paginator paginator;

    @SerializedName("is_historic")
    public boolean isHistoric;

    @SerializedName("is_community_post")
    public boolean isCommunityPost;

    @SerializedName("tagged_community_roles")
    public CommunityRoles communityRoles;

    /**
     * Starts false, and only setPerformingContentOptionsAction changes it.
     */
    private boolean isPerformingContentOptionsAction = false;

    public class Paginator {
        @SerializedName("num_pages")
        public int numPages = 1;
    }


    /**
     * count is a boxed Integer, and getCommentCount maps a null count to 0.
     */
    public class Comments {
        public Integer count;
        public Paginator paginator;
        public List<ContentComment> data;

        public class Paginator {
            @SerializedName("num_pages")
            public Integer numPages = 1;
            @SerializedName("has_next")
            public boolean hasNext;
            @SerializedName("has_previous")
            public boolean hasPrevious;
        }
    }

    public class Shares {
        public Integer count;
    }

    /**
     * Roles tagged on the post: a count, a single Role in data, and the list of role ids.
     */
    public class CommunityRoles {
        public int count;
        public Role data;
        public ArrayList<Integer> ids;

    }

    /**
     * Checks only the first slot. For example, [photo, null] gives true, while [null, photo] gives
     * false.
     */
    public boolean hasMedia(){
        if(media != null && media.length > 0 && media[0] != null)
            return true;
        else
            return false;
    }

    /**
     * Shortcut for getMedia(0). Like getMedia, it may return null.
     */
    public PostMedia getMedia() {
        return getMedia(0);
    }

    /**
     * Returns media[number] when number is below the array length, and null otherwise. With two
     * items, getMedia(1) returns the second and getMedia(2) returns null. The returned entry can
     * itself be null.
     */
    public PostMedia getMedia(int number) {
        if(media != null && media.length >= (number + 1))
            return media[number];
        else
            return null;
    }

    /**
     * Prefers the author's small avatar, then the group's. For example, an author without an
     * avatar in a group that has one yields the group's avatar.
     */
    public String getSmallAuthorAvatar() {
        if (author != null && author.getSmallAvatar() != null)
            return author.getSmallAvatar();
        else if (group != null && group.getSmallAvatar() != null)
            return group.getSmallAvatar();
        else
            return null;
    }

    /**
     * Null when there is no author; displayName itself may also be null.
     */
    public String getAuthorName() {
        if (author != null)
            return author.displayName;
        else
            return null;
    }

    /**
     * Returns the ID of the Post's author
     * @return The ID of the Post's author, or -1 if the author is null
     */
    public int getAuthorId() {
        if (author != null)
            return author.id;
        else
            return -1;
    }

    /**
     * Each count getter maps missing data to 0, so a post with no likes, comments or shares
     * objects returns false here.
     */
    public boolean shouldShowCountBar() {
        return getLikeCount() > 0 || getCommentCount() > 0 || getShareCount() > 0;
    }

    /**
     * Returns 0 when likes is missing or its count is null.
     */
    public int getLikeCount() {
        if (likes != null && likes.count != null)
            return likes.count;
        return 0;
    }

    public int getCommentCount() {
        if (comments != null && comments.count != null)
            return comments.count;
        return 0;
    }

    public int getShareCount() {
        if (shares != null && shares.count != null)
            return shares.count;
        return 0;
    }

    /**
     * Empty plain text is treated the same as missing text, so callers handle a single null case.
     */
    public String getPlainText() {
        if (text != null && text.plain != null && !text.plain.isEmpty())
            return text.plain;
        else
            return null;
    }

    // Shared Content methods

    @Override
    public String getSharedContentThumbnail() {
        // Uses only the author's avatar, with no group fallback, unlike getSmallAuthorAvatar.
        if (author != null && author.getSmallAvatar() != null)
            return author.getSmallAvatar();
        else
            return null;
    }

    @Override
    public String getSharedContentDisplayName() {
        if (author != null)
            return author.displayName;
        return null;
    }

    @Override
    public String getSharedContentDescription() {
        // Gives the same result as getPlainText: text.plain, or null when it is missing or empty.
        if(getPlainText() != null)
            return getPlainText();
        return null;
    }

    @Override
    public int getSharedContentId() {
        // getFeaturedContentId also returns this same post id.
        return id;
    }

    @Override
    public boolean hasSharedContentMedia() {
        // Unlike hasMedia, this ignores null entries. For example, [null] gives true here but
        // false from hasMedia.
        return media != null && media.length > 0;
    }

    // FeedContent interface methods

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    // FeaturedContent methods
    @Override
    public int getFeaturedContentId() {
        return id;
    }

    @Override
    public FeaturedContent getFeaturedContent() {
        return featuredContent;
    }

    // PostMedia methods

    @Override
    public String getMediaType() {
        // Returns contentType rather than the media_type field, so getContentType and getMediaType
        // report the same value.
        return contentType;
    }

    @Override
    public SharedContent getSharedContent(){
        // Builds a new SharedContent on every call, with type POST and a null last argument. This
        // SharedContent is the class in this package, not the interface this post implements.
        return new SharedContent(SharedContentTypes.POST, getSharedContentId(), getSharedContentThumbnail(), getSharedContentDisplayName(), getSharedContentDescription(), hasSharedContentMedia(), null);
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isContentOptionsActionInProgress) {
        isPerformingContentOptionsAction = isContentOptionsActionInProgress;

    }
}
