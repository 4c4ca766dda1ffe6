/*
 * Group is a data model for a group, filled from JSON whose snake_case keys are mapped onto fields
 * by Gson's SerializedName annotations. Nested non-static classes mirror the JSON nesting:
 * statistics counts, cover photo, stream credentials, payment key, and the viewer's own membership
 * with its role flags and a long permission table. The getters walk these nested chains and return
 * null both when a link is missing and when the string is empty, so callers need only one null
 * check. The SuggestedContent methods turn the group into the shared suggestion shape, reading id,
 * displayName, avatar and membership.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Group implements com.dalrador.androidnative.core.interfaces.SuggestedContent{
    /**
     * Primitive fields such as this id and the booleans below keep their default of 0 or false
     * when the JSON omits the key, so a missing value looks the same as a real zero or false.
     */
    public int id;
    public Avatar avatar;
    public String info;
    @SerializedName("display_name")
    public String displayName;
    public Statistics statistics;
    @SerializedName("requests_allowed")
    public boolean requestsAllowed;
    @SerializedName("cover_photo")
    public CoverPhoto coverPhoto;
    public GroupMembership membership;
    @SerializedName("is_public")
    public boolean isPublic;
    @SerializedName("stream_key")
    public String streamKey;
    public Stream stream;
    public String type;
    @SerializedName("primary_location") public MembershipLocation primaryLocation;
    @SerializedName("requires_post_approval")
    public boolean requiresPostApproval;
    @SerializedName("can_members_leave")
    public boolean canMembersLeave;
    public Stripe stripe;
    @SerializedName("is_verified")
    public boolean isVerified;
    @SerializedName("perfect_game_team_profile")
    public PGTeamProfile perfectGameTeamProfile;

    /**
     * Returns null for an empty string as well as for a missing avatar, so an empty small URL is
     * never passed on as if it were usable.
     */
    public String getSmallAvatar () {
        if (avatar != null && avatar.small != null && !avatar.small.isEmpty()) {
            return avatar.small;
        } else {
            return null;
        }
    }

    /**
     * Same null-or-empty rule as getSmallAvatar, applied to the large size.
     */
    public String getLargeAvatar () {
        if (avatar != null && avatar.large != null && !avatar.large.isEmpty()) {
            return avatar.large;
        } else {
            return null;
        }
    }

    /**
     * Follows coverPhoto, then image, then universal, stopping at the first null link; for example
     * a cover photo object without an image yields null rather than throwing.
     */
    public String getCoverPhoto () {
        if (coverPhoto != null && coverPhoto.image != null && coverPhoto.image.universal != null && !coverPhoto.image.universal.isEmpty()) {
            return coverPhoto.image.universal;
        } else {
            return null;
        }
    }

    /**
     * Collapses an empty name to null; getSuggestedContentTitle reads the field directly and does
     * not apply this rule.
     */
    public String getDisplayName () {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else {
            return null;
        }
    }

    /**
     * Each count sits one level deeper than its JSON key, so the member count is read as
     * statistics.members.count, and pending requests as statistics.requests.pending.count.
     */
    public class Statistics {
        public Members members;
        public Admins admins;
        public Requests requests;

        public class Members {
            public int count;
        }
        public class Admins {
            public int count;
        }

        public class Requests {
            public Pending pending;
            public class Pending {
                public int count;
            }
        }
    }

    public class CoverPhoto {
        public Image image;
        public class Image {
            public String universal;
        }
    }

    /**
     * Group-level stream key and URL; GroupMembership declares its own Stream with the same two
     * fields, and the two types cannot be assigned to each other.
     */
    public class Stream {
        public String key;
        public String url;
    }

    public class Stripe {
        @SerializedName("publishable_key")
        public String publishableKey;
    }

    /**
     * The viewing user's relation to this group; isFollowed reads isMember from here, and a null
     * membership counts as not a member.
     */
    public class GroupMembership {
        @SerializedName("is_admin")
        public boolean isAdmin;
        @SerializedName("is_member")
        public boolean isMember;
        @SerializedName("group_role")
        public String groupRole;

        public Invitation invitation;
        public Request request;
        public Stream stream;
        public class Invitation {
            public String key;
        }

        public class Request {
            /**
             * True while the viewer's join request is still awaiting a decision.
             */
            public boolean pending;
        }

        public class Stream {
            public String key;
            public String url;
        }

        @SerializedName("is_payment_required")
        public boolean isPaymentRequired;

        @SerializedName("is_owner")
        public boolean isOwner;

        public Permissions permissions;

        /**
         * One boolean per capability, split into read and write rights, with admin variants for
         * the same areas; any key absent from the JSON leaves its flag false, which denies that
         * right.
         */
        public class Permissions {
            @SerializedName("read_admin_albums")
            public boolean readAdminAlbums;
            @SerializedName("read_admin_event")
            public boolean readAdminEvent;
            @SerializedName("read_admin_file")
            public boolean readAdminFile;
            @SerializedName("read_admin_flags")
            public boolean readAdminFlags;
            @SerializedName("read_admin_listing")
            public boolean readAdminListing;
            @SerializedName("read_admin_members")
            public boolean readAdminMembers;
            @SerializedName("read_admin_poll")
            public boolean readAdminPoll;


            @SerializedName("read_checkins")
            public boolean readCheckins;
            @SerializedName("read_comment")
            public boolean readComment;
            @SerializedName("read_event")
            public boolean readEvent;
            @SerializedName("read_file")
            public boolean readFile;
            @SerializedName("read_group_albums")
            public boolean readGroupAlbums;
            @SerializedName("read_group_broadcast")
            public boolean readGroupBroadcast;
            @SerializedName("read_group_event")
            public boolean readGroupEvent;
            @SerializedName("read_group_file")
            public boolean readGroupFile;
            @SerializedName("read_group_listing")
            public boolean readGroupListing;
            @SerializedName("read_group_poll")
            public boolean readGroupPoll;
            @SerializedName("read_group_streams")
            public boolean readGroupStreams;
            @SerializedName("read_like")
            public boolean readLike;
            @SerializedName("read_listing")
            public boolean readListing;
            @SerializedName("read_members")
            public boolean readMembers;
            @SerializedName("read_poll")
            public boolean readPoll;
            @SerializedName("read_post")
            public boolean readPost;
            @SerializedName("read_streams")
            public boolean readStreams;
            @SerializedName("read_streams_chat")
            public boolean readStreamsChat;
            @SerializedName("write_admin_albums")
            public boolean writeAdminAlbums;
            @SerializedName("write_admin_broadcast")
            public boolean writeAdminBroadcast;
            @SerializedName("write_admin_event")
            public boolean writeAdminEvent;
            @SerializedName("write_admin_file")
            public boolean writeAdminFile;
            @SerializedName("write_admin_flags")
            public boolean writeAdminFlags;
            @SerializedName("write_admin_listing")
            public boolean writeAdminListing;
            @SerializedName("write_admin_members")
            public boolean writeAdminMembers;
            @SerializedName("write_admin_members_admin")
            public boolean writeAdminMembersAdmin;
            @SerializedName("write_admin_poll")
            public boolean writeAdminPoll;
            @SerializedName("write_admin_settings")
            public boolean writeAdminSettings;
            @SerializedName("write_admin_streams")
            public boolean writeAdminStreams;
            @SerializedName("write_albums")
            public boolean writeAlbums;
            @SerializedName("write_checkins")
            public boolean writeCheckins;
            @SerializedName("write_comment")
            public boolean writeComment;
            @SerializedName("write_comment_without_approval")
            public boolean writeCommentWithoutApproval;
            @SerializedName("write_event")
            public boolean writeEvent;
            @SerializedName("write_file")
            public boolean writeFile;
            @SerializedName("write_like")
            public boolean writeLike;
            @SerializedName("write_listing")
            public boolean writeListing;
            @SerializedName("write_poll")
            public boolean writePoll;
            @SerializedName("write_post")
            public boolean writePost;
            @SerializedName("write_post_share")
            public boolean writePostShare;
            @SerializedName("write_post_without_approval")
            public boolean writePostWithoutApproval;
            @SerializedName("write_streams")
            public boolean writeStreams;
            @SerializedName("write_streams_chat")
            public boolean writeStreamsChat;
            @SerializedName("write_vote")
            public boolean writeVote;
        }

    }

    @Override
    public int getSuggestedContentId() {
        return this.id;
    }

    @Override
    public String getSuggestedContentTitle() {
        // Returns the raw field, so an empty display name comes back as an empty string here but
        // as null from getDisplayName.
        return this.displayName;
    }

    @Override
    public String getSuggestedContentDescription() {
        // Groups carry no suggestion description, so this is always null.
        return null;
    }

    @Override
    public String getSuggestedContentAvatar() {
        // Takes avatar.small with only a null check on avatar; an empty small URL is returned as
        // an empty string, whereas getSmallAvatar maps it to null.
        return (this.avatar != null) ? this.avatar.small : null;
    }

    @Override
    public boolean isFollowed() {
        // A group counts as followed exactly when membership.isMember is true; a missing
        // membership gives false.
        return membership != null ? membership.isMember : false;
    }

    @Override
    public SuggestedContent getSuggestedContent() {
        // Builds a new SuggestedContent value from the five getters above in the order id, title,
        // description, avatar, followed, so the description slot is always null.
        return new SuggestedContent(getSuggestedContentId(), getSuggestedContentTitle(), getSuggestedContentDescription(), getSuggestedContentAvatar(), isFollowed());
    }
}
