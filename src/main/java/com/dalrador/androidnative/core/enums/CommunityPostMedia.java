/*
 * Lists the kinds of media a community post can carry, as lowercase constants.
 */
package com.dalrador.androidnative.core.enums;

public enum CommunityPostMedia {
    post,
    file,
    event,
    album,
    album_content,
    photo
}
