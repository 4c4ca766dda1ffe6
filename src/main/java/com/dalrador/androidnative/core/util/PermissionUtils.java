/*
 * Answers yes-or-no questions about what the current member may do with drive files, forum
 * discussions, contacts, posts, comments, albums, polls, streams, events, announcements and
 * check-ins, and reports the rankings limit. Most checks read the current member's record from
 * Dalrador.getMembership() and its permissions flags. For content tied to a Group, many checks use
 * the group's own membership and permissions instead. Ownership is decided by comparing an author
 * id with the current membership id. No state is kept, so each call reflects whatever membership
 * Dalrador holds at that moment.
 */
package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;

/**
 * Contains helper functions that check the permissions of the Dalrador to see if something can be done
 * i.e. if a user can delete a file, if a user can edit a content, and other similar logic.
 */
public class PermissionUtils {

    /**
     * Every member is static, so the class is never meant to be instantiated; throwing here also
     * defeats construction through reflection.
     */
    private PermissionUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed."); // Utils class
    }

    // Drives

    public static boolean canTogglePrivacy(DriveFile file) {

        // A file and a current membership are both required. Without a membership the answer is
        // false even when the file's canEdit flag is set.
        if (file == null || Dalrador.getMembership() == null) {
            return false;
        }

        // A group admin is granted here, as in the rename and delete checks below. Reordering
        // these guards changes who may toggle privacy.
        if (file.group != null && file.group.membership != null && file.group.membership.isAdmin) {
            return true;
        }

        // This branch applies only when the file has an author and the current member has an inner
        // membership record, and its answer is final, so canEdit is never consulted. Example:
        // author id 7, current id 7 and writeFile true gives true; current id 8 gives false even
        // if canEdit is true.
        if (file.author != null && Dalrador.getMembership().membership != null) {
            // Dalrador.getMembership() is called again on every access here, so each read sees
            // whatever membership is current at that moment.
            return Dalrador.getMembership().permissions != null && file.author.id == Dalrador.getMembership().membership.id
                    && Dalrador.getMembership().permissions.writeFile;
        }

        // Reached only when the file has no author or the current member has no inner membership
        // record; the server-supplied canEdit flag then decides.
        return file.canEdit;

    }

    /**
     * Returns true unconditionally; no membership or permission is consulted for renaming a drive.
     */
    public static boolean canRenameDrive() {
        return true;
    }

    /**
     * Uses the same three steps in the same order as canTogglePrivacy: group admin first, then
     * author with writeFile, then the file's canEdit flag.
     */
    public static boolean canRenameDriveFile(DriveFile file) {

        if (file == null || Dalrador.getMembership() == null) {
            return false;
        }

        if (file.group != null && file.group.membership != null && file.group.membership.isAdmin) {
            return true;
        }

        if (file.author != null && Dalrador.getMembership().membership != null) {
            return Dalrador.getMembership().permissions != null && file.author.id == Dalrador.getMembership().membership.id
                    && Dalrador.getMembership().permissions.writeFile;
        }

        return file.canEdit;
    }

    /**
     * Matches the rename check except that the author branch requires writeAdminFiles rather than
     * writeFile.
     */
    public static boolean canDeleteDriveFile(DriveFile file) {

        if (file == null || Dalrador.getMembership() == null) {
            return false;
        }

        if (file.group != null && file.group.membership != null && file.group.membership.isAdmin) {
            return true;
        }

        if (file.author != null && Dalrador.getMembership().membership != null) {
            // Example: author id 4, current id 4, writeFile true but writeAdminFiles false gives
            // false, so an author may be able to rename a file but not delete it.
            return Dalrador.getMembership().permissions != null && file.author.id == Dalrador.getMembership().membership.id
                    && Dalrador.getMembership().permissions.writeAdminFiles;
        }

        return file.canEdit;

    }


    // Forums

    public static boolean canReadForums() {
        DalradorMembership membership = Dalrador.getMembership();

        // Reads the same readTopics flag as canFollowForumDiscussion, so the two checks always
        // agree.
        return membership != null && membership.permissions != null && membership.permissions.readTopics;

    }

    public static boolean canEditDiscussion() {

        DalradorMembership membership = Dalrador.getMembership();
        // All four flags must be set together, and one missing flag denies editing. The
        // discussion's author gets no separate route here.
        return membership != null && membership.permissions != null
                && membership.permissions.writeAdminFlags
                && membership.permissions.writeAdminTopics
                && membership.permissions.writeAdminTopicsMod
                && membership.permissions.writeDiscussions;
    }

    public static boolean canCloseDiscussion(Membership authorSummary) {

        DalradorMembership membership = Dalrador.getMembership();
        // There are two routes. The moderator route needs all three admin flags together. The
        // author route needs writeReplies and an authorSummary whose id equals
        // Dalrador.getMembershipId(). A null authorSummary leaves only the moderator route.
        return membership != null && membership.permissions != null && ((membership.permissions.writeAdminFlags
                && membership.permissions.writeAdminTopics && membership.permissions.writeAdminTopicsMod)
                || (authorSummary != null && (membership.permissions.writeReplies && authorSummary.id == Dalrador.getMembershipId())));
    }

    public static boolean canDeleteForum() {

        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && (membership.permissions.writeAdminTopics);
    }

    public static boolean canDeleteReply(Membership authorSummary) {

        DalradorMembership membership = Dalrador.getMembership();
        // Unlike canCloseDiscussion, any single admin flag is enough here. The author route is the
        // same: writeReplies plus a matching author id.
        return membership != null && membership.permissions != null && (membership.permissions.writeAdminFlags
                || membership.permissions.writeAdminTopics
                || membership.permissions.writeAdminTopicsMod
                || (authorSummary != null && (membership.permissions.writeReplies && authorSummary.id == Dalrador.getMembershipId())));
    }

    public static boolean canDeleteDiscussion(Membership authorSummary) {

        DalradorMembership membership = Dalrador.getMembership();
        // Because && binds tighter than ||, this reads as (membership and permissions present and
        // the caller is the author) or (membership and permissions present and any admin flag
        // set). The author needs no write flag here. Example: author id 5, membership id 5, every
        // flag false gives true.
        return membership != null && membership.permissions != null && (authorSummary != null && authorSummary.id == Dalrador.getMembershipId())
                ||
                membership != null && membership.permissions != null && (membership.permissions.writeAdminFlags ||
                        membership.permissions.writeAdminTopics
                        || membership.permissions.writeAdminTopicsMod);
    }


    public static boolean canCreateForumDiscussions() {
        DalradorMembership membership = Dalrador.getMembership();

        // Only writeDiscussions is needed to start a discussion; replying is governed separately
        // by writeReplies.
        return membership != null && membership.permissions != null && membership.permissions.writeDiscussions;
    }

    public static boolean canPinDiscussions() {
        DalradorMembership membership = Dalrador.getMembership();

        // Either writeAdminTopics or writeAdminTopicsMod allows pinning, so moderators without
        // full topic admin rights can still pin.
        return membership != null && membership.permissions != null && (membership.permissions.writeAdminTopics || membership.permissions.writeAdminTopicsMod);
    }

    public static boolean canCreateDiscussionReplies() {


        DalradorMembership membership = Dalrador.getMembership();

        // Needs writeReplies, the same flag that gives authors their route in canCloseDiscussion
        // and canDeleteReply.
        return membership != null && membership.permissions != null && membership.permissions.writeReplies;
    }


    // Community

    public static boolean canMessage() {
        DalradorMembership membership = Dalrador.getMembership();
        // Needs writeMessage; reading messages is checked separately through readMessage in
        // canReadMessages.
        return membership != null && membership.permissions != null && membership.permissions.writeMessage;
    }

    public static boolean canFollowContacts() {
        DalradorMembership membership = Dalrador.getMembership();

        return membership != null && membership.permissions != null && membership.permissions.writeContact;
    }

    public static boolean canMuteContacts() {

        DalradorMembership membership = Dalrador.getMembership();
        // Muting uses its own writeContactMute flag, independent of the writeContact flag checked
        // for following.
        return membership != null && membership.permissions != null && membership.permissions.writeContactMute;
    }

    public static boolean canReadMembers() {

        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.readMembers;
    }

    public static boolean canReadContacts() {
        DalradorMembership membership = Dalrador.getMembership();

        return membership != null && membership.permissions != null && membership.permissions.readContact;
    }

    public static boolean canReadMessages() {
        DalradorMembership membership = Dalrador.getMembership();

        return membership != null && membership.permissions != null && membership.permissions.readMessage;
    }

    public static boolean canEditCommunityCoverPhoto() {
        DalradorMembership membership = Dalrador.getMembership();

        // Changing the community cover photo needs the admin settings flag writeAdminSettings.
        return membership != null && membership.permissions != null && membership.permissions.writeAdminSettings;
    }



    // Rankings

    public static boolean readPGRankingsIsLimited() {

        DalradorMembership membership = Dalrador.getMembership();

        // When permissions are known, the stored flag is returned as is. When they are missing,
        // the view is treated as limited.
        if (membership != null && membership.permissions != null) {

            return membership.permissions.readPGRankingsLimited;
        }

        return true;
    }

    public static int getLimitPGRankingsLimited() {

        DalradorMembership membership = Dalrador.getMembership();

        // Uses the same fallback condition as readPGRankingsIsLimited. With no permissions the two
        // together report limited with 10. With permissions, readPGRankingsNumber is returned
        // whether or not the limited flag is set.
        if (membership != null && membership.permissions != null) {

            return membership.permissions.readPGRankingsNumber;
        }

        return 10;
    }


    // Status

    public static boolean canFlagContent() {

        DalradorMembership membership = Dalrador.getMembership();

        // Flagging content needs writeFlaggedContent; no author or group condition applies.
        return membership != null && membership.permissions != null && membership.permissions.writeFlaggedContent;
    }

    public static boolean canCreatePost() {
        DalradorMembership membership = Dalrador.getMembership();

        return membership != null && membership.permissions != null && membership.permissions.writeStatus;
    }

    /**
     * An overload for posts aimed at a group. A null group means a timeline post and falls back to
     * the global writeStatus check.
     */
    public static boolean canCreatePost(Group group) {

        if (group == null) {
            return canCreatePost();
        }

        DalradorMembership membership = Dalrador.getMembership();

        // Both the global writeStatus flag and the group-level writePost flag are needed. A group
        // with no membership for the current member therefore denies posting.
        return membership != null && membership.permissions != null &&
                group.membership != null && group.membership.permissions != null &&
                (membership.permissions.writeStatus && group.membership.permissions.writePost);

    }

    public static boolean canEditPost(Post post) {

        // A null post is logged through DLog and denied rather than thrown.
        if (post == null) {
            DLog.e("Post object required for edit permission check but was not provided.");
            return false;
        }

        DalradorMembership membership = Dalrador.getMembership();

        if (membership != null && membership.permissions != null) {


            // Group posts have no admin path for editing. The current member must hold global
            // writeGroupPost, be the author, and hold writePost in that group.
            if (post.group != null) {
                return membership.permissions.writeGroupPost
                        &&
                        membership.getMembershipId() == post.getAuthorId()
                        &&
                        post.group.membership != null && post.group.membership.permissions != null
                        && post.group.membership.permissions.writePost;
            } else if (post.author != null) {
                // A timeline post with an author is editable only by that author, and only while
                // writeStatus is set.
                return (membership.permissions.writeStatus
                        &&
                        membership.getMembershipId() == post.getAuthorId());
            } else {
                // A post with neither group nor author is treated as a community post. It is
                // editable only when the app runs as a community and the member holds
                // writeAdminPosts.
                return Dalrador.isUsingAsCommunity() && membership.permissions.writeAdminPosts;
            }
        }

        // Without a membership or permissions, no post is editable.
        return false;


    }

    public static boolean canDeletePost(Post post) {

        if (post == null) {
            DLog.e("Post object required for delete permission check but was not provided.");
            return false;
        }

        DalradorMembership membership = Dalrador.getMembership();

        if (membership != null && membership.permissions != null) {
            /**
             * First check for GroupPost Rules
             */
            if (post.group != null) {

                // This gate runs before any other group rule, so without global writeGroupPost
                // even a member with group-level writeAdminFlags cannot delete.
                if (!membership.permissions.writeGroupPost) {
                    return false;
                }

                // First group route: the author may delete their own post when the group grants
                // them writePost.
                if (post.group.membership != null && post.group.membership.permissions != null &&
                        post.group.membership.permissions.writePost
                        &&
                        membership.getMembershipId() == post.getAuthorId()) {
                    return true;
                }

                // Second group route: a global writeAdminFlags holder may delete any group post,
                // whoever wrote it.
                if (membership.permissions.writeAdminFlags) {
                    return true;
                }

                // Last group route: group-level writeAdminFlags. Example: writeGroupPost true, not
                // the author, global writeAdminFlags false, group writeAdminFlags true gives true.
                return post.group.membership != null && post.group.membership.permissions != null &&
                        post.group.membership.permissions.writeAdminFlags;

                /**
                 * Check if the user is the author of the post and has right permissions
                 */
            } else if (post.author != null) {

                // The author of a timeline post may delete it while writeStatus is set.
                if (membership.permissions.writeStatus
                        &&
                        membership.getMembershipId() == post.getAuthorId()) {
                    return true;
                }

                // A non-author needs both writeStatus and writeAdminFlags to remove someone else's
                // timeline post.
                return (membership.permissions.writeStatus && membership.permissions.writeAdminFlags);
            } else {

                // Same community-post rule as canEditPost: community mode plus writeAdminPosts.
                return Dalrador.isUsingAsCommunity() && membership.permissions.writeAdminPosts;
            }
        }

        return false;
    }

    /**
     * The origin and destination groups are null for the timeline, and the nullness of the pair
     * picks one of four cases. isGroupPost adds post-writing rights to each case. toTimeline
     * matters only when the origin is a group and the destination is null.
     */
    public static boolean canShareContent(Group origin, boolean isGroupPost, Group destination, boolean toTimeline) {

        DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.permissions != null) {

            // FROM GROUP TO GROUP
            if (destination != null && origin != null) {

                // Both groups must allow sharing, the member must belong to the destination, and
                // the origin must be public. For a group post the destination must also grant
                // writePost and the global membership writeGroupPost. Example: all share flags
                // set, origin public, isGroupPost false gives true.
                return origin.membership != null && origin.membership.permissions != null
                        && origin.membership.permissions.writePostShare && destination.membership != null &&
                        destination.membership.permissions != null && destination.membership.permissions.writePostShare
                        && destination.membership.isMember && origin.isPublic
                        && (!isGroupPost || (destination.membership.permissions.writePost && membership.permissions.writeGroupPost));

                // FROM GROUP TO TIMELINE
            } else if (destination == null && origin != null) {

                if (toTimeline) {
                    // Sharing out to the timeline ignores the origin group's membership entirely.
                    // It needs only a public origin, global writePostShare, and writeStatus when
                    // isGroupPost is true.
                    return origin.isPublic && membership.permissions.writePostShare && (!isGroupPost || membership.permissions.writeStatus);
                } else {
                    // With no destination and toTimeline false, the share stays inside the origin
                    // group. Here the member must belong to it and hold its writePostShare, plus
                    // writePost and global writeGroupPost for group posts.
                    return origin.membership != null && origin.membership.permissions != null && origin.membership.permissions.writePostShare && origin.membership.isMember
                            && (!isGroupPost || (origin.membership.permissions.writePost && membership.permissions.writeGroupPost));
                }

                // FROM TIMELINE TO OTHER GROUP
            } else if (destination != null) {
                // The member must belong to the destination. A non-group post needs only the
                // destination's writePostShare. A group post also needs the destination's
                // writePost and global writeGroupPost.
                return destination.membership != null && destination.membership.isMember && (!isGroupPost ? destination.membership.permissions != null
                        && destination.membership.permissions.writePostShare :
                        membership.permissions.writeGroupPost && destination.membership.permissions != null && destination.membership.permissions.writePostShare
                                && destination.membership.permissions.writePost);

                // FROM TIMELINE TO TIMELINE
            } else {

                // Timeline to timeline needs global writePostShare, plus writeStatus when
                // isGroupPost is true.
                return membership.permissions.writePostShare && (!isGroupPost || membership.permissions.writeStatus);
            }
        }

        return false;
    }

    public static boolean canCreatePostLike() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.writeLike;
    }

    public static boolean canCreateComment() {
        DalradorMembership membership = Dalrador.getMembership();
        // Creating a comment needs writeComment; likes on posts and comments both use writeLike
        // instead.
        return membership != null && membership.permissions != null && membership.permissions.writeComment;
    }

    public static boolean canEditComment(ContentComment comment) {

        DalradorMembership membership = Dalrador.getMembership();
        // Editing needs writeComment and authorship of a non-null comment. There is no admin
        // route.
        return membership != null && membership.permissions != null && membership.permissions.writeComment
                && comment != null && comment.author != null && comment.author.id == membership.getMembershipId();
    }

    public static boolean canCreateCommentLike() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.writeLike;
    }

    public static boolean canDeleteComment(ContentComment comment, Group group) {
        // A null comment is logged and denied before any membership lookup.
        if (comment == null) {
            DLog.e("Comment object required for delete permission check but was not provided.");
            return false;
        }

        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {
            // Inside a group only the group's permissions count. Group writeAdminFlags deletes any
            // comment, and group writeComment lets the author delete their own. The author is
            // matched against Dalrador.getMembershipId().
            return group.membership != null && group.membership.permissions != null && ((group.membership.permissions.writeAdminFlags ||
                    group.membership.permissions.writeComment
                            && comment.author != null && comment.author.id == Dalrador.getMembershipId()));
        } else {
            // Outside a group writeComment is always required. Beyond it, authorship or
            // writeAdminFlags is enough. Example: writeComment false, writeAdminFlags true gives
            // false.
            return membership != null && membership.permissions != null && membership.permissions.writeComment
                    && (comment.author != null && comment.author.id == membership.getMembershipId()
                    || membership.permissions.writeAdminFlags);
        }
    }

    public static boolean canReadPages() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.readPages;
    }


    public static boolean canReadGroups() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.readGroups;
    }

    public static boolean canCreateGroups() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.writeGroups;
    }

    public static boolean canDemoteFeaturedContent() {
        DalradorMembership membership = Dalrador.getMembership();
        // Demoting featured content needs the admin flag writeAdminFeaturedContent.
        return membership != null && membership.permissions != null && membership.permissions.writeAdminFeaturedContent;
    }

    public static boolean canFollowForumDiscussion() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.readTopics;
    }


    // Community

    public static boolean canCreateCommunityPosts() {
        DalradorMembership membership = Dalrador.getMembership();
        // Creating community posts needs writeAdminPosts, the same flag canEditPost and
        // canDeletePost use for posts with no group and no author.
        return membership != null && membership.permissions != null && membership.permissions.writeAdminPosts;
    }

    public static boolean canReadCommunityPosts() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.permissions != null && membership.permissions.readCommunityPosts;
    }


    // Albums

    public static boolean canReadAlbums(Group group, boolean forCommunity) {

        // With no group, forCommunity picks between readCommunityAlbums and readAlbums. With a
        // group, only the group's readGroupAlbums counts and forCommunity is not read.
        if (group == null) {
            DalradorMembership membership = Dalrador.getMembership();
            if (membership != null && membership.permissions != null) {
                if (forCommunity) {
                    return membership.permissions.readCommunityAlbums;
                }

                return membership.permissions.readAlbums;
            }

        } else {

            return group.membership != null && group.membership.permissions != null && group.membership.permissions.readGroupAlbums;
        }

        // Reached when there is no group and the membership or its permissions are missing.
        return false;
    }

    public static boolean canCreateAlbum(Group group, boolean forCommunity) {

        DalradorMembership membership = Dalrador.getMembership();

        // Inside a group only writeAdminAlbums allows creation, so plain group members cannot
        // create albums. The negated forms below are equivalent to requiring membership,
        // permissions and the flag.
        if (group != null) {
            return group.membership != null && group.membership.permissions != null && group.membership.permissions.writeAdminAlbums;
        } else if (forCommunity) {
            return !(membership == null || membership.permissions == null || !membership.permissions.writeAdminAlbums);
        } else {
            return !(membership == null || membership.permissions == null || !membership.permissions.writeAlbums);
        }
    }

    public static boolean canEditAlbumContentDescription(AlbumContent albumContent, Album album) {


        // A null albumContent, a missing membership, missing permissions or no inner membership
        // record all fall through to false.
        if (albumContent != null) {

            DalradorMembership membership = Dalrador.getMembership();

            if (membership != null && membership.permissions != null && membership.membership != null) {

                DalradorMembership.Permissions permissions = membership.permissions;


                // Content whose group, group membership or group permissions are missing is judged
                // by global permissions as if it had no group.
                if (albumContent.group == null || albumContent.group.membership == null || albumContent.group.membership.permissions == null) {

                    if (albumContent.author != null) {
                        // Authored non-group content may be edited by its author only while
                        // writeAlbums is set.
                        return permissions.writeAlbums && albumContent.author.id == membership.membership.id;
                    } else {

                        // Unauthored non-group content counts as community content and needs
                        // writeAdminAlbums.
                        return permissions.writeAdminAlbums;
                    }
                } else {

                    // A group admin's answer is the group's writeAdminAlbums alone; authorship
                    // does not matter.
                    if (albumContent.group.membership.isAdmin) {
                        return albumContent.group.membership.permissions.writeAdminAlbums;
                    }

                    if (albumContent.author != null) {
                        // A non-admin must be the author and hold the group's writeAdminAlbums.
                        // Unauthored content for a non-admin falls through to false.
                        return albumContent.group.membership.permissions.writeAdminAlbums && albumContent.author.id == membership.membership.id;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The album must be non-null, because its group and author fields are read directly.
     */
    public static boolean canDeleteAlbum(Album album) {

        DalradorMembership membership = Dalrador.getMembership();

        if (album.group != null) {
            // Group albums are deletable with group-level writeAdminAlbums or writeAdminFlags; the
            // global membership is not consulted.
            return album.group.membership != null && album.group.membership.permissions != null &&
                    (album.group.membership.permissions.writeAdminAlbums || album.group.membership.permissions.writeAdminFlags);
        } else if (album.author != null) {
            if (membership != null) {
                // An authored album may be deleted by its author with writeAlbums, or by anyone
                // holding writeAdminFlags. Otherwise control falls to the final false.
                if ((membership.permissions != null && membership.permissions.writeAlbums && album.author.id == membership.getMembershipId())
                        || (membership.permissions != null && membership.permissions.writeAdminFlags)) {
                    return true;
                }
            }
        } else {
            // An album with neither group nor author is treated as a community album, needing
            // writeAdminAlbums or writeAdminFlags.
            return membership != null && ((membership.permissions != null && membership.permissions.writeAdminAlbums)
                    || (membership.permissions != null && membership.permissions.writeAdminFlags));
        }

        return false;
    }

    public static boolean canCreateAlbumContent(Album album, boolean isCommunity, Group group) {

        DalradorMembership membership = Dalrador.getMembership();

        // With no album, any non-null group allows adding content without checking permissions.
        // Otherwise isCommunity picks writeAdminAlbums or writeAlbums.
        if (album == null) {
            if (group != null) {
                return true;
            }

            if (isCommunity) {
                return membership != null && membership.permissions != null && membership.permissions.writeAdminAlbums;
            }
            return membership != null && membership.permissions != null && membership.permissions.writeAlbums;

        } else {

            if (group != null) {
                // In a group, writeAdminAlbums always allows adding. Plain writeAlbums allows it
                // only when the album accepts member content. Example: writeAlbums true,
                // hasMemberContent false, writeAdminAlbums false gives false.
                return group.membership != null && group.membership.permissions != null &&
                        (group.membership.permissions.writeAdminAlbums || (group.membership.permissions.writeAlbums && album.hasMemberContent));
            } else if (album.author != null) {
                // Only the author of a personal album may add to it, and only with writeAlbums.
                return membership != null && membership.permissions != null &&
                        (membership.permissions.writeAlbums && album.author.id == membership.getMembershipId());
            } else {
                return membership != null && membership.permissions != null && membership.permissions.writeAdminAlbums;
            }
        }
    }

    public static boolean canDeleteAlbumContent(AlbumContent albumContent, Group group) {

        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {
            // Since && binds tighter than ||, the author may delete their own content even when
            // the group grants no flags or group.membership is null. Group writeAdminFlags or
            // writeAdminAlbums deletes anyone's content.
            return group.membership != null && group.membership.permissions != null &&
                    (group.membership.permissions.writeAdminFlags || group.membership.permissions.writeAdminAlbums) ||
                    (albumContent != null && albumContent.author != null && albumContent.author.id == Dalrador.getMembershipId());

        } else if (albumContent.author != null) {

            // With no group, albumContent must be non-null because its author is read directly.
            // The author needs writeAlbums; writeAdminFlags lets anyone delete.
            return (membership != null && membership.permissions != null && membership.permissions.writeAlbums
                    && albumContent.author.id == membership.getMembershipId()) ||
                    (membership != null && membership.permissions != null && membership.permissions.writeAdminFlags);
        } else {

            // Unauthored content with no group needs writeAdminAlbums or writeAdminFlags.
            return (membership != null && membership.permissions != null && membership.permissions.writeAdminAlbums)
                    || (membership != null && membership.permissions != null && membership.permissions.writeAdminFlags);
        }
    }


    // Polls

    public static boolean canReadPolls(Group group, boolean isCommunityPoll) {

        if (group != null) {
            // Inside a group, isCommunityPoll selects readGroupPoll and otherwise readPoll.
            // Outside a group it selects readCommunityPoll and otherwise readPoll.
            return group.membership != null && group.membership.permissions != null && (isCommunityPoll ? group.membership.permissions.readGroupPoll : group.membership.permissions.readPoll);
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && (isCommunityPoll ?
                    membership.permissions.readCommunityPoll : membership.permissions.readPoll);

        }
    }

    public static boolean canCreatePollVote(Group group) {
        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {
            // Voting inside a group uses only the group's writeVote flag, not the global one.
            return group.membership != null && group.membership.permissions != null && group.membership.permissions.writeVote;
        } else {
            return membership != null && membership.permissions != null && membership.permissions.writeVote;
        }
    }

    public static boolean canDeletePoll(Poll poll, Group group) {

        // A null poll is logged and denied before any membership lookup.
        if (poll == null) {
            DLog.e("Poll object required for delete permission check but was no provided.");
            return false;
        }

        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {
            // In a group, the author deletes with group writePoll, and group writeAdminFlags
            // deletes any poll.
            return group.membership != null && group.membership.permissions != null &&
                    ((group.membership.permissions.writePoll &&
                            poll.author != null
                            && poll.author.id == Dalrador.getMembershipId())
                            || group.membership.permissions.writeAdminFlags);
        } else {
            // Outside a group writePoll is required on both routes. Authorship or writeAdminFlags
            // then decides. Example: writePoll false, writeAdminFlags true gives false.
            return membership != null && membership.permissions != null &&
                    ((membership.permissions.writePoll &&
                            poll.author != null
                            && poll.author.id == membership.getMembershipId())
                            ||
                            (membership.permissions.writePoll
                                    && membership.permissions.writeAdminFlags));
        }
    }


    // Streams

    public static boolean canReadStreams(Group group, boolean isCommunityStream) {

        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {

            // In a group only readStreams is checked. Outside a group, isCommunityStream picks
            // readCommunityStreams or readStreams.
            return group.membership != null && group.membership.permissions != null && group.membership.permissions.readStreams;
        } else {

            return membership != null && membership.permissions != null &&
                    (isCommunityStream ? membership.permissions.readCommunityStreams : membership.permissions.readStreams);
        }

    }

    public static boolean canDeleteStream(Stream stream, Group group, boolean isCommunityStream) {

        // A null stream is logged and denied before any membership lookup.
        if (stream == null) {
            DLog.e("Stream object required for delete permission check but was no provided.");
            return false;
        }

        DalradorMembership membership = Dalrador.getMembership();

        if (group != null) {
            // In a group, writeAdminStreams deletes any stream, and writeStreams lets the author
            // delete their own.
            return group.membership != null && group.membership.permissions != null &&
                    ((group.membership.permissions.writeAdminStreams) ||
                            (group.membership.permissions.writeStreams && stream.author != null && stream.author.id == Dalrador.getMembershipId()));
        } else {

            if (membership != null && membership.permissions != null) {
                // For a community stream writeAdminStreams alone decides, and authorship is not
                // checked.
                if (isCommunityStream) {
                    return membership.permissions.writeAdminStreams;
                }

                // Personal streams need writeStreams plus either authorship or writeAdminFlags.
                // Anything else falls through to false.
                if ((membership.permissions.writeStreams && stream.author != null && membership.getMembershipId() == stream.author.id) ||
                        (membership.permissions.writeStreams && membership.permissions.writeAdminFlags)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean canTerminateStream() {

        DalradorMembership membership = Dalrador.getMembership();
        // Terminating a stream needs writeAdminFlags and is not tied to a particular stream or
        // author.
        return membership != null && membership.permissions != null && membership.permissions.writeAdminFlags;
    }

    public static boolean canDeleteStreamMarker(Stream stream, Group group) {
        // A marker on a stream with no author is judged with the community-stream rule. A null
        // stream passes false and canDeleteStream then logs it and returns false.
        return canDeleteStream(stream, group, stream != null && stream.author == null);
    }

    public static boolean canEditStreamMarker(Stream stream, Group group) {

        if (stream == null) {
            DLog.e("Stream object required for delete permission check but was no provided.");
            return false;
        }

        // An unauthored stream is treated as a community stream, matching canDeleteStreamMarker.
        boolean isStreamCommunity = stream.author == null;

        DalradorMembership membership = Dalrador.getMembership();

        if (isStreamCommunity) {
            // A group with no membership for the current member falls back to the global
            // writeAdminStreams check rather than denying outright.
            if (group != null && group.membership != null) {
                // Inside a group the member must be a group admin and hold the group's
                // writeAdminStreams.
                return group.membership.isAdmin && group.membership.permissions != null
                        && group.membership.permissions.writeAdminStreams;
            } else {
                return membership != null && membership.permissions != null && membership.permissions.writeAdminStreams;
            }
        } else {

            // For an authored stream only authorship counts, and no permission flag is checked.
            return membership != null && stream.author.id == membership.getMembershipId();
        }
    }

    public static boolean canCreateStreamChat(Group group) {

        if (group != null) {
            return group.membership != null && group.membership.permissions != null &&
                    group.membership.permissions.writeStreamsChat;
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.writeStreamsChat;
        }
    }

    public static boolean canCreateStream(Group group) {
        if (group != null) {

            // Either the member or the admin streaming flag allows creating a stream. The two
            // methods below check each flag alone.
            return group.membership != null && group.membership.permissions != null &&
                    (group.membership.permissions.writeStreams || group.membership.permissions.writeAdminStreams);
        } else {

            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null &&
                    (membership.permissions.writeStreams || membership.permissions.writeAdminStreams);
        }
    }

    public static boolean canCreateMemberStream(Group group) {
        if (group != null) {
            return group.membership != null && group.membership.permissions != null && group.membership.permissions.writeStreams;

        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.writeStreams;
        }
    }

    public static boolean canCreateAdminStream(Group group) {
        if (group != null) {
            return group.membership != null && group.membership.permissions != null && group.membership.permissions.writeAdminStreams;
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.writeAdminStreams;
        }
    }


    public static boolean canDeleteEvent(Event event, Group group) {

        // A null event is logged and denied before any membership lookup.
        if (event == null) {
            DLog.e("Event object required for edit permission check but was not provided.");
            return false;
        }

        if (group != null) {

            // In a group, writeAdminEvent deletes any event, and writeEvent lets the author delete
            // their own.
            return group.membership != null && group.membership.permissions != null &&
                    (group.membership.permissions.writeAdminEvent
                            || (group.membership.permissions.writeEvent && event.author != null
                            && event.author.id == Dalrador.getMembershipId()));
        } else {
            DalradorMembership membership = Dalrador.getMembership();

            // Outside a group writeEvent is required on both routes. Authorship or writeAdminFlags
            // then decides.
            return membership != null && membership.permissions != null &&
                    ((membership.permissions.writeEvent && event.author != null
                            && event.author.id == membership.getMembershipId()) ||
                            (membership.permissions.writeEvent && membership.permissions.writeAdminFlags));
        }
    }

    // Events

    public static boolean canReadEvents(Group group) {
        if (group != null) {
            // A public group's events are readable by anyone, even without a group membership.
            if (group.isPublic) {
                return true;
            }

            return group.membership != null && group.membership.permissions != null &&
                    group.membership.permissions.readGroupEvent;
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            // With no group, community events need readCommunityEvent.
            return membership != null && membership.permissions != null && membership.permissions.readCommunityEvent;
        }
    }

    public static boolean canReadAnnouncements(Group group) {
        if (group != null) {
            // As with events, a public group makes its announcements readable without any
            // membership.
            if (group.isPublic) {
                return true;
            }

            return group.membership != null && group.membership.permissions != null &&
                    (group.membership.permissions.readGroupBroadcast);
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.readCommunityBroadcast;
        }
    }

    public static boolean canCreateAnnouncement(Group group) {

        if (group != null) {
            // In a group both group admin status and the group's writeAdminBroadcast flag are
            // required. Without a group, the global writeAdminBroadcasts flag decides.
            return group.membership != null && group.membership.permissions != null
                    && (group.membership.permissions.writeAdminBroadcast && group.membership.isAdmin);
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.writeAdminBroadcasts;
        }

    }

    public static boolean canDeleteAnnouncement(Group group) {
        if (group != null) {
            // Uses the same rule as canCreateAnnouncement, so whoever may create announcements may
            // delete any of them, with no authorship check.
            return group.membership != null && group.membership.permissions != null
                    && (group.membership.permissions.writeAdminBroadcast && group.membership.isAdmin);
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            return membership != null && membership.permissions != null && membership.permissions.writeAdminBroadcasts;
        }
    }

    public static boolean canDeleteCheckins(Checkin checkinSummary, Group group) {
        // A null check-in is logged and denied before any membership lookup.
        if (checkinSummary == null) {
            DLog.e("Checkin was null for permission checks, returning false");
            return false;
        }
        if (group != null) {
            // In a group only group permissions count: writeAdminFlags deletes any check-in, and
            // writeCheckins lets its author delete their own.
            return group.membership != null && group.membership.permissions != null &&
                    (group.membership.permissions.writeAdminFlags || (group.membership.permissions.writeCheckins && checkinSummary.author != null
                            && checkinSummary.author.id == Dalrador.getMembershipId()));
        } else {
            DalradorMembership membership = Dalrador.getMembership();
            // Outside a group the same two routes apply with global flags. The author is matched
            // via getMembershipId().
            return membership != null && membership.permissions != null &&
                    (membership.permissions.writeAdminFlags
                            || (membership.permissions.writeCheckins && checkinSummary.author != null
                            && checkinSummary.author.id == membership.getMembershipId()));
        }
    }

}
