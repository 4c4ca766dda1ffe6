/*
 * Maps the team-rankings response that lists ranking ids per age division. Divisions holds one
 * array per age key from 9U to 18U, each entry a Division with season year, date, title, rankingId
 * and division name, and divisionChoices lists the choices as plain strings.
 */
package com.dalrador.androidnative.profile.models;

import com.google.gson.annotations.SerializedName;

public class PGRankingsTeamsRankingIds {

    @SerializedName("divisions")
    public Divisions divisions;

    @SerializedName("division_choices")
    public String[] divisionChoices;

    /**
     * Java fields cannot start with a digit, so each age key such as 9U is renamed to u9 via
     * SerializedName. Gson skips any age key outside 9U to 18U because no field matches it.
     */
    public static class Divisions {
        @SerializedName("9U")
        public Division[] u9;
        @SerializedName("10U")
        public Division[] u10;
        @SerializedName("11U")
        public Division[] u11;
        @SerializedName("12U")
        public Division[] u12;
        @SerializedName("13U")
        public Division[] u13;
        @SerializedName("14U")
        public Division[] u14;
        @SerializedName("15U")
        public Division[] u15;
        @SerializedName("16U")
        public Division[] u16;
        @SerializedName("17U")
        public Division[] u17;
        @SerializedName("18U")
        public Division[] u18;
    }

    public static class Division {
        public String seasonYear;
        public String date;
        public String title;
        public String rankingId;
        public String division;
    }
}
