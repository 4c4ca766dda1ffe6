/*
 * Enumerates kinds of content; the lowercase constant names are the exact strings that name and
 * valueOf use, for example "post_comment".
 */
package com.dalrador.androidnative.core.enums

/*************************************************************************************************************
 * PUBLIC ENUMERATORS
 *************************************************************************************************************/
enum class ContentTypes{
    post,
    post_comment,
    scheduled_post,
    stream,
    file,
    event,
    listing,
    album,
    album_content,
    web,
    poll
}
