/*
 * Decides whether an announcement menu offers delete: the result holds DELETE once when
 * PermissionUtils allows deleting in the announcement's group, and is empty otherwise.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for announcements list options menu.
 */
public class AnnouncementContentOptionsUtils {

    public enum AnnouncementContentOptions {
        DELETE
    }

    // private constructor prevents it from being instantiated from outside
    private AnnouncementContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<AnnouncementContentOptions> getContentOptions(Announcement announcement) {
        ArrayList<AnnouncementContentOptions> options = new ArrayList<>();

        // Only the group is passed, so the outcome depends on the announcement's group and not on
        // the announcement itself.
        if (PermissionUtils.canDeleteAnnouncement(announcement.group)) {
            options.add(AnnouncementContentOptions.DELETE);
        }

        return options;
    }
}
