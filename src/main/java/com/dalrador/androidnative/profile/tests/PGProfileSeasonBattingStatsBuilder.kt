/*
 * Builds one mock season batting line with a fixed season, and every count and rate comes from its
 * own randInt(10) call.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

class PGProfileSeasonBattingStatsBuilder : BaseMockDataBuilder() {
    fun build(): PerfectGameProfile.Sections.SeasonBattingStats {
        return PerfectGameProfile.Sections.SeasonBattingStats().apply {
            season ="2021"
            gp =randInt(10)
            pa=randInt(10)
            ab=randInt(10)
            // The values are drawn independently, so the line need not be self-consistent; for
            // example, ab may exceed pa. Rate fields hold whole numbers after toFloat.
            ops= randInt(10).toFloat()
            avg =randInt(10).toFloat()
            b1 =randInt(10)
            b2=randInt(10)
            b3=randInt(10)
            hr=randInt(10)
            bb=randInt(10)
            r=randInt(10)
            rbi=randInt(10)
            sb=randInt(10)
            obp=randInt(10).toFloat()
        }
    }
}
