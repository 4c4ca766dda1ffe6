/*
 * Lists the sections whose filter can be selected.
 */
package com.dalrador.androidnative.core.enums

enum class FilterSelectTypes {
    EVENTS,
    STREAMS,
    STORE,
    FORUMS,
    FEED,
    GROUPS
}
