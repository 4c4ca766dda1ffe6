/*
 * Models a trade between two memberships as read by Gson, and works out how the current member
 * sees it. Most helpers come in two forms: one takes a Membership, and the other reads
 * Dalrador.membership?.membership and returns false when that is null. Direction depends on role.
 * For the listing owner, membershipIn marks an incoming offer and membershipOut an outgoing one;
 * for anyone else the two swap.
 */
package com.dalrador.androidnative.base.modules.dfts.models

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.Datetime
import com.dalrador.androidnative.core.models.Membership
import com.google.gson.annotations.SerializedName

class DFTTrade {

    var id : Int = 0

    @SerializedName("membership_in")
    var membershipIn : Membership? = null

    @SerializedName("membership_out")
    var membershipOut : Membership? = null

    @SerializedName("seen_by_in")
    var seenByIn : Boolean = false

    @SerializedName("seen_by_out")
    var seenByOut : Boolean = false

    @SerializedName("dfts_in")
    var dftsIn : Array<DFT> = arrayOf()

    @SerializedName("dfts_out")
    var dftsOut : Array<DFT> = arrayOf()

    @SerializedName("dft_member_listing")
    var dftMemberListing : DFTMemberListing? = null

    /**
     * Stays UNKNOWN when the JSON has no status key, since Gson builds this class through its
     * no-argument constructor.
     */
    @SerializedName("status")
    var tradeStatus : TradeStatus = TradeStatus.UNKNOWN

    @SerializedName("cash_in")
    var cashIn : Int = 0

    @SerializedName("cash_out")
    var cashOut : Int = 0

    var currency : String? = null

    @SerializedName("created")
    var createdDate : Datetime? = null

    @SerializedName("expiration_date")
    var expirationDate : Datetime? = null

    //Computed

    fun isSelfListingMember(self : Membership): Boolean {
        // A null listing or owner compares as id 0, which matches only a member whose id is 0.
        return (dftMemberListing?.owner?.id ?: 0) == self.id
    }

    fun isSelfListingMember() : Boolean {
        Dalrador.membership?.membership?.let {
            return isSelfListingMember(it)
        }

        return false
    }

    /**
     * Example: if member 5 owns the listing and membershipIn has id 5, the result is true. If
     * member 5 does not own it, only a membershipOut id of 5 gives true.
     */
    fun isIncomingOffer(self : Membership) : Boolean {
        if (isSelfListingMember(self)) {
            if (self.id == membershipIn?.id)
                return true
        } else {
            if (self.id == membershipOut?.id)
                return true
        }

        return false
    }

    fun isIncomingOffer() : Boolean {
        Dalrador.membership?.membership?.let {
            return isIncomingOffer(it)
        }
        return false
    }

    /**
     * Mirrors isIncomingOffer with In and Out swapped; a member on neither side gets false from
     * both.
     */
    fun isOutgoingOffer(self : Membership) : Boolean {
        if (isSelfListingMember(self)) {
            if (self.id == membershipOut?.id)
                return true
        } else {
            if (self.id == membershipIn?.id)
                return true
        }

        return false
    }

    fun isOutgoingOffer() : Boolean {
        Dalrador.membership?.membership?.let {
            return isOutgoingOffer(it)
        }
        return false
    }

    /**
     * For the listing owner it reports seenByIn, and for anyone else seenByOut.
     */
    fun isSeen(self : Membership) :Boolean
            = if (isSelfListingMember(self)) seenByIn else seenByOut

    fun isSeen() :Boolean {
        Dalrador.membership?.membership?.let {
            return isSeen(it)
        }

        return false
    }

    //TODO
    fun isExpired() : Boolean {
        return false
    }

    //TODO
    fun isExpiringSoon() : Boolean {
        if (isExpired())
            return false

        return false
    }

    //TODO
    fun isPaymentPending() : Boolean {
        return false
    }


}
