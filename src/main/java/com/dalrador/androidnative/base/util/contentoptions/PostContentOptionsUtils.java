/*
 * Builds the post menu options by combining the post's state with PermissionUtils checks, and
 * returns them in check order: view history, edit, share, delete, hide, demote, report, remove
 * mention. Share and report need a non-null author. Hide and demote need featured content and a
 * user who is not anonymous. A post that meets none of these conditions yields an empty list.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.StringUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for post options menu.
 */
public class PostContentOptionsUtils {

    /**
     * Post content options.
     */
    public enum PostContentOptions {
        REPORT,
        DELETE,
        EDIT,
        HIDE,
        DEMOTE,
        SHARE,
        VIEW_HISTORY,
        REMOVE_MENTION
    }

    // private constructor prevents it from being instantiated from outside
    private PostContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<PostContentOptions> getContentOptions(Post post) {
        ArrayList<PostContentOptions> options = new ArrayList<>();

        if (post.isEdited) {
            options.add(PostContentOptions.VIEW_HISTORY);
        }
        if (PermissionUtils.canEditPost(post)) {
            options.add(PostContentOptions.EDIT);
        }
        if (post.author != null &&
                PermissionUtils.canShareContent(post.group, false, null, false)) {
            options.add(PostContentOptions.SHARE);
        }
        if (PermissionUtils.canDeletePost(post)) {
            options.add(PostContentOptions.DELETE);
        }
        // DEMOTE is nested under HIDE, so it can only appear together with HIDE. A user allowed to
        // demote sees neither option when the post has no featured content or the user is
        // anonymous.
        if (post.featuredContent != null && !Dalrador.isUserAnonymous()) {
            options.add(PostContentOptions.HIDE);
            if (PermissionUtils.canDemoteFeaturedContent()) {
                options.add(PostContentOptions.DEMOTE);
            }
        }
        if (post.author != null &&
                PermissionUtils.canFlagContent()) {
            options.add(PostContentOptions.REPORT);
        }
        if (post.text != null && StringUtils.isCurrentUserMentioned(post.text.plain)) {
            options.add((PostContentOptions.REMOVE_MENTION));
        }

        return options;
    }
}
