/*
 * Adds no members, so college team rows reuse the high-school player fields.
 */
package com.dalrador.androidnative.profile.models;

public class PGRankingsTeamsCollege extends PGRankingsPlayerHighSchool {

}
