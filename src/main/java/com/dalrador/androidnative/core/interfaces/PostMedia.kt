/*
 * Contract for media that reports its media type, which may be null.
 */
package com.dalrador.androidnative.core.interfaces

interface PostMedia {

    fun getMediaType(): String?
}
