package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Device;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The response from the device end point containing a list of all the
 * the devices that have been logged in to this particular user.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class DeviceResponse extends BasePaginatedResponse {

    // The devices from "data". Left null if the key is missing.
    @SerializedName("data")
    public List<Device> data;
}
