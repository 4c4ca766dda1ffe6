/*
 * Groups of results a search can be filtered to, starting with all results.
 */
package com.dalrador.androidnative.core.enums;

public enum SearchFilterGroupTypes {
    ALL_RESULTS,
    POSTS,
    PEOPLE,
    PAGES,
    GROUPS,
    TAGS,
    STREAMS
}
