/*
 * Lists the ways a user can supply photo or video content for upload.
 */
package com.dalrador.androidnative.core.util;

import java.util.ArrayList;

public class UploadFileContentOptionsUtils {

    // Cannot instantiate
    private UploadFileContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public enum UploadFileContentOptions {
        CHOOSE_PHOTO,
        TAKE_PHOTO,
        CHOOSE_VIDEO,
        TAKE_VIDEO
    }

    /**
     * Builds a new mutable list on each call, holding all four options in declaration order, so a
     * caller can drop entries without affecting other callers.
     */
    public static ArrayList<UploadFileContentOptions> getContentOptions() {
        ArrayList<UploadFileContentOptions> options = new ArrayList<>();
        options.add(UploadFileContentOptions.CHOOSE_PHOTO);
        options.add(UploadFileContentOptions.TAKE_PHOTO);
        options.add(UploadFileContentOptions.CHOOSE_VIDEO);
        options.add(UploadFileContentOptions.TAKE_VIDEO);

        return options;
    }
}
