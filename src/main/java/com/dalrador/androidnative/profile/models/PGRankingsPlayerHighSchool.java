/*
 * One row of high-school player rankings, with rank, position, state, physical data, team, college
 * commitments and draft fields. The nested Response carries a page of such rows on top of
 * BasePaginatedResponse, and the college and high-school team models extend this class unchanged.
 */
package com.dalrador.androidnative.profile.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class PGRankingsPlayerHighSchool {

    public Integer rankSort;
    public String rank;
    public Integer positionRank;
    public String position;
    public String state;
    public Integer stateRank;
    public String name;
    public String hometown;
    public String height;
    public Integer weight;
    public String batsThrows;
    public Integer lastTournamentTeamId;
    public String lastTournamentTeamName;
    public Boolean lastTeamVisible;
    public String twoYearCollegeCommit;
    public Integer twoYearCollegeCommitId;
    public String fourYearCollegeCommit;
    public Integer fourYearCollegeCommitId;
    public String note;
    public String highschool;
    public String travelTeam;
    public String mlbDrafted;
    public String mlbDebuted;
    /**
     * Primitive, so a missing playerId reads as 0 rather than null, unlike the boxed fields around
     * it.
     */
    public int playerId;
    /**
     * Boxed, so it stays null until set, and callers must check for null before unboxing it.
     */
    public Boolean isSelected;

    public static class Response extends BasePaginatedResponse {
        public List<PGRankingsPlayerHighSchool> data;
    }
}
