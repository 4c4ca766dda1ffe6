/*
 * Gson deserializer for Notification. It reads the object's type string, matches it exactly to a
 * NotificationTypes constant, and decodes the same JSON as the notification class that constant
 * maps to, using Dalrador.mGson. Many pairs, such as comment and group_comment, share one class
 * through fall-through cases. Some constants are accepted but produce no object, and constants
 * with no case are reported through RavenUtils. In those cases, and when the type string is
 * missing or unknown, the result is null.
 */
package com.dalrador.androidnative.core.models.deserializers;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.NotificationTypes;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumContentCommentLikeNotification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumContentCommentMentionedNotification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumContentCommentNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumContentLikeNotification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumContentNewFollowedNotification;
import com.dalrador.androidnative.core.models.notifications.types.AlbumLikeNotification;
import com.dalrador.androidnative.core.models.notifications.types.AnnouncementNotification;
import com.dalrador.androidnative.core.models.notifications.types.CheckinNewFollowedNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommentLikeNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommentMentionedNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommentNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommunityAlbumContentNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommunityEventNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommunityPollNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommunityPostNotification;
import com.dalrador.androidnative.core.models.notifications.types.CommunityStreamNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.DiscussionFollowedReplyNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.EventInviteNotification;
import com.dalrador.androidnative.core.models.notifications.types.EventNotification;
import com.dalrador.androidnative.core.models.notifications.types.EventReminderNotification;
import com.dalrador.androidnative.core.models.notifications.types.EventTaggedRoleNotification;
import com.dalrador.androidnative.core.models.notifications.types.GroupAlbumContentNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.GroupMembershipRequestApprovedNotification;
import com.dalrador.androidnative.core.models.notifications.types.GroupMembershipRequestNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.GroupPostNotApprovedNotification;
import com.dalrador.androidnative.core.models.notifications.types.GroupStreamNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.InviteAcceptedNotification;
import com.dalrador.androidnative.core.models.notifications.types.MembershipNotification;
import com.dalrador.androidnative.core.models.notifications.types.PostFromFollowedNotification;
import com.dalrador.androidnative.core.models.notifications.types.PostLikeNotification;
import com.dalrador.androidnative.core.models.notifications.types.PostMentionedNotification;
import com.dalrador.androidnative.core.models.notifications.types.PostSharedNotification;
import com.dalrador.androidnative.core.models.notifications.types.PostTaggedRoleNotification;
import com.dalrador.androidnative.core.models.notifications.types.ReplyMentionedNotification;
import com.dalrador.androidnative.core.models.notifications.types.ReplyQuoteNewNotification;
import com.dalrador.androidnative.core.models.notifications.types.StoreRaffleClaimExpiredNotification;
import com.dalrador.androidnative.core.models.notifications.types.StoreRaffleNeedsClaimedNotification;
import com.dalrador.androidnative.core.models.notifications.types.StoreRaffleWonNotification;
import com.dalrador.androidnative.core.models.notifications.types.StreamNewFollowedNotification;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class SystemNotificationDeserializer implements JsonDeserializer<Notification> {
    @Override
    public Notification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not a JSON object, so only object-shaped
        // notifications get past this line.
        JsonObject jsonObject = json.getAsJsonObject();
        // Only the type key is consulted here, not content_type or media_type as in the other
        // deserializers. A notification carrying only content_type therefore falls back to "none".
        JsonElement typeElement = jsonObject.get("type") != null ? jsonObject.get("type") : null;
        typeElement = typeElement == null ? new JsonPrimitive("none") : typeElement;

        String type = "";
        try {
            type = typeElement.getAsString();
        } catch (NullPointerException e){
            DLog.e("Got NPE for type: " + json.toString());
        }

        NotificationTypes notificationType = null;
        try {
            // valueOf matches the constant name exactly. "post_like" selects post_like, while
            // "POST_LIKE" or an unknown string throws, is logged, and makes the method return
            // null.
            notificationType = NotificationTypes.valueOf(type);
        }catch (IllegalArgumentException ex){
            DLog.w("Found content that could not be deserialized with type: " + type);
            // Returning null rather than throwing keeps one unrecognized notification from failing
            // Gson's parse of the surrounding array or object.
            return null;
        }

        // This starts as null so that branches which only break return null.
        Notification feedContent = null;
        // notificationType is non-null here, because valueOf either returns a constant or throws,
        // so the switch needs no null guard.
        switch (notificationType){
            // comment falls through to group_comment's line, so both decode as
            // CommentNotification. The same fall-through joins the other group_ and plain pairs
            // below.
            case comment:
            case group_comment:      feedContent =  Dalrador.mGson.fromJson(json, CommentNotification.class);               break;
            // Mentions are split by where they occur. Post, comment, reply and album-content
            // comment mentions each get their own class, and the group variants share the plain
            // one.
            case group_post_mentioned:
            case post_mentioned:
                feedContent =  Dalrador.mGson.fromJson(json, PostMentionedNotification.class);                                        break;
            case group_comment_mentioned:
            case comment_mentioned:
                feedContent =  Dalrador.mGson.fromJson(json, CommentMentionedNotification.class);                                      break;
            case reply_mentioned:    feedContent =  Dalrador.mGson.fromJson(json, ReplyMentionedNotification.class);                                        break;
            case album_content_comment_mentioned:
                feedContent =  Dalrador.mGson.fromJson(json, AlbumContentCommentMentionedNotification.class);                          break;
            // broadcast and group_broadcast share AnnouncementNotification; follower_new below is
            // another constant read into a class of a different name.
            case broadcast:
            case group_broadcast:
                feedContent =  Dalrador.mGson.fromJson(json, AnnouncementNotification.class);                                          break;
            case post_shared:
            case group_post_shared:
                feedContent =  Dalrador.mGson.fromJson(json, PostSharedNotification.class);                                            break;
            // Membership requests have separate classes for an approval and for a new request,
            // with no plain counterpart.
            case group_membership_request_approved:
                feedContent =  Dalrador.mGson.fromJson(json, GroupMembershipRequestApprovedNotification.class);                        break;
            case group_membership_request_new:
                feedContent =  Dalrador.mGson.fromJson(json, GroupMembershipRequestNewNotification.class);                             break;
            // Likes use one class per liked item: comment, album content, album-content comment,
            // post and album.
            case comment_like:       feedContent =  Dalrador.mGson.fromJson(json, CommentLikeNotification.class);                                           break;
            case album_content_like: feedContent =  Dalrador.mGson.fromJson(json, AlbumContentLikeNotification.class);                                       break;
            case album_content_comment_like: feedContent =  Dalrador.mGson.fromJson(json, AlbumContentCommentLikeNotification.class);                       break;
            // group_event and event both become EventNotification. event_invite, event_reminder
            // and event_tagged_role below each have their own class.
            case group_event:
            case event:              feedContent =  Dalrador.mGson.fromJson(json, EventNotification.class);                                                 break;
            case follower_new:       feedContent =  Dalrador.mGson.fromJson(json, MembershipNotification.class);                                            break;
            // post_from_followed and post_tagged_role have no group_ counterparts in this switch.
            case post_from_followed: feedContent =  Dalrador.mGson.fromJson(json, PostFromFollowedNotification.class);                                      break;
            case post_like:          feedContent =  Dalrador.mGson.fromJson(json, PostLikeNotification.class);                                         break;
            case post_tagged_role:   feedContent =  Dalrador.mGson.fromJson(json, PostTaggedRoleNotification.class);                                        break;
            case stream_new_followed: feedContent =  Dalrador.mGson.fromJson(json, StreamNewFollowedNotification.class);                                    break;
            // Followed album content, like the checkin pair below, takes both the plain and the
            // group_ constant into one class.
            case album_content_new_followed:
            case group_album_content_new_followed:
                feedContent =  Dalrador.mGson.fromJson(json, AlbumContentNewFollowedNotification.class);                               break;
            // group_stream_new has no plain stream_new case here, and stream_new_followed above
            // uses a separate class.
            case group_stream_new:   feedContent =  Dalrador.mGson.fromJson(json, GroupStreamNewNotification.class);                                        break;
            case event_invite:       feedContent =  Dalrador.mGson.fromJson(json, EventInviteNotification.class);                                           break;
            case album_content_comment_new: feedContent =  Dalrador.mGson.fromJson(json, AlbumContentCommentNewNotification.class);                        break;
            case invite_accepted:    feedContent =  Dalrador.mGson.fromJson(json, InviteAcceptedNotification.class);                                        break;
            case album_like:         feedContent =  Dalrador.mGson.fromJson(json, AlbumLikeNotification.class);                                             break;
            case event_reminder:     feedContent =  Dalrador.mGson.fromJson(json, EventReminderNotification.class);                                         break;
            case checkin_new_followed:
            case group_checkin_new_followed:
                feedContent =  Dalrador.mGson.fromJson(json, CheckinNewFollowedNotification.class);                                    break;
            // event_tagged_role parallels post_tagged_role above, each with its own class.
            case event_tagged_role:
                feedContent =  Dalrador.mGson.fromJson(json, EventTaggedRoleNotification.class);                                       break;
            case group_post_not_approved:
                feedContent =  Dalrador.mGson.fromJson(json, GroupPostNotApprovedNotification.class);                                  break;
            // reply_quote_new and discussion_followed_reply_new each decode to a dedicated class,
            // and no group_ variant is handled for either.
            case reply_quote_new:
                feedContent =  Dalrador.mGson.fromJson(json, ReplyQuoteNewNotification.class);                                         break;
            case discussion_followed_reply_new:
                feedContent =  Dalrador.mGson.fromJson(json, DiscussionFollowedReplyNewNotification.class);                            break;
            // The group and community variants of new album content and new streams map to
            // separate classes rather than falling through together.
            case group_album_content_new:
                feedContent =  Dalrador.mGson.fromJson(json, GroupAlbumContentNewNotification.class);                                  break;
            case community_stream_new:
                feedContent =  Dalrador.mGson.fromJson(json, CommunityStreamNewNotification.class);                                     break;
            case community_event:
                feedContent =  Dalrador.mGson.fromJson(json, CommunityEventNotification.class);                                         break;
            case community_poll:
                feedContent =  Dalrador.mGson.fromJson(json, CommunityPollNotification.class);                                          break;
            case community_album_content_new:
                feedContent =  Dalrador.mGson.fromJson(json, CommunityAlbumContentNewNotification.class);                              break;
            // community_pinned_post is the only constant read into CommunityPostNotification.
            case community_pinned_post:
                feedContent =  Dalrador.mGson.fromJson(json, CommunityPostNotification.class);                                          break;
            // cavs_birthday, the file_shared pair, the three album_comment constants and
            // group_invite end with break and no assignment. They return null without the warning
            // that the default branch reports.
            case cavs_birthday:
                break;
            case file_shared:
            case group_file_shared:
                break;
            case album_comment_new:
            case album_comment_mentioned:
            case album_comment_like:
                break;
            // Each of the three raffle constants decodes to its own store raffle class.
            case raffle_won:
                feedContent =  Dalrador.mGson.fromJson(json, StoreRaffleWonNotification.class);
                break;
            case raffle_needs_claimed:
                feedContent =  Dalrador.mGson.fromJson(json, StoreRaffleNeedsClaimedNotification.class);
                break;
            case raffle_claim_expired:
                feedContent =  Dalrador.mGson.fromJson(json, StoreRaffleClaimExpiredNotification.class);
                break;
            case group_invite:
                break;
            // Only NotificationTypes constants without a case reach this branch, since unknown
            // strings already returned at the valueOf step. It reports to RavenUtils instead of
            // DLog and leaves the result null.
            default: RavenUtils.reportWarning(new Exception("Found system notification that could not be deserialized with type: "+ type), null);
        }
        // The result is null for a missing or unknown type, for the cases above that only break,
        // and for unhandled constants, so callers see null entries.
        return feedContent;
    }
}
