package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGProfileCommitmentBuilder : BaseMockDataBuilder() {

    private var college = "Vanderbilt"
    /**
     * The default URL can be replaced through the setter, but it cannot be set back to null.
     */
    private var collegeImageUrl: String? =
        "https://images.example/1841.png"

    fun setCollege(college: String): PGProfileCommitmentBuilder {
        this.college = college
        return this
    }

    fun setCollegeImageUrl(collegeImageUrl: String): PGProfileCommitmentBuilder {
        this.collegeImageUrl = collegeImageUrl
        return this
    }

    /**
     * Each call creates a new Commitment from the current fields.
     */
    fun build(): Membership.PerfectGameProfile.Commitment {
        val commitment = Membership.PerfectGameProfile.Commitment()
        commitment.college = college
        commitment.collegeImageUrl = collegeImageUrl
        return commitment
    }

}
