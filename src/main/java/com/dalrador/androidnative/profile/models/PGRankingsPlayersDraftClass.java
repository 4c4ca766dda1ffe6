/*
 * One row of draft-class player rankings, with each field mapped by SerializedName to the JSON key
 * of the same name, plus a Response for a paged list.
 */
package com.dalrador.androidnative.profile.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PGRankingsPlayersDraftClass {
    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("collegeClass")
    public String collegeClass;

    @SerializedName("conference")
    public String conference;

    @SerializedName("playerId")
    public int playerId;

    @SerializedName("position")
    public String position;

    /**
     * Unlike the college model's String rank, this is an int, so a missing value reads as 0.
     */
    @SerializedName("rank")
    public int rank;

    @SerializedName("state")
    public String state;

    @SerializedName("school")
    public String school;
    
    /**
     * Has no SerializedName, unlike the fields above, so Gson maps it by the field name.
     */
    public Boolean isSelected;

    public static class Response extends BasePaginatedResponse {
        public List<PGRankingsPlayersDraftClass> data;
    }
}
