/*
 * Maps each feature to a lowercase key string that can differ from the constant name, for example
 * FORUMS to "topics" and ANNOUNCEMENTS to "broadcasts", and converts in both directions.
 */
package com.dalrador.androidnative.core.enums

import kotlin.jvm.JvmStatic

/*************************************************************************************************************
 * PUBLIC ENUMERATORS
 *************************************************************************************************************/
enum class FeatureTypes (private val featureString: String) {
    ALBUMS("albums"),
    ANNOUNCEMENTS("broadcasts"),
    DONATIONS("donations"),
    CAUSES("causes"),
    DRIVE("drive"),
    FEED("feed"),
    HASHTAGS("hashtags"),
    NOTIFICATIONS("notifications"),
    PROFILE("profile"),
    BRAND_PROFILE("brand-profile"),
    CHECKINS("check-ins"),
    COMMUNITY_SWITCHER("community-switcher"),
    SUBSCRIPTIONS("subscriptions"),
    DISCOUNTS("discounts"),
    EVENTS("events"),
    FORUMS("topics"),
    GROUPS("groups"),
    LEADERBOARDS("leaderboards"),
    MESSAGES("messages"),
    PAGES("pages"),
    POLLS("polls"),
    STORE("store"),
    STREAMS("streaming"),
    TRENDS("trends"),
    POINTS("points"),
    DFTS("dfts");

    companion object {
        @JvmStatic
        fun fromString(text: String) = values().find { it.featureString == text }
    }

    /**
     * Returns the key rather than the constant name, so string templates produce "broadcasts" for
     * ANNOUNCEMENTS.
     */
    override fun toString() = featureString
}
