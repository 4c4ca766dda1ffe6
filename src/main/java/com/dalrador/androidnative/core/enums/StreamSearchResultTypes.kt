/*
 * Maps stream search result kinds to field keys; fromString returns null for unknown keys.
 */
package com.dalrador.androidnative.core.enums

import kotlin.jvm.JvmStatic

enum class StreamSearchResultTypes(val fieldKey: String) {
    STREAM("stream"),
    STREAM_MARKER("stream_marker");

    companion object {
        @JvmStatic
        fun fromString(text: String) = values().find { it.fieldKey == text }
    }

    override fun toString() = fieldKey
}
