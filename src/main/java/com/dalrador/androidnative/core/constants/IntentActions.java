package com.dalrador.androidnative.core.constants;

/**
 * Provides standard broadcast intent actions that are being used across the application.
 */
public class IntentActions {

    /**
     * The data key.
     */
    public static final String KEY_DATA = "data";

    /**
     * Intent to be received when network error caught on any request.
     */
    public static final String BROADCAST_NETWORK_ERROR = "com.dalrador.core.request.error";

    /* ------------------------------------------------------------------------------------------ */
    /* Communities                                                                                */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a community is selected.
     */
    public static final String COMMUNITY_SELECTED = "com.dalrador.community.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* Forums                                                                                     */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a forum is updated.
     */
    public static final String FORUM_UPDATED = "com.dalrador.forum.updated";

    /**
     * Intent to be received when a forum is deleted.
     */
    public static final String FORUM_DELETED = "com.dalrador.forum.deleted";

    /**
     * Intent to be received when a forum filter is selected.
     */
    public static final String FORUM_FILTER_SELECTED = "com.dalrador.forum.filter.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* DFT's                                                                                      */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a DFT is created.
     */
    public static final String DFT_CREATED = "com.dalrador.dft.created";

    /**
     * Intent to be received when a DFT is updated.
     */
    public static final String DFT_UPDATED = "com.dalrador.dft.updated";

    /**
     * Intent to be received when a DFT is deleted.
     */
    public static final String DFT_DELETED = "com.dalrador.dft.deleted";

    /**
     * Intent to be received when a DFT filter is selected.
     */
    public static final String DFT_FILTER_SELECTED = "com.dalrador.dft.filter.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* Stores                                                                                     */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a store item is deleted.
     */
    public static final String STORE_ITEM_DELETED = "com.dalrador.store.item.deleted";

    /**
     * Intent to be received when a store filter is selected.
     */
    public static final String STORE_FILTER_SELECTED = "com.dalrador.store.filter.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* Events                                                                                     */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when Events list should be refreshed.
     */
    public static final String EVENT_UPDATED = "com.dalrador.event.updated";

    /**
     * Intent to be received when an Event is deleted.
     */
    public static final String EVENT_DELETED = "com.dalrador.event.deleted";

    /**
     * Intent to be received when an Event is created.
     */
    public static final String EVENT_CREATED = "com.dalrador.event.created";

    /**
     * Intent to be received when an Event filter is selected.
     */
    public static final String EVENT_FILTER_SELECTED = "com.dalrador.event.filter.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* Streams                                                                                    */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a stream is updated.
     */
    public static final String STREAM_UPDATED = "com.dalrador.stream.updated";

    /**
     * Intent to be received when a stream is deleted.
     */
    public static final String STREAM_DELETED = "com.dalrador.stream.deleted";

    /**
     * Intent to be received when a stream is created.
     */
    public static final String STREAM_CREATED = "com.dalrador.stream.created";

    /**
     * Intent to be received when a stream filter is selected.
     */
    public static final String STREAM_FILTER_SELECTED = "com.dalrador.stream.filter.selected";

    /**
     * Intent to be received when a stream marker is updated.
     */
    public static final String STREAM_MARKER_UPDATED = "com.dalrador.stream.marker.updated";

    /**
     * Intent to be received when a stream marker is deleted.
     */
    public static final String STREAM_MARKER_DELETED = "com.dalrador.stream.marker.deleted";

    /**
     * Intent to be received when a stream viewer is muted.
     */
    public static final String STREAM_VIEWER_MUTED_ID = "com.dalrador.stream.viewer.muted.id";

    /**
     * Intent to be received when a stream viewer is un muted.
     */
    public static final String STREAM_VIEWER_UN_MUTED_ID = "com.dalrador.stream.viewer.un.muted.id";

    /**
     * Intent to be received when a stream streamer is muted.
     */
    public static final String STREAM_STREAMER_MUTED_ID = "com.dalrador.stream.streamer.muted.id";

    /**
     * Intent to be received when a stream streamer is un muted.
     */
    public static final String STREAM_STREAMER_UN_MUTED_ID = "com.dalrador.stream.streamer.un.muted" +
            ".id";

    /* ------------------------------------------------------------------------------------------ */
    /* Groups                                                                                     */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a group is updated.
     */
    public static final String GROUP_UPDATED = "com.dalrador.group.updated";

    /**
     * Intent to be received when the user joins a group.
     */
    public static final String GROUP_JOINED = "com.dalrador.group.joined";

    /**
     * Intent to be received when the user leaves a group.
     */
    public static final String GROUP_LEFT = "com.dalrador.group.left";

    /**
     * Intent to be received when the group filter changes.
     */
    public static final String GROUP_FILTER_SELECTED = "com.dalrador.group.filter.selected";

    /**
     * Intent to be received when a group member is added.
     */
    public static final String GROUP_MEMBER_ADDED = "com.dalrador.group.member.added";

