package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.MessageThread;

import java.util.ArrayList;

/**
 * Provides utility methods for message thread options menu.
 */
public class MessageThreadContentOptionsUtils {

    /**
     * Message thread content options.
     */
    public enum MessageThreadContentOptions {
        DELETE,
        VIEW_PARTICIPANTS
    }

    // private constructor prevents it from being instantiated from outside
    private MessageThreadContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Always returns DELETE then VIEW_PARTICIPANTS; the thread argument is never read, so null is
     * accepted.
     */
    public static ArrayList<MessageThreadContentOptions> getContentOptions(MessageThread messageThreadPreview) {
        ArrayList<MessageThreadContentOptions> options = new ArrayList<>();

        options.add(MessageThreadContentOptions.DELETE);
        options.add(MessageThreadContentOptions.VIEW_PARTICIPANTS);

        return options;
    }
}
