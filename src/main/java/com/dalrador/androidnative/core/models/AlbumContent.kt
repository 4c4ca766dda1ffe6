/*
 * Holds one photo or video item of an album, with fields filled from JSON by Gson. It serves two
 * roles through its interfaces: a busy flag for content-option actions, and a shared-content view.
 * getAuthorName picks a display name by falling back from the author to the group to the community
 * name. xlargeThumbnail and plainText turn blank strings into null. The sharedContent getter
 * assembles a SharedContent of type ALBUM_CONTENT from the shared-content getters near the end of
 * the class.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.enums.SharedContentTypes
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent
import com.google.gson.annotations.SerializedName

class AlbumContent : ContentOptionsContent, com.dalrador.androidnative.core.interfaces.SharedContent {
    var id: Int = 0
    @JvmField
    var author: Membership? = null
    @JvmField
    var datetime: Datetime? = null
    @JvmField
    var description: String? = null
    @JvmField
    var group: Group? = null
    @JvmField
    var likes: Likes? = null
    @JvmField
    var comments: Comments? = null
    @JvmField
    var shares: Shares? = null
    var text: Text? = null
    @JvmField
    var thumbnails: Thumbnails? = null
    @JvmField
    var title: String? = null
    @JvmField
    var album: Album? = null
    @JvmField
    var urls: Urls? = null
    @JvmField
    var mimetype: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var duration: Long = 0L
    @JvmField
    @SerializedName("seconds_into_video")
    var secondsIntoVideo: Long = 0L
    @JvmField
    @SerializedName("is_video")
    var isVideo: Boolean = false
    @JvmField
    @SerializedName("is_photo")
    var isPhoto: Boolean = false
    @JvmField
    var file: File? = null
    @JvmField
    var order: Int = 0
    @JvmField
    var countdown: Int = 0
    @JvmField
    var created: Long = 0L
    var modified: Long = 0L

    // ContentOptionsContent
    override var isPerformingContentOptionsAction: Boolean = false

    // SharedContent
    @JvmField
    var photoOwnerNameText: String? = ""

    /**
     * Returns the first non-blank name in order: the author's displayName, then the group's, then
     * Dalrador.getCommunityDisplayName(). For example, if the author name is "  " and the group
     * name is "Hikers", it returns "Hikers". Each !! comes after a non-blank check on the same
     * property.
     */
    fun getAuthorName(): String {
        val author = this.author
        if (author != null && author.displayName?.isNotBlank() == true) {
            return author.displayName!!
        }

        val group = this.group
        if (group != null && group.displayName?.isNotBlank() == true) {
            return group.displayName!!
        }

        return Dalrador.getCommunityDisplayName()
    }

    /**
     * Returns null when thumbnails is missing or xlarge is null, empty or only whitespace. Callers
     * therefore get either a usable string or null.
     */
    val xlargeThumbnail: String?
        get() {
            if (this.thumbnails?.xlarge.isNullOrBlank()) {
                return null
            }

            return this.thumbnails!!.xlarge
        }

    /**
     * Applies the same blank-to-null rule to text.plain.
     */
    val plainText: String?
        get() {
            if (this.text?.plain.isNullOrBlank()) {
                return null
            }

            return this.text!!.plain
        }

    /**
     * An inner class, so each instance holds a reference to its enclosing AlbumContent. The nested
     * classes below follow the same pattern for sub-objects in the JSON.
     */
    inner class Thumbnails {
        @JvmField
        var mobile: String? = null
        @JvmField
        var large: String? = null
        @JvmField
        var medium: String? = null
        @JvmField
        var xlarge: String? = null
        @JvmField
        @SerializedName("large_sq")
        var largeSq: String? = null
        @SerializedName("xlarge_sq")
        var xlargeSq: String? = null
    }

    inner class Shares {
        @JvmField
        var count: Int? = null
    }

    inner class Urls {
        @JvmField
        var original: String? = null
    }

    inner class File {
        @JvmField
        var hls: Hls? = null

        inner class Hls {
            @JvmField
            var url: String? = null
        }
    }

    inner class Comments {
        @JvmField
        var count: Int = 0
        @JvmField
        var data: Array<ContentComment>? = null
        @JvmField
        var paginator: Paginator? = null

        inner class Paginator {
            @SerializedName("num_pages")
            var numPages: Int = 1
            @JvmField
            @SerializedName("has_next")
            var hasNext: Boolean = false
            @JvmField
            @SerializedName("has_previous")
            var hasPrevious: Boolean = false
        }
    }

    override val sharedContentId: Int
        get() = this.id

    /**
     * Builds a new SharedContent on each read. The arguments are positional and come from the
     * getters below, with the final argument null.
     */
    override val sharedContent: SharedContent
        get() = SharedContent(
            SharedContentTypes.ALBUM_CONTENT,
            sharedContentId, sharedContentThumbnail, sharedContentDisplayName,
            sharedContentDescription, hasSharedContentMedia(), null
        )

    override val sharedContentThumbnail: String?
        get() = this.thumbnails?.medium

    /**
     * Blank text, including the default "", becomes null, and a null value stays null.
     */
    override val sharedContentDisplayName: String?
        get() = if (photoOwnerNameText?.isBlank() == true) null else photoOwnerNameText

    override val sharedContentDescription: String?
        get() = if (description?.isBlank() == true) null else description

    /**
     * Fixed at false for this type, so every SharedContent built here reports no media.
     */
    override fun hasSharedContentMedia(): Boolean {
        return false
    }
}
