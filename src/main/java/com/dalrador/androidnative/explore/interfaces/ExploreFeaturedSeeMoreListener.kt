/*
 * Callback that is told which explore section to show more of.
 */
package com.dalrador.androidnative.explore.interfaces

import com.dalrador.androidnative.explore.enums.ExploreFeatures

interface ExploreFeaturedSeeMoreListener {
    fun onSeeMoreSelected(exploreFeature: ExploreFeatures)
}