    /**
     * Intent to be received when a member is invited to the group.
     */
    public static final String GROUP_MEMBER_INVITED = "com.dalrador.group.member.invited";

    /**
     * Intent to be received when a group member is removed.
     */
    public static final String GROUP_MEMBER_REMOVED = "com.dalrador.group.member.removed";

    /**
     * Intent to be received when a group is created.
     */
    public static final String GROUP_CREATED = "com.dalrador.group.created";

    /* ------------------------------------------------------------------------------------------ */
    /* Membership                                                                                 */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a membership location is deleted.
     */
    public static final String MEMBERSHIP_LOCATION_DELETED = "com.dalrador.membership_location" +
            ".deleted";

    /**
     * Intent to be received when a membership location is created.
     */
    public static final String MEMBERSHIP_LOCATION_CREATED = "com.dalrador.membership_location" +
            ".created";

    /**
     * Intent to be received when a membership location is updated.
     */
    public static final String MEMBERSHIP_LOCATION_UPDATED = "com.dalrador.membership_location" +
            ".updated";

    /**
     * Intent to be received when a membership avatar is updated.
     */
    public static final String MEMBERSHIP_AVATAR_UPDATED = "com.dalrador.membership.avatar.updated";

    /**
     * Intent to be received when membership info is  updated.
     */
    public static final String MEMBERSHIP_INFO_UPDATED = "com.dalrador.membership.info.updated";

    /**
     * Intent to be received when the membership is updated.
     */
    public static final String MEMBERSHIP_UPDATED = "com.dalrador.membership.updated";

    /* ------------------------------------------------------------------------------------------ */
    /* Checkins                                                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a checkin is created.
     */
    public static final String CHECKIN_CREATED = "com.dalrador.checkin.created";

    /* ------------------------------------------------------------------------------------------ */
    /* Polls                                                                                      */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a poll is created.
     */
    public static final String POLL_CREATED = "com.dalrador.poll.created";

    /**
     * Intent to be received when a poll is updated.
     */
    public static final String POLL_UPDATED = "com.dalrador.poll.updated";

    /**
     * Intent to be received when a poll is deleted.
     */
    public static final String POLL_DELETED = "com.dalrador.poll.deleted";

    /* ------------------------------------------------------------------------------------------ */
    /* Announcements                                                                              */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when an announcement is created.
     */
    public static final String ANNOUNCEMENT_CREATED = "com.dalrador.announcement.created";

    /**
     * Intent to be received when an announcement is updated.
     */
    public static final String ANNOUNCEMENT_UPDATED = "com.dalrador.announcement.updated";

    /**
     * Intent to be received when an announcement is deleted.
     */
    public static final String ANNOUNCEMENT_DELETED = "com.dalrador.announcement.deleted";

    /* ------------------------------------------------------------------------------------------ */
    /* Messages                                                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a message thread is created.
     */
    public static final String MESSAGE_THREAD_CREATED = "com.dalrador.message.thread.created";

    /**
     * Intent to be received when a message thread is updated.
     */
    public static final String MESSAGE_THREAD_UPDATED = "com.dalrador.message.thread.updated";

    /**
     * Intent to be received when a message thread is deleted.
     */
    public static final String MESSAGE_THREAD_DELETED = "com.dalrador.message.thread.deleted";

    /**
     * Intent to be received when a message is deleted.
     */
    public static final String MESSAGE_DELETED = "com.dalrador.message.deleted";

    /**
     * Intent to be received when a message is updated.
     */
    public static final String MESSAGE_UPDATED = "com.dalrador.message.updated";

    /* ------------------------------------------------------------------------------------------ */
    /* Posts                                                                                      */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a post is created.
     */
    public static final String POST_CREATED = "com.dalrador.post.created";

    /**
     * Intent to be received when a post is updated.
     */
    public static final String POST_UPDATED = "com.dalrador.post.updated";

    /**
     * Intent to be received when a post is deleted.
     */
    public static final String POST_DELETED = "com.dalrador.post.deleted";

    /**
     * Intent to be received when a post comment has been deleted.
     */
    public static final String POST_COMMENT_DELETED = "com.dalrador.post.comment.deleted";

    /**
     * Intent to be received when a post comment has been updated.
     */
    public static final String POST_COMMENT_UPDATED = "com.dalrador.post.comment.updated";

    /* ------------------------------------------------------------------------------------------ */
    /* Albums                                                                                     */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when an album is updated.
     */
    public static final String ALBUM_UPDATED = "com.dalrador.album.updated";

    /**
     * Intent to be received when an album is created.
     */
    public static final String ALBUM_CREATED = "com.dalrador.album.created";

    /**
     * Intent to be received when an album is deleted.
     */
    public static final String ALBUM_DELETED = "com.dalrador.album.deleted";

    /**
     * Intent to be received when content (photos, posts, etc.) is deleted from the album.
     */
    public static final String ALBUM_CONTENT_DELETED = "com.dalrador.album.content.deleted";

