/*
 * Lists the kinds of shareable media as lowercase constants, so name() and toString() both return
 * the identifier exactly as written.
 */
package com.dalrador.androidnative.core.enums;

public enum Media {
    post,
    share_album,
    share_album_content,
    stream,
    share_stream,
    file,
    event,
    listing,
    album,
    album_content,
    web,
    photo,
    profile_picture,
    profile_cover_photo,
    poll
}
