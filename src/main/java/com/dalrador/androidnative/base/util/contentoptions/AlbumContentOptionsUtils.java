/*
 * Builds the option list for an album menu by running three PermissionUtils checks in turn and
 * appending one constant for each check that passes. The list order is share, delete, report, not
 * the enum's order. When nothing passes, the caller gets an empty list rather than null.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for album options menu.
 */
public class AlbumContentOptionsUtils {

    /**
     * Album options.
     */
    public enum AlbumContentOptions {
        REPORT,
        DELETE,
        SHARE
    }

    // private constructor prevents it from being instantiated from outside
    private AlbumContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<AlbumContentOptions> getContentOptions(Album album) {
        ArrayList<AlbumContentOptions> options = new ArrayList<>();

        if (PermissionUtils.canShareContent(album.group, true, null, true)) {
            options.add(AlbumContentOptions.SHARE);
        }
        // Unlike the share check, the delete check receives the whole album rather than only its
        // group.
        if (PermissionUtils.canDeleteAlbum(album)) {
            options.add(AlbumContentOptions.DELETE);
        }
        if (PermissionUtils.canFlagContent()) {
            options.add(AlbumContentOptions.REPORT);
        }

        return options;
    }
}
