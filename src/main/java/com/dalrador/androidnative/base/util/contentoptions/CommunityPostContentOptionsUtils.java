package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for community post options menu.
 */
public class CommunityPostContentOptionsUtils {

    /**
     * Community post content options.
     */
    public enum CommunityPostContentOptions {
        EDIT,
        DELETE
    }

    // private constructor prevents it from being instantiated from outside
    private CommunityPostContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Returns a fresh list holding EDIT, DELETE, both or neither, in that order; each is decided
     * on the post alone, without its group.
     */
    public static ArrayList<CommunityPostContentOptions> getContentOptions(Post post) {
        ArrayList<CommunityPostContentOptions> options = new ArrayList<>();

        if (PermissionUtils.canEditPost(post)) {
            options.add(CommunityPostContentOptions.EDIT);
        }
        if (PermissionUtils.canDeletePost(post)) {
            options.add(CommunityPostContentOptions.DELETE);
        }

        return options;
    }
}
