/*
 * Assembles a BestSingleGameStats section from freshly built pitching and batting rows, drawing a
 * separate count for each list so the two lists can differ in length.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileBestSingleGameStatsBuilder : BaseMockDataBuilder() {

    fun build() : Membership.PerfectGameProfile.Sections.BestSingleGameStats {
        val stats = Membership.PerfectGameProfile.Sections.BestSingleGameStats()

        val pitchingStats = mutableListOf<Membership.PerfectGameProfile.Sections.BestSingleGameStats.PitchingStats>()
        // The range 0..n includes both ends, so n + 1 rows are made: if randInt returns 3, four
        // rows are added with sort orders 0 to 3, each from a new builder.
        for (i in 0..randInt(3, 10)) {
            pitchingStats.add(PGProfilePitchingStatsBuilder().setSortOrder(i).build())
        }
        stats.pitchingStats = pitchingStats.toTypedArray()

        val battingStats = mutableListOf<Membership.PerfectGameProfile.Sections.BestSingleGameStats.BattingStats>()
        for (i in 0..randInt(3, 10)) {
            battingStats.add(PGProfileBattingStatsBuilder().setSortOrder(i).build())
        }
        stats.battingStats = battingStats.toTypedArray()

        return stats
    }

}
