package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Event;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A response from the events endpoint request. Contains all the event objects fetched.
 */
public class EventsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Event[] data;

    /**
     * Left null when no featured event is sent.
     */
    @SerializedName("featured_event")
	public Event featuredEvent;

	@Override
	public String toString() {
		// Prints only data, not featuredEvent or paginator. If data is null this prints
		// "data=null".
		return "EventsResponse{" +
				"data=" + Arrays.toString(data) +
				'}';
	}
}
