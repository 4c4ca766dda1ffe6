/*
 * Produces one BattingStats row for the best-single-game section, combining a random score line
 * and opponent with a fixed date and a sort order chosen by the caller.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileBattingStatsBuilder : BaseMockDataBuilder() {

    /**
     * Defaults to 0; PGProfileBestSingleGameStatsBuilder sets it from its loop index, so rows come
     * out numbered 0, 1, 2 and onward.
     */
    private var sortOrder = 0

    fun setSortOrder(sortOrder: Int) : PGProfileBattingStatsBuilder {
        this.sortOrder = sortOrder
        return this
    }

    /**
     * A computed getter, so every read calls MockDataUtils.getRandomString again; build reads it
     * once per row, so rows made in a loop can carry different scores.
     */
    private val randomScore
        get() = MockDataUtils.getRandomString(
            "At bats: 3",
            "Runs: 3",
            "Hits: 3",
            "RBI's: 4",
            "Triples: 1")

    private val randomVersus
        get() = MockDataUtils.getRandomString(
            "vs. LI Storm",
            " vs. HV Select",
            " vs. Complete Game of PA 2021",
            " vs. NextLvl 17U May")

    fun build() : Membership.PerfectGameProfile.Sections.BestSingleGameStats.BattingStats {
        val stats = Membership.PerfectGameProfile.Sections.BestSingleGameStats.BattingStats()
        stats.score = randomScore
        stats.date = "Jul 26, 2019"
        stats.versus = randomVersus
        stats.sortOrder = sortOrder
        return stats
    }

}
