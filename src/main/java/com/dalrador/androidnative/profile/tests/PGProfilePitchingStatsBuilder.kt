/*
 * Builds one best-single-game pitching stats entry with a random score line, random opponent text,
 * a fixed date and a sort order the caller sets. Call setSortOrder before build, because build
 * reads the field at that moment.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

class PGProfilePitchingStatsBuilder : BaseMockDataBuilder() {
    private var sortOrder = 0

    fun setSortOrder(sortOrder: Int): PGProfilePitchingStatsBuilder {
        this.sortOrder = sortOrder
        return this
    }

    /**
     * This is a custom getter, so each read calls getRandomString again and two builds can get
     * different score text.
     */
    private val randomScore: String
    get() = MockDataUtils.getRandomString("Inn. pitched: 3.1", "Runs allowed: 1", "Earned runs: 0", "Strikeouts: 7")

    private val randomVersus: String
    get() = MockDataUtils.getRandomString(" vs. Batting 1.000 Seminoles", " vs. PNT", " vs. East Coast Ghost (1)")

    fun build(): PerfectGameProfile.Sections.BestSingleGameStats.PitchingStats {
        return PerfectGameProfile.Sections.BestSingleGameStats.PitchingStats().apply {
            score = randomScore
            date ="Jul 26, 2019"
            versus =randomVersus
            // The qualified this is required. Inside apply, an unqualified sortOrder resolves to
            // the model's own property, so sortOrder = sortOrder would copy that value onto
            // itself.
            sortOrder =this@PGProfilePitchingStatsBuilder.sortOrder
        }
    }
}
