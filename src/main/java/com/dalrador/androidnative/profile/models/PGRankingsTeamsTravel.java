/*
 * One travel-team ranking row, with overall and regional rank, team name, city, state, logo and
 * ids, all kept as strings, and a Response that holds a page of rows.
 */
package com.dalrador.androidnative.profile.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class PGRankingsTeamsTravel {
    public String rankSort;
    public String rank;
    public String regionRank;
    public String teamName;
    public String teamCity;
    public String teamState;
    public String rankId;
    public String teamId;
    public String logo;
    public Boolean isSelected;

    public static class Response extends BasePaginatedResponse {
        public List<PGRankingsTeamsTravel> data;
    }
}
