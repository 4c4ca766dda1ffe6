/*
 * Paginated announcements, with paging fields inherited from BasePaginatedResponse and the items
 * in the data array, which stays null when the key is absent.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class AnnouncementsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Announcement[] data;

}
