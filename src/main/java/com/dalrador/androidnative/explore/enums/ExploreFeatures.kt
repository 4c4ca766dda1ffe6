/*
 * Names the explore sections that the tab and see-more listeners report.
 */
package com.dalrador.androidnative.explore.enums

enum class ExploreFeatures {
    FEATURED,
    EVENTS,
    GROUPS,
    PEOPLE,
    PAGES,
}
