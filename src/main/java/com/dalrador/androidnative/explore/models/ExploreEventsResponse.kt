/*
 * A paged events reply that adds the JSON "data" array of events and a "featured_event" to the
 * paging fields of BasePaginatedResponse. Either field stays null when it is missing from the
 * reply.
 */
package com.dalrador.androidnative.explore.models

import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse
import com.google.gson.annotations.SerializedName

class ExploreEventsResponse : BasePaginatedResponse() {
    @SerializedName("data")
    @JvmField
    var data: Array<Event>? = null
    @SerializedName("featured_event")
    @JvmField
    var featuredEvent: Event? = null
}
