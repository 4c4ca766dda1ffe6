/*
 * Mutable shipping address where SerializedName maps snake_case keys to properties, for example
 * street_address to addressLine1 and is_default to isDefault.
 */
package com.dalrador.androidnative.core.models

import com.google.gson.annotations.SerializedName

data class ShippingInformation(
    var city: String = "",
    var state: String = "",
    var country: String = "",
    var zip: String = "",
    @SerializedName("full_name") var fullName: String = "",
    @SerializedName("street_address") var addressLine1: String = "",
    @SerializedName("street_address_2") var addressLine2: String = "",
    @SerializedName("is_default") var isDefault: Boolean = false
)
