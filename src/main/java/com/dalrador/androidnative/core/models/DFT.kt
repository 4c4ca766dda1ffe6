/*
 * Describes one DFT record and the paginated response that carries a page of them, in the shape
 * Gson expects. Each SerializedName ties a property to its JSON key. Response.data holds the
 * page's items beside whatever BasePaginatedResponse contains. Every field is nullable, so a key
 * missing from the JSON leaves null. The class has no logic of its own.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse
import com.google.gson.annotations.SerializedName

class DFT
{
    // Being a data class gives value equality and a readable toString over the three URLs.
    data class Thumbnails(
        @JvmField
        var large: String? = null,

        @JvmField
        var mobile: String? = null,

        @JvmField
        var medium: String? = null
    )

    // An inner class, so each instance belongs to a DFT. The created, availableFrom and
    // availableTo fields all use this type.
    inner class Datetime
    {
        @JvmField
        var created: UtcDatetime? = null

        @JvmField
        var updated: UtcDatetime? = null
    }

    class Response: BasePaginatedResponse()
    {
        @JvmField
        @SerializedName("data")
        var data: Array<DFT>? = null
    }

    @JvmField
    @SerializedName("timezone")
    var timezone: String? = null

    @SerializedName("thumbnails")
    var thumbnails: Thumbnails? = null

    // Typed as String, unlike the Boolean openToOffersOrTrades, so the raw JSON value is kept as
    // text.
    @JvmField
    @SerializedName("show_on_profile")
    var showOnProfile: String? = null

    @SerializedName("serial_number")
    var serialNumber: String? = null

    @JvmField
    @SerializedName("serial")
    var serial: String? = null

    @JvmField
    @SerializedName("rarity")
    var rarity: String? = null

    @JvmField
    @SerializedName("open_to_offers_or_trades")
    var openToOffersOrTrades: Boolean? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("initial_points_value")
    var initialPointsValue: Int? = null

    @JvmField
    @SerializedName("id")
    var id: Int? = null

    @JvmField
    @SerializedName("current_listing_id")
    var currentListingId: Int? = null

    @JvmField
    @SerializedName("created")
    var created: Datetime? = null

    @JvmField
    @SerializedName("associated_community")
    var associatedCommunity: Int? = null

    @JvmField
    @SerializedName("available_from")
    var availableFrom: Datetime? = null

    @JvmField
    @SerializedName("available_to")
    var availableTo: Datetime? = null

    @JvmField
    @SerializedName("holding_period")
    var holdingPeriod: Int? = null

    @JvmField
    @SerializedName("description")
    var description: String? = null

    // Has no SerializedName, so Gson matches it to the JSON key series by field name.
    var series: String? = null

    @JvmField
    @SerializedName("series_name")
    var seriesName: String? = null
}
