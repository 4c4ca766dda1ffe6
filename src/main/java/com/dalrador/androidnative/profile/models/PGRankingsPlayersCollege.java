/*
 * One row of college player rankings with school, class, conference, position and state, and a
 * Response that wraps a page of rows. Here rank is a String, unlike the draft-class model.
 */
package com.dalrador.androidnative.profile.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PGRankingsPlayersCollege {
    public String name;
    public String note;
    @SerializedName("collegeClass")
    public String collegeClass;
    @SerializedName("conference")
    public String conference;
    public int playerId;
    public String position;
    public String rank;
    public String state;
    public String school;
    public Boolean isSelected;

    public static class Response extends BasePaginatedResponse {
        public List<PGRankingsPlayersCollege> data;
    }
}
