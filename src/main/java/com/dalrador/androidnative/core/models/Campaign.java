/*
 * Gson model of a sponsored campaign: id, URL, outgoing_url link, sponsoring membership and text.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Campaign {

    public int id;

    public String url;

    @SerializedName(value = "outgoing_url")
    public String outgoingUrl;

    public Membership sponsor;

    public Text text;

}
