/*
 * Builds DFTTrade objects for mock data through chained setters, each of which changes one field
 * and returns the builder. Both memberships start as random mock memberships made when the builder
 * is constructed. The DFT lists start empty and grow with each add call, and cash amounts start at
 * zero. setRandomData overwrites the id, the memberships and at most one cash field in place, and
 * build copies the current state into a new trade.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import com.dalrador.androidnative.base.modules.dfts.models.DFTTrade
import com.dalrador.androidnative.base.modules.dfts.models.TradeStatus
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder
import com.dalrador.androidnative.core.testing.MockMembership
import com.dalrador.androidnative.core.testing.MockMembershipFactory
import com.dalrador.androidnative.core.util.LocaleUtils

class DFTTradeBuilder : BaseMockDataBuilder() {
    private var id: Int = 0
    private var tradeStatus: TradeStatus = TradeStatus.ACTIVE
    private var membershipIn: Membership = MockMembershipFactory.buildMockMembership(MockMembership.RANDOM.id)
    private var membershipOut: Membership = MockMembershipFactory.buildMockMembership(
        MockMembership.RANDOM.id
    )
    /**
     * Each add appends in call order, and duplicates are kept.
     */
    private var dftIn: MutableList<DFT> = ArrayList<DFT>()
    private var dftOut: MutableList<DFT> = ArrayList<DFT>()
    private var cashIn: Int = 0
    private var cashOut: Int = 0

    fun setId(id: Int): DFTTradeBuilder {
        this.id = id
        return this
    }

    fun setMembershipIn(value: Membership): DFTTradeBuilder {
        membershipIn = value
        return this
    }

    fun setMembershipOut(value: Membership): DFTTradeBuilder {
        membershipOut = value
        return this
    }

    fun addDFTIn(value: DFT): DFTTradeBuilder {
        dftIn.add(value)
        return this
    }

    fun addDFTOut(value: DFT): DFTTradeBuilder {
        dftOut.add(value)
        return this
    }

    fun setCashIn(value: Int): DFTTradeBuilder {
        cashIn = value
        return this
    }

    fun setCashOut(value: Int): DFTTradeBuilder {
        cashOut = value
        return this
    }

    /**
     * Returns nothing, so it cannot sit inside a chain. DFT lists and trade status keep their
     * earlier values.
     */
    fun setRandomData() {
        this.setId(randInt(10, 100))
        this.setMembershipIn(MockMembershipFactory.buildMockMembership(MockMembership.RANDOM.id))
        this.setMembershipOut(MockMembershipFactory.buildMockMembership(MockMembership.RANDOM.id))
        // Branch 0 sets cashIn to zero, 1 sets cashIn and 2 sets cashOut. The field a branch
        // leaves alone keeps its value, so an earlier setCashOut(500) survives branch 1 and yields
        // cash on both sides.
        when (randInt(0, 2)) {
            0 -> {
                this.cashIn = 0
            }
            1 -> this.cashIn = randInt(100, 999999)
            2 -> this.cashOut = randInt(100, 999999)
        }
    }

    fun build(): DFTTrade {
        val trade = DFTTrade()
        trade.id = id
        trade.tradeStatus = tradeStatus
        // Dates and the member listing are always left null.
        trade.createdDate = null
        trade.expirationDate = null
        trade.dftMemberListing = null
        trade.membershipIn = membershipIn
        trade.membershipOut = membershipOut
        // Copied into new arrays, so DFTs added to the builder after build do not show up in this
        // trade, though the DFT objects themselves are shared.
        trade.dftsIn = dftIn.toTypedArray()
        trade.dftsOut = dftOut.toTypedArray()
        trade.currency = LocaleUtils.getDefaultCurrency(null)
        trade.cashIn = cashIn
        trade.cashOut = cashOut
        // Both parties are always marked as having seen the trade.
        trade.seenByIn = true
        trade.seenByOut = true
        return trade
    }
}
