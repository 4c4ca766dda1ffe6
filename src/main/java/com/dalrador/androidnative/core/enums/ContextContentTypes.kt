/*
 * Enumerates contexts in which content appears, a wider set than ContentTypes. Shared names such
 * as post are still separate constants of a different enum, so converting between the two has to
 * go through the name string.
 */
package com.dalrador.androidnative.core.enums

/*************************************************************************************************************
 * PUBLIC ENUMERATORS
 *************************************************************************************************************/
enum class ContextContentTypes{
    hashtag,
    reply,
    discussion,
    post,
    post_comment,
    album_content_comment,
    scheduled_post,
    stream,
    checkin,
    file,
    event,
    forum,
    listing,
    album,
    album_content,
    web,
    poll,
    billing_card,
    profile_avatar,
    profile_edit,
    message,
    message_thread,
    announcement,
    post_modal_media_select,
    upload_file_fab,
    group_edit,
    stream_marker,
    community_post
}
