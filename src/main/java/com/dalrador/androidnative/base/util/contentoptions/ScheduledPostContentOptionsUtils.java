package com.dalrador.androidnative.base.util.contentoptions;

import java.util.ArrayList;

/**
 * Provides utility methods for scheduled post options menu.
 */
public class ScheduledPostContentOptionsUtils {

    /**
     * Scheduled post content options.
     */
    public enum SchedulePostContentOptions {
        EDIT,
        CANCEL
    }

    // private constructor prevents it from being instantiated from outside
    private ScheduledPostContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Takes no input and always returns EDIT then CANCEL, with no permission check.
     */
    public static ArrayList<SchedulePostContentOptions> getContentOptions() {
        ArrayList<SchedulePostContentOptions> options = new ArrayList<>();

        options.add(SchedulePostContentOptions.EDIT);
        options.add(SchedulePostContentOptions.CANCEL);

        return options;
    }
}
