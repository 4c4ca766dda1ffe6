/*
 * Creates one DiamondKinetics entry: the numeric ranking fields come from randInt and are
 * converted to Float where the model needs it, type and unit come from fixed candidate lists, and
 * year and date are constant.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileDiamondKineticsBuilder : BaseMockDataBuilder() {

    private val randomType
        get() = MockDataUtils.getRandomString(
            "Max Barrel Speed",
            "Impact Momentum",
            "Max Acceleration")

    private fun getRandomMeasurement() = MockDataUtils.getRandomString("G", "MPH")

    fun build() : Membership.PerfectGameProfile.Sections.DiamondKinetics {
        val stats = Membership.PerfectGameProfile.Sections.DiamondKinetics()

        stats.top = randInt( 100).toFloat()
        stats.ties = randInt(5)
        // total and worse are separate draws over the same bounds, so a test cannot rely on either
        // one being the larger.
        stats.total = randInt(800, 1500)
        stats.worse = randInt(800, 1500)
        stats.year = 2020
        stats.rank = randInt(100).toFloat()
        stats.date = "2018-05-05T00:00:00"

        stats.type = randomType
        stats.measurement = getRandomMeasurement()
        stats.average = randInt(100).toFloat()

        return stats
    }

}
