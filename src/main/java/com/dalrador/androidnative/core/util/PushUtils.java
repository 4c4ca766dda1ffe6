/*
 * Turns a tapped push notification's payload into the Intent that opens its destination screen, or
 * null when the payload or its type has no destination. getIntent checks the type string against
 * PushTypes and parses the optional numeric ids, using -1 for absent. It then picks a target
 * activity by class name and attaches the ids as extras. getLoginIntent is built on getIntent and
 * wraps its destination inside a login intent, returning null whenever getIntent does.
 */
package com.dalrador.androidnative.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.enums.PushTypes;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.models.StoreItem;

public class PushUtils {

    /**
     * The constructor throws even when reached through reflection, so the class is only ever used
     * through its static methods.
     */
    private PushUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Returns the intent that should be used when a push notification is tapped.
     *
     * @param context reference to context
     * @return an intent that will use the appropriate app destination when the notification is tapped
     */
    public static Intent getIntent(Context context, PushNotificationContent notificationContent) {

        // A missing payload, missing data or missing type string skips all parsing and falls
        // through to the final return null.
        if (notificationContent != null && notificationContent.data != null && notificationContent.data.type != null) {

            // Get the type of push being received
            PushTypes type;

            try {

                // valueOf matches constant names exactly, including case, so a type of "Message"
                // fails here while "message" resolves.
                type = PushTypes.valueOf(notificationContent.data.type);

            } catch (IllegalArgumentException e) {

                RavenUtils.reportError(new Exception("Received unknown PushType in PushUtils: " + notificationContent.data.type), null);
                // An unknown type is reported and yields no intent, so tapping such a notification
                // opens nothing.
                return null;
            }

            // Procure the content id
            int contentId = -1;
            // contentId stays -1 when the id is absent or unparseable; later cases put that -1 in
            // the extras as it is.
            if (notificationContent.data.id != null) {

                try {

                    contentId = Integer.parseInt(notificationContent.data.id);

                } catch (NumberFormatException e) {
                    DLog.e("Could not format id as an Integer.");

                    // The message case sends the raw string id rather than contentId, so a
                    // non-numeric id is only logged for message pushes and reported for every
                    // other type.
                    if (type != PushTypes.message) {
                        RavenUtils.reportError(new Exception("There was an error parsing the push contentId for type: " + type.toString()), null);
                    }
                }
            }

            // Procure the group id
            int groupId = -1;
            if (notificationContent.data.groupId != null) {

                // Unlike the content id, this and the following ids are parsed without a catch, so
                // a non-numeric value throws NumberFormatException out of getIntent.
                groupId = Integer.parseInt(notificationContent.data.groupId);
            }

            // Procure the parent id
            int parentId = -1;
            if (notificationContent.data.parentId != null) {

                parentId = Integer.parseInt(notificationContent.data.parentId);
            }

            int parentAuthorId = -1;
            if (notificationContent.data.parentAuthorId != null) {

                parentAuthorId = Integer.parseInt(notificationContent.data.parentAuthorId);
            }

            // Procure the root id
            int rootId = -1;
            if (notificationContent.data.rootId != null) {

                rootId = Integer.parseInt(notificationContent.data.rootId);
            }

            // Procure the community Id
            int communityId = -1;
            if (notificationContent.data.communityId != null) {

                communityId = Integer.parseInt(notificationContent.data.communityId);
            }

            // Base intent
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // community_id is attached only when the payload carried one; the -1 sentinel is never
            // sent as an extra.
            if (communityId != -1) {

                intent.putExtra("community_id", communityId);
            }

            // NEW_TASK is set because the intent may be started from outside an existing activity
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Each case either returns a finished intent or returns null, where null means the tap
            // has no in-app destination.
            switch (type) {
            case favorite_upload_file:
            case group_file:
            case group_membership_request_new:
                return null;

            case follower_new:

                // This replaces the base intent, so the community_id extra and NEW_TASK flag set
                // above are not carried over unless the returned intent sets its own.
                intent = BrandUtils.getPublicProfileIntent(context);
                intent.putExtra("id", contentId);
                return intent;


            case message:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity"));
                intent.putExtra("id", notificationContent.data.id);
                return intent;

            case poll:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PollDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", true);
                return intent;

            case broadcast:
            case group_broadcast:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AnnouncementDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                return intent;

            case group_membership_request_approved:
            case group_invite:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity"));
                intent.putExtra("group_id", groupId);
                return intent;

            case comment:
            case comment_mentioned:
            case group_comment:
            case group_comment_mentioned:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
                // Comment pushes open the parent post: the notification's own id goes in child_id
                // and parentId goes in id.
                intent.putExtra("child_id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("id", parentId);
                return intent;

            case favorite_post:
            case group_friend_post:
            case post_mentioned:
            case group_post_not_approved:
            case group_post_mentioned:
            case post_shared:
            case group_post_shared:
            case post_tagged_role:
            case album_content_new_followed:
            case community_pinned_post:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                return intent;

            case post_not_approved:

                return null;
            case event_invite:
            case event_reminder:
            case user_event:
            case group_event:
            case event_tagged_role:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                // is_community is the only extra that differs between this case and
                // community_event below, which sets it to true.
                intent.putExtra("is_community", false);
                return intent;

            case community_event:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", true);
                return intent;

            case discussion_followed_reply_new:
            case reply_quote_new:
            case reply_mentioned:

                // The subscription check comes first, so users who need a role upgrade are sent to
                // the subscription screen even when the forums module is loaded.
                if (Dalrador.isCommunityRoleUpgradeRequired()) {
                    intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));
                    return intent;
                }

                if (ModuleUtils.isModuleLoaded(context, ModuleTypes.FORUMS)) {

                    intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
                    intent.putExtra("child_id", contentId);
                    // rootId is passed as parent_id and parentId as id, one level higher than in
                    // the comment cases.
                    intent.putExtra("parent_id", rootId);
                    intent.putExtra("id", parentId);
                    return intent;
                }

                return null;

            case album_comment_new:
            case album_comment_mentioned:
                return null;

            case album_content_comment_new:
            case album_content_comment_mentioned:
            case group_album_content_new_followed:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AlbumContentDetailActivity"));
                intent.putExtra("child_id", contentId);
                intent.putExtra("id", parentId);
                intent.putExtra("parent_id", rootId);
                intent.putExtra("group_id", groupId);
                // A missing parentAuthorId (-1) marks community content: with no parentAuthorId in
                // the payload this is true, and with parentAuthorId "42" it is false.
                intent.putExtra("is_community", parentAuthorId == -1);
                return intent;

            case group_album_content_new:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AlbumDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", false);
                return intent;

            case community_album_content_new:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AlbumDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", true);
                return intent;

            case raffle_won:
            case raffle_needs_claimed:
            case raffle_claim_expired:

                // Raffle pushes go to the store item screen through NavUtils, with contentId as
                // the item id and the raffle type name.
                return NavUtils.Store.getStoreItemDetailActivityIntent(context, contentId, StoreItem.StoreItemType.raffle.toString());

            case auction_complete:
            case auction_won:

                return null;

            case cavs_birthday:

                // A new intent is built from data.url, so neither the community_id extra nor the
                // NEW_TASK flag from the base intent is applied.
                return new Intent(Intent.ACTION_VIEW, Uri.parse(notificationContent.data.url));

            case checkin_new_followed:
            case group_checkin_new_followed:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.CheckinDetailActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                return intent;

            case stream_new_followed:
            case group_stream_new:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", false);
                return intent;

            case community_stream_new:

                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
                intent.putExtra("id", contentId);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_community", true);
                return intent;

            case test:

                DLog.i("Received 'test' push notification!");
                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AboutActivity"));
                return intent;

            // PushTypes constants with no case of their own land here, are reported, and then fall
            // through to the final return null.
            default:

                RavenUtils.reportError(new Exception("Received unhandled push type in PushUtils: " + notificationContent.data.type), null);
            }
        }

        return null;
    }

    /**
     * Returns the appropriate intent when a user is not logged in to the app, and so should be redirected to the login page before continuing to the push destination.
     *
     * @param c                   reference to the device context
     * @param notificationContent the push notification content from the push being tapped
     * @return the login intent carrying the push destination, or null if there is none or the login module is not loaded
     */
    public static Intent getLoginIntent(Context c, PushNotificationContent notificationContent) {

        // The login intent is only built when the notification has a real destination; otherwise
        // the caller receives null.
        Intent destination = getIntent(c, notificationContent);

        if (destination == null) {
            return null;
        }

        // Without the login module loaded there is no login screen to redirect to, so null is
        // returned.
        if (!ModuleUtils.isModuleLoaded(c, ModuleTypes.LOGIN)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(c, "com.dalrador.androidnative.home.activities.LoginActivity"));
        // The destination intent is carried in the pending_intent extra for the login screen.
        intent.putExtra("pending_intent", getIntent(c, notificationContent));
        // CLEAR_TASK combined with NEW_TASK clears any existing task, so the login screen starts
        // as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
