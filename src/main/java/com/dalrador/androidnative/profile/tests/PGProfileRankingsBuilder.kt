/*
 * Builds a fixed mock Rankings object with one state ranking and one national ranking. Nothing is
 * random, so every build returns equal values in new objects.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

class PGProfileRankingsBuilder: BaseMockDataBuilder() {
    fun build(): PerfectGameProfile.Rankings {
        return PerfectGameProfile.Rankings().apply {
            state = PerfectGameProfile.Rankings.State().apply {
                stateName="MA"
                overallRank=1
                positionRank=1
                position="OF"
            }

            national = PerfectGameProfile.Rankings.National().apply {
                // National overallRank is given a string while the state overallRank takes an int,
                // which follows the model's differing property types.
                overallRank="5"
                positionRank=2
                position="OF"
            }
        }
    }
}
