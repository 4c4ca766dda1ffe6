/*
 * Gson-mapped record of one device: its id, type, snake_case name, IP address and user agent
 * fields, uuid, and the membership it belongs to.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Device {
    public int id;

    public String type;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("ip_address")
    public String ipAddress;
    @SerializedName("user_agent")
    public String userAgent;
    public String uuid;

    @SerializedName("membership")
    public Membership membership;
}
