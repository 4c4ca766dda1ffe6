/*
 * Creates one PercentileRankings entry, filling the same ranking fields as the event and kinetics
 * builders with random values and taking a short type label and a unit from fixed lists.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfilePercentileRankingsBuilder : BaseMockDataBuilder() {

    private val randomType
        get() = MockDataUtils.getRandomString(
            "60",
            "10 SPL",
            "OF")

    private fun getRandomMeasurement() = MockDataUtils.getRandomString("SEC", "MPH")

    fun build() : Membership.PerfectGameProfile.Sections.PercentileRankings {
        val stats = Membership.PerfectGameProfile.Sections.PercentileRankings()

        stats.top = randInt( 100).toFloat()
        stats.ties = randInt(5)
        stats.total = randInt(800, 1500)
        stats.worse = randInt(800, 1500)
        stats.year = 2020
        stats.rank = randInt(100).toFloat()
        stats.date = "2018-05-05T00:00:00"

        stats.type = randomType
        stats.measurement = getRandomMeasurement()
        // The average is drawn with a bound of 5, where the kinetics builder uses 100 for its
        // average, so values from the two builders are not on the same footing.
        stats.average = randInt(5).toFloat()

        return stats
    }

}
