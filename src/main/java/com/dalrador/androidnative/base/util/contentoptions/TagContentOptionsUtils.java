package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for tag options menu.
 */
public class TagContentOptionsUtils {

    /**
     * Tag content options.
     */
    public enum TagContentOptions {
        REPORT
    }

    // private constructor prevents it from being instantiated from outside
    private TagContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * The tag is never read; REPORT depends only on the global flag permission, so null is
     * accepted.
     */
    public static ArrayList<TagContentOptions> getContentOptions(Tag tag) {
        ArrayList<TagContentOptions> options = new ArrayList<>();

        if (PermissionUtils.canFlagContent()) {
            options.add(TagContentOptions.REPORT);
        }

        return options;
    }
}
