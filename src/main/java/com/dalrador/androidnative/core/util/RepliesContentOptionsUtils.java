/*
 * Builds the list of actions offered for a discussion reply from the current user's permissions
 * and whether the reply mentions them.
 */
package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.models.DiscussionReply;

import java.util.ArrayList;

public class RepliesContentOptionsUtils {

    private RepliesContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * A null reply still gets REPORT when flagging is allowed. Options are added in DELETE,
     * REMOVE_MENTION, REPORT order, so the list may be empty.
     */
    public static ArrayList<RepliesContentOptions> getContentOptions(DiscussionReply discussionReply) {

        ArrayList<RepliesContentOptions> options = new ArrayList<>();

        if (discussionReply != null) {

            if (PermissionUtils.canDeleteReply(discussionReply.author)) {
                options.add(RepliesContentOptions.DELETE);
            }

            if (discussionReply.text != null && StringUtils.isCurrentUserMentioned(discussionReply.text)) {
                options.add(RepliesContentOptions.REMOVE_MENTION);
            }

        }

        if (PermissionUtils.canFlagContent()) {
            options.add(RepliesContentOptions.REPORT);
        }

        return options;
    }

    /**
     * These are the possible entries of the list returned by getContentOptions.
     */
    public enum RepliesContentOptions {

        DELETE,
        REPORT,
        REMOVE_MENTION
    }
}
