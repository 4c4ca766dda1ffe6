/*
 * Models one DFT history entry and its paginated list response for Gson. Dates arrive as a nested
 * Datetime, and getStartDatetime pulls out the formatted start time. toString also uses that start
 * time.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse
import com.google.gson.annotations.SerializedName

class DFTHistory
{
    data class Thumbnails(
        @JvmField
        var large: String? = null,

        @JvmField
        var mobile: String? = null,

        @JvmField
        var medium: String? = null
    )

    class Response: BasePaginatedResponse()
    {
        @JvmField
        @SerializedName("data")
        var data: Array<DFTHistory>? = null
    }

    @JvmField
    @SerializedName("id")
    var id: Int? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("type")
    var type: String? = null

    @JvmField
    @SerializedName("cost")
    var cost: String? = null

    @JvmField
    @SerializedName("created")
    var created: Datetime? = null

    @JvmField
    @SerializedName("thumbnails")
    var thumbnails: Thumbnails? = null

    // Returns created.start.utcFormatted only when every link exists and the string is non-empty.
    // A null at any step, or an empty string, gives null.
    fun getStartDatetime(): String?
    {
        val start = created?.start
        if (start != null) {
            return if (start.utcFormatted != null && start.utcFormatted!!.isNotEmpty()) {
                start.utcFormatted
            } else {
                null
            }
        }

        return null
    }

    override fun toString(): String {
        // Prints the extracted start time instead of the whole created object. Thumbnails are
        // printed through the data class's own toString.
        return "DFTHistory(id=$id, name=$name, type=$type, cost=$cost, created=${getStartDatetime()}, thumbnails=$thumbnails)"
    }
}
