/*
 * Builds the option list for an album content menu: each PermissionUtils check that passes appends
 * one enum constant. The order follows the checks (share, delete, report), not the enum's
 * declaration order. Each call returns a new list, which is empty when nothing passes.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for album content options menu.
 */
public class AlbumContentContentOptionsUtils {

    /**
     * Album content options.
     */
    public enum AlbumContentContentOptions {
        REPORT,
        DELETE,
        SHARE
    }

    // private constructor prevents it from being instantiated from outside
    private AlbumContentContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<AlbumContentContentOptions> getContentOptions(AlbumContent photo) {
        ArrayList<AlbumContentContentOptions> options = new ArrayList<>();

        // A null photo throws NullPointerException here when photo.group is read, before any check
        // runs.
        if (PermissionUtils.canShareContent(photo.group, true, null, true)) {
            options.add(AlbumContentContentOptions.SHARE);
        }
        if (PermissionUtils.canDeleteAlbumContent(photo, photo.group)) {
            options.add(AlbumContentContentOptions.DELETE);
        }
        if (PermissionUtils.canFlagContent()) {
            options.add(AlbumContentContentOptions.REPORT);
        }

        return options;
    }
}
