/*
 * One rankings row of player details held as strings, with an int rank and a selection flag.
 */
package com.dalrador.androidnative.core.models;

public class RankingsTableViewRowModel {

    public int rank;
    public String playername;
    public String pos;
    public String lastplayed;
    public String hometown;
    public String highschool;
    public String commitment;
    public String travelteam;
    public boolean isSelected;

}
