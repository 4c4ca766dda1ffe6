/*
 * One rankings version with name, id, year and two date strings. The id comes from the capitalised
 * JSON key Id.
 */
package com.dalrador.androidnative.profile.models;

import com.google.gson.annotations.SerializedName;

public class PGRankingsPlayersVersions {
    @SerializedName("name")
    public String name;
    @SerializedName("date")
    public String dateUTC;
    @SerializedName("Id")
    public int id;
    @SerializedName("dateString")
    public String dateString;
    @SerializedName("year")
    public int year;
}
