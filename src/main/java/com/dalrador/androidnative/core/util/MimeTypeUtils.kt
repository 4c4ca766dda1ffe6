/*
 * Classifies MIME type strings as image, GIF or video by exact comparison with the toString of
 * MimeType entries, exposing only static checks.
 */
package com.dalrador.androidnative.core.util

import com.dalrador.androidnative.core.enums.MimeType

class MimeTypeUtils private constructor() {

    init {
        // Throwing here makes every construction fail, reflective ones included.
        throw InstantiationError("Instances of this class are not allowed")
    }

    companion object {

        // Images

        @JvmStatic
        fun isImage(mimeType: String?): Boolean {
            // Null gives false; the match is exact and case-sensitive, so any string not identical
            // to one of the five toString values returns false.
            return if (mimeType == null) false else mimeType == MimeType.JPEG.toString() || mimeType == MimeType.PNG.toString() || mimeType == MimeType.GIF.toString() || mimeType == MimeType.BMP.toString() || mimeType == MimeType.WEBP.toString()
        }

        @JvmStatic
        fun isGif(mimeType: String?): Boolean {
            // GIF also passes isImage, so both checks hold for it.
            return if (mimeType == null) false else mimeType == MimeType.GIF.toString()
        }

        // Videos

        @JvmStatic
        fun isVideo(mimeType: String?): Boolean {
            return if (mimeType == null) false else mimeType == MimeType.MPEG.toString() || mimeType == MimeType.MP4.toString() || mimeType == MimeType.QUICKTIME.toString() || mimeType == MimeType.THREEGPP.toString() || mimeType == MimeType.THREEGPP2.toString() || mimeType == MimeType.MKV.toString() || mimeType == MimeType.WEBM.toString() || mimeType == MimeType.TS.toString() || mimeType == MimeType.AVI.toString()
        }
    }
}
