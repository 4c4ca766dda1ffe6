/*
 * Builds a mock PlayerInfo whose id, first name, last name and academics can be set through
 * chained setters. The remaining player fields, the showcase report, the team and coach info and
 * the contact info are fixed literals. Each build call creates new model objects, so a caller can
 * change one result without touching another. When no academics were set, a fresh
 * PGProfileAcademicsBuilder result fills that slot on every call.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * The internal constructor limits creation to this module. If no setter is called, build uses id 0
 * and the default names below.
 */
class PGProfilePlayerInfoBuilder internal constructor(): BaseMockDataBuilder() {
    private var id: Int = 0
    private var firstName: String = "Alex"
    private var lastName: String = "Carter"
    /**
     * Null means build falls back to generated academics. setAcademics cannot reset this to null
     * because its parameter is non-null.
     */
    private var academics: PerfectGameProfile.PlayerInfo.Academics? = null

    fun setId(id: Int):PGProfilePlayerInfoBuilder {
        this.id = id
        return this
    }

    fun setFirstName(name: String): PGProfilePlayerInfoBuilder {
        firstName = name
        return this
    }

    fun setLastName(name: String): PGProfilePlayerInfoBuilder {
        lastName = name
        return this
    }

    fun setAcademics(academics:PerfectGameProfile.PlayerInfo.Academics): PGProfilePlayerInfoBuilder {
        this.academics = academics
        return this
    }

    /**
     * Inside apply the PlayerInfo is the innermost receiver, so unqualified names such as lastName
     * and playerId resolve to the model. Builder fields must be reached through
     * this@PGProfilePlayerInfoBuilder, or lastName = lastName would assign the model's value to
     * itself.
     */
    fun build(): PerfectGameProfile.PlayerInfo {
        return PerfectGameProfile.PlayerInfo().apply {
            playerId=this@PGProfilePlayerInfoBuilder.id
            this.firstName =this@PGProfilePlayerInfoBuilder.firstName
            lastName=this@PGProfilePlayerInfoBuilder.lastName
            verified=true
            // The age, draft and grade values are separate literals and are not derived from
            // dateOfBirth, draftDate or gradYear. Changing one of them does not update the others.
            dateOfBirth="6/28/2003"
            ageYear="17"
            ageMonth="11"
            ageYearAtDraft="18"
            ageMonthAtDraft="0"
            draftDate="2021-07-11T00:00:00"
            gradYear=2021
            PGGrade=10.0f
            primaryPosition="OF"
            otherPosition="RHP"
            bats="R"
            throwsHanded="R"
            height="6-3"
            weight=220
            note="Physical build with standout tools; big present power & more to come; big performance at WWBA Underclass with the bat; up to 92 mph as well. The Elite tools were on displays at the PG National and pretty polished in the box too. Big raw velocity on the mound, as well, peaking at 96."
            highSchool="Dexter Southfield"

            // Academics
            this.academics = this@PGProfilePlayerInfoBuilder.academics ?: PGProfileAcademicsBuilder().build()

            // Latest showcase
            latestShowcaseReport = PerfectGameProfile.PlayerInfo.LatestShowcaseReport().apply {
                eventName="2020 National Showcase"
                report="Alex Carter is a 2021 OF/RHP with a 6-3 220 lb. frame from Boston, MA who attends Dexter Southfield.   Only 16 years old but has a physically advanced build with plenty of present strength and surprising looseness and twitch.  6.67 runner, attacks the ball with authority in the outfield, has plus raw arm strength with developing timing and fundamentals through the ball, high level right field tools.  Right handed hitter, has quick hands and a short hand path through the ball, barrel wrap creates some length, barrel whip when he gets out front, has plus juice when he squares up.  Two way prospect on the mound, high leg lift delivery and an over the top arm slot, some energy at release.  Fastball topped out at 94 mph with good downhill angle and some late sink.  Flashed good power to his curveball.  Outstanding young athlete with strength who will continue to improve with repetitions and experience.  Good student, verbal commitment to Vanderbilt.  Named to play in the Perfect Game All-American Classic."
            }

            // Team Info
            teamInfo = PerfectGameProfile.PlayerInfo.TeamInfo().apply {
                lastTournamentTeam="Boston Blue Jays"
                fallTeam="Next Level Baseball"
                summerTeam="Beast Mode Prime 2021"
                coachInfo=PerfectGameProfile.PlayerInfo.TeamInfo.CoachInfo().apply {
                    name="Pat Morgan"
                    phone="5555550100"
                    email="pat.morgan@mail.example"
                }
            }

            // Contact Info
            contactInfo = PerfectGameProfile.PlayerInfo.ContactInfo().apply {
                address="123 Sample St"
                address2="Apt 4"
                city="Boston"
                ("MA").also { this.state=it }
                zip="02124"
                country="USA"
                cellPhone="5555550101"
                email="alex.carter@mail.example"
            }
        }
    }
}
