/*
 * Adds no members, so high-school team rows reuse the high-school player fields.
 */
package com.dalrador.androidnative.profile.models;

public class PGRankingsTeamsHighSchool extends PGRankingsPlayerHighSchool {

}
