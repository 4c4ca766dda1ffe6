package com.dalrador.androidnative.base.util.contentoptions

import com.dalrador.androidnative.core.models.Message
import java.util.ArrayList

/**
 * Utility methods to manage content options menus for a message
 */
class MessageContentOptionsUtils private constructor() {
    // static utility holder; instantiation is rejected
    init {
        // Any instantiation, including reflection through the private constructor, fails here.
        throw InstantiationError("Instances of this class are not allowed.")
    }

    /**
     * The different content options available for a message.
     */
    enum class MessageContentOptions {
        DELETE
    }

    companion object {

        /**
         * Creates a list of content options available to the user for a given message.
         */
        @JvmStatic
        fun getContentOptions(message: Message?): ArrayList<MessageContentOptions> {
            // A new mutable list on each call, so callers may modify it.
            val options = ArrayList<MessageContentOptions>()
            options.add(MessageContentOptions.DELETE)
            return options
        }
    }

}
