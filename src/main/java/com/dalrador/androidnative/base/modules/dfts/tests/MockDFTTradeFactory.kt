/*
 * Builds mock DFTTrade objects for tests by filling a DFTTradeBuilder according to the trade id.
 * Ids 1 to 4 set up fixed trades between the same two mock memberships, with one DFT going each
 * way. Ids 1 and 3 run in one direction and ids 2 and 4 in the other. Id 3 adds cash in and id 4
 * adds cash out. Any other id gets the builder's random data.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import com.dalrador.androidnative.base.modules.dfts.models.DFTTrade
import com.dalrador.androidnative.core.testing.MockDataUtils
import com.dalrador.androidnative.core.testing.MockMembership
import com.dalrador.androidnative.core.testing.MockMembershipFactory

class MockDFTTradeFactory {
    companion object {

        /**
         * Build DFT trade
         */
        fun buildMockDFTTrade(id: Int = MockDataUtils.randInt(1, 4)): DFTTrade {
            // The builder is configured inside apply and then built once, so each call returns a
            // new trade from a fresh builder.
            return DFTTradeBuilder().apply {
                // The id is set before the branch so that ids 1 to 4 keep it. The fallback branch
                // sets it again.
                setId(id)
                when(id) {
                    1 -> {
                        setMembershipIn(MockMembershipFactory.buildMockMembership(id = MockMembership.AARON_WOMER.id))
                        setMembershipOut(MockMembershipFactory.buildMockMembership(id = MockMembership.BRAD_DEGELAU.id))
                        addDFTIn(MockDFTFactory.getDFT())
                        addDFTOut(MockDFTFactory.getDFT())
                    }
                    2 -> {
                        setMembershipIn(MockMembershipFactory.buildMockMembership(id = MockMembership.BRAD_DEGELAU.id))
                        setMembershipOut(MockMembershipFactory.buildMockMembership(id = MockMembership.AARON_WOMER.id))
                        addDFTIn(MockDFTFactory.getDFT())
                        addDFTOut(MockDFTFactory.getDFT())
                    }
                    3 -> {
                        setMembershipIn(MockMembershipFactory.buildMockMembership(id = MockMembership.AARON_WOMER.id))
                        setMembershipOut(MockMembershipFactory.buildMockMembership(id = MockMembership.BRAD_DEGELAU.id))
                        addDFTIn(MockDFTFactory.getDFT())
                        addDFTOut(MockDFTFactory.getDFT())
                        // This is the only case with cash coming in. Case 1 has the same
                        // memberships and DFTs but no cash.
                        setCashIn(300)
                    }
                    4 -> {
                        setMembershipIn(MockMembershipFactory.buildMockMembership(id = MockMembership.BRAD_DEGELAU.id))
                        setMembershipOut(MockMembershipFactory.buildMockMembership(id = MockMembership.AARON_WOMER.id))
                        addDFTIn(MockDFTFactory.getDFT())
                        addDFTOut(MockDFTFactory.getDFT())
                        // This mirrors case 2 with 400 cash going out, so tests can cover the
                        // cash-out side.
                        setCashOut(400)
                    }
                    else -> {
                        // setRandomData runs first and setId follows it, so the built trade keeps
                        // the requested id whatever the random data set.
                        setRandomData()
                        setId(id)
                    }
                }
            }.build()
        }
    }
}
