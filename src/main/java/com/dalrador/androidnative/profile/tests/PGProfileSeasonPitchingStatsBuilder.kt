/*
 * Builds one mock season pitching line with a fixed season, and each stat comes from its own
 * randInt(10) call.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

class PGProfileSeasonPitchingStatsBuilder : BaseMockDataBuilder() {

    fun build(): PerfectGameProfile.Sections.SeasonPitchingStats {
        return PerfectGameProfile.Sections.SeasonPitchingStats().apply {
            season ="2021"
            w =randInt(10)
            l =randInt(10)
            // era, ip and whip are whole numbers after toFloat and are not computed from the
            // counts, so whip does not follow from h, bb and ip.
            era=randInt(10).toFloat()
            ip=randInt(10).toFloat()
            h =randInt(10)
            k =randInt(10)
            bb=randInt(10)
            er=randInt(10)
            whip=randInt(10).toFloat()
        }
    }
}
