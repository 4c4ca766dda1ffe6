package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Provides utility methods for stream options menu.
 */
public class StreamContentOptionsUtils {

    /**
     * Stream content options.
     */
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public enum StreamContentOptions {
        SHARE,
        DELETE,
        REPORT,
        TERMINATE
    }

    // private constructor prevents it from being instantiated from outside
    private StreamContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * A null stream yields an empty list instead of throwing. Delete and terminate exclude each
     * other: delete only while offline, terminate only while online.
     */
    public static ArrayList<StreamContentOptions> getContentOptions(Stream stream) {
        ArrayList<StreamContentOptions> options = new ArrayList<>();

        if (stream != null) {
            // True when the stream has no author; passed to the delete permission check
            final boolean useStreamAuthor = stream.author == null;
            if (PermissionUtils.canShareContent(stream.group, true, null, true)) {
                options.add(StreamContentOptions.SHARE);
            }
            // The author flag from above changes how the delete permission is judged.
            if (!stream.isOnline
                    && PermissionUtils.canDeleteStream(stream, stream.group, useStreamAuthor)) {
                options.add(StreamContentOptions.DELETE);
            }
            if (PermissionUtils.canFlagContent()) {
                options.add(StreamContentOptions.REPORT);
            }
            if (stream.isOnline &&
                    PermissionUtils.canTerminateStream()) {
                options.add(StreamContentOptions.TERMINATE);
            }
        }

        return options;
    }
}
