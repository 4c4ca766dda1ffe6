/*
 * Lists trade states, each tied to its lowercase string; toString returns that string and
 * fromString maps it back.
 */
package com.dalrador.androidnative.base.modules.dfts.models

enum class TradeStatus(private val statusString: String) {
    ACTIVE("active"),
    COUNTERED("countered"),
    DECLINED("declined"),
    CANCELED("canceled"),
    COMPLETE("complete"),
    UNKNOWN("unknown");

    override fun toString(): String {
        return statusString
    }

    companion object {
        @JvmStatic
        fun fromString(text: String): TradeStatus {
            // Matching is exact and case-sensitive; any other text, including an empty string,
            // gives UNKNOWN.
            for (status in values()) {
                if (status.statusString == text) {
                    return status
                }
            }
            return UNKNOWN
        }
    }
}