    /* ------------------------------------------------------------------------------------------ */
    /* Account                                                                                    */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when the billing card is deleted.
     */
    public static final String BILLING_CARD_DELETED = "com.dalrador.checkout.billing.card.deleted";

    /* ------------------------------------------------------------------------------------------ */
    /* What you missed                                                                            */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a what you missed alert has been closed.
     */
    public static final String WHAT_YOU_MISSED_CLOSED = "com.dalrador.what.you.missed.closed";

    /* ------------------------------------------------------------------------------------------ */
    /* Feeds                                                                                      */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a feed filter is selected.
     */
    public static final String FEED_FILTER_SELECTED = "com.dalrador.feed.filter.selected";

    /* ------------------------------------------------------------------------------------------ */
    /* Discussions                                                                                */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a discussion has been created.
     */
    public static final String DISCUSSION_CREATED = "com.dalrador.discussion.created";

    /**
     * Intent to be received when a discussion has been updated.
     */
    public static final String DISCUSSION_UPDATED = "com.dalrador.discussion.updated";

    /**
     * Intent to be received when a discussion has been deleted.
     */
    public static final String DISCUSSION_DELETED = "com.dalrador.discussion.deleted";

    /**
     * Intent to be received when a discussion reply has been created.
     */
    public static final String DISCUSSION_REPLY_CREATED = "com.dalrador.discussion.reply.created";

    /**
     * Intent to be received when a discussion reply has been updated.
     */
    public static final String DISCUSSION_REPLY_UPDATED = "com.dalrador.discussion.reply.updated";

    /**
     * Intent to be received when a discussion reply has been deleted.
     */
    public static final String DISCUSSION_REPLY_DELETED = "com.dalrador.discussion.reply.deleted";

    /* ------------------------------------------------------------------------------------------ */
    /* Community Launch                                                                           */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a membership is linked.
     */
    public static final String LFC_MEMBERSHIP_LINKED = "com.dalrador.lfc.membership.linked";

    /**
     * Intent to be received when the locale for validate rafflers is set.
     */
    public static final String LFC_VALIDATE_RAFFLE_LOCALE_SET = "com.dalrador.lfc.raffles.validate" +
            ".locale.set";

    /**
     * Intent to be received when a scheduled posts is updated.
     */
    public static final String SCHEDULED_POST_UPDATED = "com.dalrador.scheduled.post.updated";

    /**
     * Intent to be received when a scheduled post is created.
     */
    public static final String SCHEDULED_POST_CREATED = "com.dalrador.scheduled.post.created";

    /**
     * Intent to be received when a scheduled post is canceled.
     */
    public static final String SCHEDULED_POST_CANCELED = "com.dalrador.scheduled.post.canceled";

    /* ------------------------------------------------------------------------------------------ */
    /* Net Membership                                                                             */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when the amount of points has been changed.
     */
    public static final String POINTS_CHANGED = "com.dalrador.checkout.points.changed";

    /* ------------------------------------------------------------------------------------------ */
    /* Checkout                                                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when the order has been placed.
     */
    public static final String CHECKOUT_ORDER_PLACED = "com.dalrador.checkout.order.placed";

    /**
     * Intent to be received when the cart has been emptied.
     */
    public static final String CHECKOUT_CART_EMPTIED = "com.dalrador.checkout.cart.emptied";

    /**
     * Intent to be received when the buy now has become available.
     */
    public static final String CHECKOUT_BUY_NOW_AVAILABLE = "com.dalrador.checkout.buy.now.available";

    /* ------------------------------------------------------------------------------------------ */
    /* Raffles                                                                                    */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when a raffle ticket has been purchased.
     */
    public static final String RAFFLE_TICKET_PURCHASED = "com.dalrador.checkout.raffle.ticket" +
            ".purchased";

    /**
     * Intent to be received when the prize of the raffle has been claimed.
     */
    public static final String RAFFLE_PRIZE_CLAIMED = "com.dalrador.checkout.raffle.prize.claimed";

    /* ------------------------------------------------------------------------------------------ */
    /* Auctions                                                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when the bid for an auction has been placed.
     */
    public static final String AUCTION_BID_PLACED = "com.dalrador.checkout.auction.bid.placed";

    /* ------------------------------------------------------------------------------------------ */
    /* Featured content                                                                           */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Intent to be received when the featured content has been hidden by the user.
     */
    public static final String FEATURED_CONTENT_HIDDEN = "com.dalrador.featured.content.hidden";

    /* ******************************************************************************************* */

    /**
     * Hidden constructor.
     */
    private IntentActions() {
        // Throwing here stops instances from being made even through reflection. Each action
        // string must stay unique, because receivers filter on the exact value. Renaming the
        // constants is safe, but changing a string silently disconnects any sender and receiver
        // that do not both use the constant. Some strings are split with + across lines. The
        // concatenation is of constants, so the result is still a compile-time constant; check the
        // joined value, e.g. "com.dalrador.membership_location" + ".deleted".
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }
}
