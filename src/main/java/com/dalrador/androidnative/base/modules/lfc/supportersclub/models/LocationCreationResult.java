/*
 * Gson-mapped holder for a location creation reply, carrying the is_primary, location_id and
 * photo_1 fields.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.models;

import com.google.gson.annotations.SerializedName;

public class LocationCreationResult {
    @SerializedName("is_primary") public Boolean isPrimary;
    @SerializedName("location_id") public String locationId;
    @SerializedName("photo_1") public String photo_1;
}
