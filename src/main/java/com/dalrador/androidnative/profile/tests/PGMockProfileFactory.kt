package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.MockMembership
import com.dalrador.androidnative.core.testing.MockMembershipFactory

/**
 * This class is for testing purposes only. This is used to create mock data to support specific
 * test scenarios.
 */
class PGMockProfileFactory {

    companion object {

        /**
         * This method is for testing purposes only, for providing mock data to support
         * specific test scenarios.
         */
        fun buildMockMembership(id: Int = MockMembership.RANDOM.id): Membership {
            // The same id drives both the base membership and its attached profile, so the two
            // stay consistent.
            val membership = MockMembershipFactory.buildMockMembership(id)
            // Replaces whatever profile the base factory set with one built from the same id.
            membership.perfectGameProfile = buildMockProfile(id)
            return membership
        }

        /**
         * This method is for testing purposes only, for providing mock data to support
         * specific test scenarios.
         */
        fun buildMockProfile(id: Int = MockMembership.RANDOM.id): Membership.PerfectGameProfile {
            // A membership is built here only to borrow its first and last name for the profile.
            val membership = MockMembershipFactory.buildMockMembership(id)
            return PGProfileBuilder()
                .setId(id)
                .setFirstName(membership.firstName)
                .setLastName(membership.lastName)
                .build()
        }

    }
}
