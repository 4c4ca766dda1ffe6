/*
 * Callback that receives the explore section whose tab was selected.
 */
package com.dalrador.androidnative.explore.interfaces

import com.dalrador.androidnative.explore.enums.ExploreFeatures

interface ExploreTabSelectedListener{
    fun onTabSelected(exploreFeature: ExploreFeatures)
}
