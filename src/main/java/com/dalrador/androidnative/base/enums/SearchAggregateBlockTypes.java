/*
 * Six result categories of aggregate search; each block gets one and reports it on see-all.
 */
package com.dalrador.androidnative.base.enums;

public enum SearchAggregateBlockTypes {
    POSTS,
    PEOPLE,
    PAGES,
    GROUPS,
    TAGS,
    STREAMS
}
