/*
 * Maps each reportable content kind to a path-style string through toString. There is no
 * fromString, and several constants share a string, so the mapping runs one way only.
 */
package com.dalrador.androidnative.core.enums;

public enum ReportContent {
    POST("posts"),
    POLL("polls"),
    STREAM("streams"),
    ALBUM("albums"),
    ALBUM_CONTENT("album-content"),
    COMMENT("comments"),
    DISCUSSION("discussions"),
    FORUM("topics"),
    EVENT("events"),
    REPLY("replies"),
    /**
     * CHECKIN reuses "posts" like POST, so the string alone cannot tell the two apart.
     */
    CHECKIN("posts"),
    HASHTAG("hashtags"),
    MEMBERSHIP("memberships"),
    ALBUM_COMMENT("album-comment"),
    /**
     * Shares "comments" with COMMENT; code that needs the exact kind must keep the constant, not
     * the string.
     */
    ALBUM_CONTENT_COMMENT("comments"),
    COMMUNITY_ALBUM("community-album"),
    COMMUNITY_ALBUM_COMMENT("community-album-comment"),
    COMMUNITY_ALBUM_CONTENT("community-album-content"),
    COMMUNITY_ALBUM_CONTENT_COMMENT("community-album-content-comment"),
    STORE_ITEM("listings");

    private final String mTypeString;
    ReportContent(final String typeString){
        mTypeString = typeString;
    }

    @Override
    public String toString() {
        return mTypeString;
    }
}
