/*
 * Maps each supported image and video format to its MIME string, which toString returns in place
 * of the constant name.
 */
package com.dalrador.androidnative.core.enums;

/**
 * Image and video MIME types the media pickers and viewers recognise; toString gives the MIME
 * string.
 */
public enum MimeType {

    // Images
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),

    // Videos
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    private final String mMimeType;

    MimeType(final String mimeType) {
        mMimeType = mimeType;
    }

    /**
     * name() and valueOf still use the constant names: MP4.name() is "MP4", while MP4.toString()
     * and string concatenation give "video/mp4".
     */
    @Override
    public String toString() {
        return mMimeType;
    }
}
