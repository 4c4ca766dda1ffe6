/*
 * Builds a PerfectGameProfile for mock memberships. The builder holds an id, first and last name,
 * and five profile sections; the sections start as defaults from their own builders, each setter
 * replaces one value and returns the builder for chaining, and build places the held sections onto
 * a new profile along with two fixed text fields.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileBuilder : BaseMockDataBuilder() {

    private var id = 0

    private var firstName: String? = null
    private var lastName: String? = null

    /**
     * These defaults are built when the builder is constructed, not inside build, so constructing
     * a PGProfileBuilder runs all five sub-builders even if every section is replaced later, and
     * repeated build calls on one instance pass the same default objects along.
     */
    private var commitment : Membership.PerfectGameProfile.Commitment = PGProfileCommitmentBuilder().build()
    private var playerInfo : Membership.PerfectGameProfile.PlayerInfo = PGProfilePlayerInfoBuilder().build()
    private var rankings : Membership.PerfectGameProfile.Rankings = PGProfileRankingsBuilder().build()
    private var sections : Membership.PerfectGameProfile.Sections = PGProfileSectionsBuilder().build()
    private var family : Membership.PerfectGameProfile.Family = PGProfileFamilyBuilder().build()

    fun setId(id: Int): PGProfileBuilder {
        this.id = id
        return this
    }

    fun setFirstName(name: String): PGProfileBuilder {
        this.firstName = name
        return this
    }

    fun setLastName(name: String): PGProfileBuilder {
        this.lastName = name
        return this
    }

    fun setCommitment(commitment: Membership.PerfectGameProfile.Commitment): PGProfileBuilder {
        this.commitment = commitment
        return this
    }

    fun setPlayerInfo(playerInfo: Membership.PerfectGameProfile.PlayerInfo): PGProfileBuilder {
        this.playerInfo = playerInfo
        return this
    }

    fun setRankings(rankings: Membership.PerfectGameProfile.Rankings): PGProfileBuilder {
        this.rankings = rankings
        return this
    }

    fun setSections(sections: Membership.PerfectGameProfile.Sections): PGProfileBuilder {
        this.sections = sections
        return this
    }

    fun setFamily(family: Membership.PerfectGameProfile.Family): PGProfileBuilder {
        this.family = family
        return this
    }

    fun build() : Membership.PerfectGameProfile {
        val profile = Membership.PerfectGameProfile()

        // These two values have no setter, so every profile from this builder carries them
        // unchanged.
        profile.hasGlassesContacts =  "Glasses"
        profile.otherSports = "Football"
        profile.playerInfo = playerInfo
        profile.commitment = commitment
        profile.rankings = rankings
        profile.sections = sections
        profile.family = family

        return profile
    }

}
