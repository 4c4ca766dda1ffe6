/*
 * Builds a PlayerInfo.Academics object for mock profiles: the four score and school fields start
 * with fixed defaults, each setter overwrites one field and returns the same builder so calls can
 * chain, and build copies whatever is held into a new object.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileAcademicsBuilder : BaseMockDataBuilder() {

    /**
     * Scores are held as strings, so any text passes through unchecked; no field can be null at
     * build time because every default is set and the setters take non-null values.
     */
    private var gpa = "3.5"
    private var sat = "1300"
    private var act = "32"
    private var highschool = "Boardman"

    fun setGpa(gpa: String): PGProfileAcademicsBuilder {
        this.gpa = gpa
        return this
    }

    fun setSat(sat: String): PGProfileAcademicsBuilder {
        this.sat = sat
        return this
    }

    fun setAct(act: String): PGProfileAcademicsBuilder {
        this.act = act
        return this
    }

    fun setHighschool(highschool: String): PGProfileAcademicsBuilder {
        this.highschool = highschool
        return this
    }

    fun build(): Membership.PerfectGameProfile.PlayerInfo.Academics {
        val academics = Membership.PerfectGameProfile.PlayerInfo.Academics()
        academics.gpa = gpa
        academics.sat = sat
        academics.act = act
        academics.highschool = highschool
        return academics
    }

}
