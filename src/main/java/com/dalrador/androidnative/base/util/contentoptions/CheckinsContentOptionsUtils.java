/*
 * Builds the checkin menu options: DELETE is added when PermissionUtils allows deleting this
 * checkin in its group, then REPORT when flagging is allowed. The returned list may be empty, and
 * DELETE comes first even though REPORT is declared first in the enum.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for checkin options menu.
 */
public class CheckinsContentOptionsUtils {

    /**
     * Checkin content options.
     */
    public enum CheckinsContentOptions {
        REPORT,
        DELETE
    }

    // private constructor prevents it from being instantiated from outside
    private CheckinsContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<CheckinsContentOptions> getContentOptions(Checkin checkin) {
        ArrayList<CheckinsContentOptions> options = new ArrayList<>();

        // A null checkin throws NullPointerException here when checkin.group is read.
        if (PermissionUtils.canDeleteCheckins(checkin, checkin.group)) {
            options.add(CheckinsContentOptions.DELETE);
        }
        if (PermissionUtils.canFlagContent()) {
            options.add(CheckinsContentOptions.REPORT);
        }

        return options;
    }
}
