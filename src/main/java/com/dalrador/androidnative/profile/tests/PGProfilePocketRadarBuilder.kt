/*
 * Builds one mock PocketRadar entry from random numbers, plus a measurement unit and a type picked
 * by MockDataUtils, with a fixed year and date.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockDataUtils

class PGProfilePocketRadarBuilder : BaseMockDataBuilder() {

    private val randomType: String
    get() = MockDataUtils.getRandomString("Exit Velo")

    private val randomMeasurement: String
    get() = MockDataUtils.getRandomString("SEC", "MPH")

    fun build(): PerfectGameProfile.Sections.PocketRadar {
        return PerfectGameProfile.Sections.PocketRadar().apply {
            // The float fields come from randInt through toFloat, so they hold whole numbers.
            // total and worse are drawn independently, so nothing ties worse to total.
            top =randInt(100).toFloat()
            ties=randInt(5)
            total=randInt(800, 1500)
            worse=randInt(800, 1500)
            year=2020
            rank=randInt(100).toFloat()
            date="2018-05-05T00:00:00"
            measurement=randomMeasurement
            type=randomType
            average=randInt(100).toFloat()
        }
    }
}
