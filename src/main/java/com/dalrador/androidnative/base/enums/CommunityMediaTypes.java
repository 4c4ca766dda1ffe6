/*
 * Four bare constants for kinds of community media, with no attached keys or lookup.
 */
package com.dalrador.androidnative.base.enums;

public enum CommunityMediaTypes {
    IMAGE,
    ALBUM,
    FILE,
    EVENT
}
