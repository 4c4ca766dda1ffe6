/*
 * Builds the options for a stream marker menu: DELETE when PermissionUtils allows deleting markers
 * on this stream in its group, then EDIT when editing is allowed. The two checks are independent,
 * so the list may hold either option, both or neither.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for marker list options menu.
 */
public class StreamMarkerContentOptionsUtils {

    /**
     * Stream marker options.
     */
    public enum StreamMarkerContentOptions {
        DELETE,
        EDIT
    }

    // private constructor prevents it from being instantiated from outside
    private StreamMarkerContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static ArrayList<StreamMarkerContentOptions> getContentOptions(Stream stream) {
        ArrayList<StreamMarkerContentOptions> options = new ArrayList<>();

        // A null stream throws NullPointerException here when stream.group is read.
        if (PermissionUtils.canDeleteStreamMarker(stream, stream.group)) {
            options.add(StreamMarkerContentOptions.DELETE);
        }
        if (PermissionUtils.canEditStreamMarker(stream, stream.group)) {
            options.add(StreamMarkerContentOptions.EDIT);
        }

        return options;
    }
}
