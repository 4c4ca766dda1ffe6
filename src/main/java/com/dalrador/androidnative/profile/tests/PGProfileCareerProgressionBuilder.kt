/*
 * Creates one CareerProgression entry with a random type, a random unit and a signed random stat,
 * plus a fixed date.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils
import kotlin.random.Random

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileCareerProgressionBuilder : BaseMockDataBuilder() {

    private val randomType
        get() = MockDataUtils.getRandomString(
            "FB VELO",
            "60 TIME",
            "OF VELO",
            "EXIT VELO")

    private fun getRandomMeasurement() = MockDataUtils.getRandomString("SEC", "MPH")

    private val randomStat : String
        get() {
            // The trailing plus keeps the expression running onto the next line; moved to the
            // start of that line, the statement would end after the sign. If randInt returns 7 and
            // then 5, the result reads "+7.5", since the fraction is not zero-padded.
            return (if (Random.nextBoolean()) "+" else "-")+
                randInt(20)+"."+randInt(99)
        }

    fun build() : Membership.PerfectGameProfile.Sections.CareerProgression {
        val stats = Membership.PerfectGameProfile.Sections.CareerProgression()

        stats.stat = randomStat
        stats.date = "2018-05-05T00:00:00"

        stats.type = randomType
        stats.measurement = getRandomMeasurement()

        return stats
    }

}
