/*
 * Lower-case constants naming content block kinds, so name() returns announcement, albums and so
 * on.
 */
package com.dalrador.androidnative.base.enums;

public enum ContentBlockTypes {
    announcement,
    albums,
    streams,
    polls,
    store
}
