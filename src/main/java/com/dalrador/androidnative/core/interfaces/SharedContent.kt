/*
 * Contract for shareable items: an id, an optional thumbnail, name and description, a media check,
 * and a bundled model.
 */
package com.dalrador.androidnative.core.interfaces

interface SharedContent {

    val sharedContent: com.dalrador.androidnative.core.models.SharedContent
    val sharedContentId: Int
    val sharedContentThumbnail: String?
    val sharedContentDisplayName: String?
    val sharedContentDescription: String?
    fun hasSharedContentMedia(): Boolean
}
