/*
 * Represents one message in a thread, filled by Gson with the author, text, read state, optional
 * media and thread and message ids. hasMedia and getMedia are the guarded ways to read the media
 * array.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.google.gson.annotations.SerializedName

class Message : ContentOptionsContent {
    @JvmField
    @SerializedName("author_id")
    var authorId: Int = 0

    @JvmField
    var author: Membership? = null
    @JvmField
    var text: Text? = null
    var read: Boolean = false
    var media: Array<PostMedia>? = null
    @JvmField
    var timestamp: Long = 0L
    @JvmField
    @SerializedName("thread_id")
    var threadId: String? = null
    @JvmField
    @SerializedName("message_id")
    var messageId: String? = null

    // ContentOptionsContent
    override var isPerformingContentOptionsAction: Boolean = false

    /**
     * Returns true only if the array exists, is non-empty and its first slot is non-null. Entries
     * after index 0 are not checked.
     */
    fun hasMedia(): Boolean {
        val mediaArr = this.media
        if (mediaArr == null || mediaArr.isEmpty()) {
            return false
        } else {
            return mediaArr[0] != null
        }
    }

    /**
     * Returns null when there is no array or the index is past the end. The check count() >= index
     * + 1 means index < size, so a size of 2 allows indexes 0 and 1.
     */
    fun getMedia(index: Int): PostMedia? {
        if (this.media != null) {
            if (this.media!!.count() >= index + 1) {
                return this.media!![index]
            }
        }

        return null
    }

    /**
     * Inside Message, the name Text resolves to this inner class. The text property therefore has
     * this type rather than a top-level Text.
     */
    inner class Text {
        var rich: String? = null
        @JvmField
        var plain: String? = null
    }
}
