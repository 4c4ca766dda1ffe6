/*
 * Holds a team's profile as a data class where every property has a default, so it can be built
 * from any subset of named arguments.
 */
package com.dalrador.androidnative.core.models

data class PGTeamProfile(
    val name: String = "",
    val city: String = "",
    val state: String = "",
    val aboutUs: String = "",
    val division: String = "",
    val organizationId: Int = -1,
    val organizationName: String = "",
    val membershipYear: String = "",
    val assocYear: Int = -1,
    var nationalRank: String = "",
    var regionalRank: String = "",
    var region: String = "",
    val rankingVersionId: String = "",
    val classification: String = "",
    val qualification: String = ""
)
