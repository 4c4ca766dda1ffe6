/*
 * Builds the comment menu options from permission checks and from the comment's own state. Delete,
 * edit and report come from PermissionUtils. View history depends only on the isEdited flag, and
 * remove mention depends on whether the plain text mentions the current user. Items appear in that
 * check order, each at most once.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.StringUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for comment options menu.
 */
public class ContentCommentContentOptionsUtils {

    /**
     * Comment content options.
     */
    public enum CommentContentOptions {
        REPORT,
        DELETE,
        EDIT,
        VIEW_HISTORY,
        REMOVE_MENTION
    }

    // private constructor prevents it from being instantiated from outside
    private ContentCommentContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<CommentContentOptions> getContentOptions(ContentComment comment) {
        ArrayList<CommentContentOptions> options = new ArrayList<>();

        if (PermissionUtils.canDeleteComment(comment, comment.group)) {
            options.add(CommentContentOptions.DELETE);
        }
        if (PermissionUtils.canEditComment(comment)) {
            options.add(CommentContentOptions.EDIT);
        }
        // Added for any edited comment, with no permission check.
        if (comment.isEdited) {
            options.add(CommentContentOptions.VIEW_HISTORY);
        }
        if (PermissionUtils.canFlagContent()) {
            options.add(CommentContentOptions.REPORT);
        }
        // The null check on text keeps comment.text.plain from throwing for comments that have no
        // text.
        if (comment.text != null && StringUtils.isCurrentUserMentioned(comment.text.plain)) {
            options.add((CommentContentOptions.REMOVE_MENTION));
        }

        return options;
    }
}
