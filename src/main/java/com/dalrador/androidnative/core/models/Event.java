/*
 * Holds one event as read from JSON by Gson, with snake_case keys mapped through @SerializedName,
 * and adapts it to the feed interfaces it implements. Most interface accessors hand back stored
 * fields directly. getSuggestedContent and getSharedContent instead assemble new model objects by
 * calling those accessors. The thumbnail and datetime helpers walk nested objects and return null
 * at the first missing link. The nested classes mirror nested JSON objects.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * FeaturedContent, SharedContent and SuggestedContent are written by full path here because,
 * inside this package, the same simple names mean the model classes that the methods below build
 * or return.
 */
public class Event implements
        PostMedia,
        com.dalrador.androidnative.core.interfaces.FeaturedContent,
        com.dalrador.androidnative.core.interfaces.SharedContent,
        com.dalrador.androidnative.core.interfaces.SuggestedContent,
        ContentOptionsContent {

    /**
     * The same id is reported as the shared, featured and suggested content id.
     */
    public int id;
    public long timestamp;
    public String title;
    public String address;
    public String timezone;
    /**
     * Coordinates are kept as strings and are not parsed anywhere in this class.
     */
    public String longitude;
    public String latitude;
    public Membership author;
    public Attendees attendees;
    public Image image;
    public Group group;
    public Location location;
    public Description description;
    public Datetime datetime;
    public Invitation invitation;
    @SerializedName("invitation_options")
    public String invitationOptions;
    @SerializedName("is_all_day")
    public boolean isAllDay;
    @SerializedName("can_invite")
    public boolean canInvite;
    @SerializedName("is_host")
    public boolean isHost;
    @SerializedName("is_public")
    public boolean isPublic;
    @SerializedName("location_name")
    public String locationName;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("featured_content")
    public FeaturedContent featuredContent;
    @SerializedName("tagged_groups")
    public TaggedGroups taggedGroups;
    @SerializedName(("sub_events"))
    public SubEvents subEvents;
    public RelatedStreams streams;
    public int points;
    @SerializedName("has_earnable_rewards")
    public boolean hasEarnableRewards;
    @SerializedName("media_type")
    public String mediaType;
    @SerializedName("is_featured")
    public boolean isFeatured;
    /**
     * Has the same shape as this class, so parent events can nest as deep as the payload goes.
     */
    @SerializedName("parent_event")
    public Event parentEvent;

    private boolean isPerformingContentOptionsAction = false;


    /**
     * Falls back in a fixed order: the author's avatar if there is an author, else the group's,
     * else the community avatar, so a caller gets a value even for an event with neither.
     */
    public String getSmallAuthorAvatar() {
        if (author != null) {
            return author.getSmallAvatar();
        }

        if (group != null) {
            return group.getSmallAvatar();
        }

        return Dalrador.getCommunityAvatar();
    }

    public String getThumbnailImage() {
        // Each link is checked before the next is read, so an image whose images object is absent
        // yields null instead of throwing.
        if (image != null && image.images != null && image.images.thumbnails != null && image.images.thumbnails.thumbnail != null) {
            return image.images.thumbnails.thumbnail;
        }
        return null;
    }

    public String getMobileThumbnail() {
        if (image != null && image.images != null && image.images.thumbnails != null && image.images.thumbnails.mobile != null) {
            return image.images.thumbnails.mobile;
        }
        return null;
    }

    public String getStartDatetime() {
        // Returns null unless both datetime and start exist and the formatted string is non-empty;
        // a start of "" also yields null.
        if (datetime != null && datetime.start != null && !datetime.start.utcFormatted.isEmpty()) {
            return datetime.start.utcFormatted;
        }
        return null;
    }

    public String getEndDatetime() {
        // Same rule as the start date, applied to the end.
        if (datetime != null && datetime.end != null && !datetime.end.utcFormatted.isEmpty()) {
            return datetime.end.utcFormatted;
        }
        return null;
    }

    @Override
    public String getSuggestedContentTitle() {
        return title;
    }

    @Override
    public String getSuggestedContentDescription() {
        // Events supply no description or avatar to suggested content; only the title and follow
        // state are filled.
        return null;
    }

    @Override
    public String getSuggestedContentAvatar() {
        return null;
    }

    @Override
    public boolean isFollowed() {
        // Reads the attendance flag, so for an event "followed" means membershipAttends; with no
        // attendees object it is false.
        return attendees != null ? attendees.membershipAttends : false;
    }

    @Override
    public SuggestedContent getSuggestedContent() {
        // Builds a new object on every call from the accessors, so later field changes show up in
        // the next call.
        return new SuggestedContent(getSuggestedContentId(), getSuggestedContentTitle(), getSuggestedContentDescription(), getSuggestedContentAvatar(), isFollowed());
    }

    @Override
    public boolean hasSharedContentMedia() {
        // Always false, so shared events never carry the media flag.
        return false;
    }

    @Override
    public String getSharedContentThumbnail() {
        return getThumbnailImage();
    }

    @Override
    public String getSharedContentDisplayName() {
        return title;
    }

    @Override
    public String getSharedContentDescription() {
        // Uses the plain-text form of the description, or null when there is none.
        return description != null ? description.plain : null;
    }

    @Override
    public int getSharedContentId() {
        return id;
    }

    @Override
    public SharedContent getSharedContent() {
        // Argument order matters to the SharedContent constructor: type, id, thumbnail, name,
        // description, media flag, then the start datetime, which may be null.
        return new SharedContent(
                SharedContentTypes.EVENT,
                getSharedContentId(),
                getSharedContentThumbnail(),
                getSharedContentDisplayName(),
                getSharedContentDescription(),
                hasSharedContentMedia(),
                getStartDatetime());
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public int getFeaturedContentId() {
        return id;
    }

    @Override
    public int getSuggestedContentId() {
        return id;
    }

    @Override
    public FeaturedContent getFeaturedContent() {
        // Returns the nested model parsed from featured_content, or null if the payload had none.
        return featuredContent;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return this.isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerforming) {
        this.isPerformingContentOptionsAction = isPerforming;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString. The tagged groups, sub-events, streams,
        // points, rewards, featured flag and parent event are left out, so the parent chain is
        // never walked here.
        return "Event{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", timezone='" + timezone + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", author=" + author +
                ", attendees=" + attendees +
                ", image=" + image +
                ", group=" + group +
                ", location=" + location +
                ", description=" + description +
                ", datetime=" + datetime +
                ", invitation=" + invitation +
                ", invitationOptions='" + invitationOptions + '\'' +
                ", isAllDay=" + isAllDay +
                ", canInvite=" + canInvite +
                ", isHost=" + isHost +
                ", isPublic=" + isPublic +
                ", locationName='" + locationName + '\'' +
                ", contentType='" + contentType + '\'' +
                ", featuredContent=" + featuredContent +
                ", mediaType='" + mediaType + '\'' +
                ", isPerformingContentOptionsAction=" + isPerformingContentOptionsAction +
                '}';
    }

    /**
     * Like the other nested classes, this is an inner, non-static class, so an instance created
     * outside Event needs an enclosing Event.
     */
    public class TaggedGroups {
        public int count;
        public List<Group> data;
    }

    public class SubEvents {
        public int count;
    }

    public class RelatedStreams {
        public int count;
    }

    /**
     * membershipAttends backs isFollowed; count is carried but not read in this class.
     */
    public class Attendees {
        public int count;
        @SerializedName("membership_attends")
        public boolean membershipAttends;

        @Override
        public String toString() {
            return "Attendees{" +
                    "count=" + count +
                    ", membershipAttends=" + membershipAttends +
                    '}';
        }
    }

    public class Image {
        public Images images;

        @Override
        public String toString() {
            return "Image{" +
                    "images=" + images +
                    '}';
        }

        public class Images {
            public Thumbnails thumbnails;

            @Override
            public String toString() {
                return "Images{" +
                        "thumbnails=" + thumbnails +
                        '}';
            }

            /**
             * Holds four image variants; only mobile and thumbnail are read by the getters above.
             */
            public class Thumbnails {
                public String mobile;
                public String web;
                public String universal;
                public String thumbnail;

                @Override
                public String toString() {
                    return "Thumbnails{" +
                            "mobile='" + mobile + '\'' +
                            ", web='" + web + '\'' +
                            ", universal='" + universal + '\'' +
                            ", thumbnail='" + thumbnail + '\'' +
                            '}';
                }
            }
        }
    }

    public class Description {
        public String plain;

        @Override
        public String toString() {
            return "Description{" +
                    "plain='" + plain + '\'' +
                    '}';
        }
    }

    /**
     * Its datetime field is the package-level Datetime type, the same one the event's own datetime
     * uses.
     */
    public class Invitation {
        public long id;
        public String accepted;
        public String declined;
        public Datetime datetime;

        @Override
        public String toString() {
            return "Invitation{" +
                    "id=" + id +
                    ", accepted='" + accepted + '\'' +
                    ", declined='" + declined + '\'' +
                    ", datetime=" + datetime +
                    '}';
        }
    }
}
