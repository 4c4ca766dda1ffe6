/*
 * Holds default parent details and builds a Family object from them; each setter replaces one
 * field and returns the builder, and build copies all eight fields onto a new object.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileFamilyBuilder : BaseMockDataBuilder() {

    /**
     * The fields are nullable to match the model, but every default is non-null and each setter
     * takes a non-null String, so this builder never passes a null to the model.
     */
    private var dad: String? = "Anakin Skywalker"
    private var athleticHistoryDad: String? = "Fencing"
    private var collegeDad: String? = "YSU"
    /**
     * Occupations default to an empty string rather than null, so readers see a value that is
     * present but blank.
     */
    private var occupationDad: String? = ""

    private var mom: String? = "Padm\u00e9 Amidala"
    private var athleticHistoryMom: String? = "Basketball"
    private var collegeMom: String? = "FSU"
    private var occupationMom: String? = ""

    fun setDad(dad: String): PGProfileFamilyBuilder {
        this.dad = dad
        return this
    }

    fun setAthleticHistoryDad(athleticHistoryDad: String): PGProfileFamilyBuilder {
        this.athleticHistoryDad = athleticHistoryDad
        return this
    }

    fun setCollegeDad(collegeDad: String): PGProfileFamilyBuilder {
        this.collegeDad = collegeDad
        return this
    }

    fun setOccupationDad(occupationDad: String): PGProfileFamilyBuilder {
        this.occupationDad = occupationDad
        return this
    }

    fun setMom(mom: String): PGProfileFamilyBuilder {
        this.mom = mom
        return this
    }

    fun setAthleticHistoryMom(athleticHistoryMom: String): PGProfileFamilyBuilder {
        this.athleticHistoryMom = athleticHistoryMom
        return this
    }

    fun setCollegeMom(collegeMom: String): PGProfileFamilyBuilder {
        this.collegeMom = collegeMom
        return this
    }

    fun setOccupationMom(occupationMom: String): PGProfileFamilyBuilder {
        this.occupationMom = occupationMom
        return this
    }

    /**
     * Nothing is derived here; the output mirrors the builder's current state, so a setter called
     * after one build affects only later builds.
     */
    fun build() : Membership.PerfectGameProfile.Family {
        val family = Membership.PerfectGameProfile.Family()

        family.dad = dad
        family.athleticHistoryDad = athleticHistoryDad
        family.collegeDad = collegeDad
        family.occupationDad = occupationDad
        family.mom = mom
        family.athleticHistoryMom = athleticHistoryMom
        family.collegeMom = collegeMom
        family.occupationMom = occupationMom

        return family
    }

}
