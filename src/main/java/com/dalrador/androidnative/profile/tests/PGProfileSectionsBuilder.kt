/*
 * Assembles a full mock Sections object by calling each per-section builder. Most list sections
 * get a random number of entries, bestSingleGameStats gets a single object, and specialEvents gets
 * one entry. Each list is filled as a MutableList and then converted with toTypedArray, because
 * the model fields take arrays. A new builder is created for every entry, so each element is a
 * separate object with its own random values.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.CareerProgression
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.DiamondKinetics
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.PGEventResults
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.PercentileRankings
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.PocketRadar
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.SeasonBattingStats
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.SeasonPitchingStats
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile.Sections.SpecialEvents
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

class PGProfileSectionsBuilder : BaseMockDataBuilder() {
    fun build(): PerfectGameProfile.Sections {
        return  PerfectGameProfile.Sections().apply {
            percentileRankings = mutableListOf<PercentileRankings>().apply {
                // 0..n is an inclusive range, so the loop runs n + 1 times. If randInt(3, 10)
                // returns 3, the array holds four rankings. Each section draws its own count, so
                // the arrays can differ in length.
                for (i in 0..randInt(3, 10)) {
                    add(PGProfilePercentileRankingsBuilder().build())
                }
            }.toTypedArray()
            eventResults = mutableListOf<PGEventResults>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfilePGEventResultsBuilder().build())
                }
            }.toTypedArray()
            pocketRadar = mutableListOf<PocketRadar>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfilePocketRadarBuilder().build())
                }
            }.toTypedArray()
            diamondKinetics = mutableListOf<DiamondKinetics>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfileDiamondKineticsBuilder().build())
                }
            }.toTypedArray()
            careerProgression = mutableListOf<CareerProgression>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfileCareerProgressionBuilder().build())
                }
            }.toTypedArray()
            bestSingleGameStats = PGProfileBestSingleGameStatsBuilder().build()
            seasonPitchingStats = mutableListOf<SeasonPitchingStats>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfileSeasonPitchingStatsBuilder().build())
                }
            }.toTypedArray()
            seasonBattingStats = mutableListOf<SeasonBattingStats>().apply {
                for (i in 0..randInt(3, 10)) {
                    add(PGProfileSeasonBattingStatsBuilder().build())
                }
            }.toTypedArray()
            // Unlike the other lists, this one has no random count and always ends up with one
            // element.
            specialEvents = mutableListOf<SpecialEvents>().apply {
                add(PGProfileSpecialEventsBuilder().build())
            }.toTypedArray()
        }
    }
}
