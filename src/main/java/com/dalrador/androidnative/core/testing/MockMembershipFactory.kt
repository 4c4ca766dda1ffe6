package com.dalrador.androidnative.core.testing

import com.dalrador.androidnative.core.models.Membership

class MockMembershipFactory {
    companion object {

        /**
         * The master factory for generating a new "built" [Membership] object.
         * Pass it a particular [MockMembership] id to fetch your specific data set, or some random data will be returned.
         */
        fun buildMockMembership(id: Int = MockMembership.RANDOM.id): Membership {
            val builder = MembershipBuilder()
                .setId(id)

            // The requested id stays set for the fixed entries; for RANDOM and unknown ids
            // setRandomData overwrites it with a value from 10 to 99.
            when(MockMembership.fromInt(id)) {
                // Each fixed entry gets constant names so tests can assert exact display names and
                // emails.
                MockMembership.AARON_WOMER -> {
                    builder.setFirstName("Alden").setLastName("Fenwick")
                }

                MockMembership.BRAD_DEGELAU -> {
                    builder.setFirstName("Corin").setLastName("Halverson")
                }

                MockMembership.MIKE_WALKER -> {
                    builder.setFirstName("Dario").setLastName("Ostrand")
                }

                MockMembership.JUDAH_MAENDEL -> {
                    builder.setFirstName("Elias").setLastName("Perrow")
                }

                MockMembership.RANDOM -> {
                    builder.setRandomData()
                }
            }

            return builder.build()
        }
    }
}
