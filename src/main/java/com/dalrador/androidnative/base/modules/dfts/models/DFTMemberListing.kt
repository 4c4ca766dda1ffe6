/*
 * Holds a member's DFT listing, its owner and whether purchase or trade is accepted; Gson maps
 * snake_case keys onto both flags.
 */
package com.dalrador.androidnative.base.modules.dfts.models

import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.Membership
import com.google.gson.annotations.SerializedName

class DFTMemberListing {

    var dft : DFT? = null
    var owner : Membership? = null

    @SerializedName("accept_direct_purchase")
    var acceptDirectPurchase : Boolean = false

    @SerializedName("accept_trade")
    var acceptTrade : Boolean = false

}
