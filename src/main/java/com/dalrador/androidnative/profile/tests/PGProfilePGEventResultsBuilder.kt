/*
 * Creates one PGEventResults entry with random ranking counts, an event type and unit picked from
 * fixed lists, and a constant year and date; unlike the kinetics and percentile builders it sets
 * no average.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfilePGEventResultsBuilder : BaseMockDataBuilder() {

    private val randomType
        get() = MockDataUtils.getRandomString(
            "60 YARD DASH",
            "10 YARD SPLIT",
            "OF VELO",
            "EXIT VELO")

    private fun getRandomMeasurement() = MockDataUtils.getRandomString("SEC", "MPH")

    fun build() : Membership.PerfectGameProfile.Sections.PGEventResults {
        val stats = Membership.PerfectGameProfile.Sections.PGEventResults()

        // top and rank are Float in the model, so the Int from randInt is converted; ties, total
        // and worse stay Int.
        stats.top = randInt( 100).toFloat()
        stats.ties = randInt(5)
        stats.total = randInt(800, 1500)
        stats.worse = randInt(800, 1500)
        stats.year = 2020
        stats.rank = randInt(100).toFloat()
        stats.date = "2018-05-05T00:00:00"


        stats.type = randomType
        stats.measurement = getRandomMeasurement()

        return stats
    }

}
