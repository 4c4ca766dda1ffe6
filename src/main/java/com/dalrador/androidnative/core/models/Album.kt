/*
 * Holds an album as parsed by Gson, with snake_case JSON keys mapped through SerializedName, and
 * exposes it as shareable content. The shared-content getters derive a thumbnail, name and
 * description from the fields. sharedContent packs these with the ALBUM type into a new
 * SharedContent on each read.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.enums.SharedContentTypes
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent
import com.dalrador.androidnative.core.models.responses.AlbumContentResponse
import com.google.gson.annotations.SerializedName

data class Album(
    @JvmField var id : Int = -1,
    @JvmField var name: String? = null,
    @JvmField var description: String? = null,
    @JvmField var total: Int = 0,
    @JvmField var modified: Long = 0,
    @JvmField var created: Long = 0,
    @JvmField var photoCountText: String = "",
    @JvmField var text: Text? = null,
    @JvmField var author: Membership? = null,
    @JvmField var thumbnails: Thumbnails? = null,
    @JvmField var group: Group? = null,
    @SerializedName("is_system")
    var isSystem: Boolean = false,
    @SerializedName("media_type")
    @JvmField var mediaType: String? = null,
    @SerializedName("has_member_content")
    @JvmField var hasMemberContent : Boolean? = null,
    var is_playlist: Boolean = false,
    @JvmField var datetime: Datetime? = null,
    @JvmField var timezone: String? = null,
    @JvmField var data: Array<AlbumContent>? = null,
    @JvmField var content: AlbumContentResponse? = null,
    @SerializedName("is_scheduled")
    @JvmField var isScheduled: Boolean = false
) : ContentOptionsContent, com.dalrador.androidnative.core.interfaces.SharedContent {

    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it.
     */
    override var isPerformingContentOptionsAction: Boolean = false

    /** Returns the plain text of the album. If the plain text is empty it returns null. */
    val plainText: String?
        get() = if (text?.plain.isNullOrEmpty()) null else text?.plain

    /**
     * An empty medium URL is turned into null, so callers only need a null check.
     */
    override val sharedContentThumbnail: String?
        get() = if (thumbnails?.medium.isNullOrEmpty()) null else thumbnails?.medium

    override val sharedContentDisplayName: String?
        get() = name

    override val sharedContentDescription: String?
        get() {
            // A zero count gives no description; with a total of 5, the preformatted
            // photoCountText is returned as is.
            return if (total != 0) {
                photoCountText
            } else {
                null
            }
        }

    /**
     * Mirrors id, which stays -1 when no id was set.
     */
    override val sharedContentId: Int
        get() = id

    /**
     * The ALBUM type and the final null argument are fixed here; the other values come from the
     * getters above.
     */
    override val sharedContent: SharedContent
        get() = SharedContent(
                SharedContentTypes.ALBUM,
                sharedContentId,
                sharedContentThumbnail,
                sharedContentDisplayName,
                sharedContentDescription,
                hasSharedContentMedia(),
                null
        )

    /**
     * Albums never report shared media, so the built SharedContent always carries false.
     */
    override fun hasSharedContentMedia(): Boolean {
        return false
    }

    data class Thumbnails(
        @JvmField var large : String? = null,
        @JvmField var mobile : String? = null,
        @JvmField var medium : String? = null
        )
}
