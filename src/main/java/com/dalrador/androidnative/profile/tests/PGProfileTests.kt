/*
 * Holds static switches and helpers for mock profile data. These are read-only flags, a test
 * membership id, a property that builds a mock profile on each read, and a helper that sets every
 * listed player stats and team read permission on a membership. All members sit in the companion
 * object, and the @JvmField and @JvmStatic annotations expose them to Java as static members. The
 * permission helper's result depends entirely on the private constant allowAllStatsPermission.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.DalradorMembership
import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile

class PGProfileTests {

    companion object {
        @JvmField
        val isInjectMockPlayerInfoEnabled: Boolean = false
        @JvmField
        val isUseTestMembershipIdEnabled: Boolean = false
        /**
         * This is the one value setMockPGPermissions writes to every flag. Changing it to false
         * would make the helper revoke every listed permission instead of granting it.
         */
        private const val allowAllStatsPermission: Boolean = true
        private const val injectMockPlayerInfo: Boolean = false
        private const val useTestMembershipId = false

        /**
         * This private const is reachable from outside only through getTestMembershipId.
         */
        private const val testMembershipId: Int = 340859

        @JvmStatic
        val mockProfileStats: PerfectGameProfile
        get() = PGMockProfileFactory.buildMockProfile()

        @JvmStatic
        fun getTestMembershipId(): Int {
            return testMembershipId
        }

        /**
         * Gives a membership every PG stats and team read permission set to
         * allowAllStatsPermission. A null input gets a new DalradorMembership; otherwise the passed
         * object is changed in place and returned.
         */
        @JvmStatic
        fun setMockPGPermissions(dalradorMembership: DalradorMembership?): DalradorMembership {
            // The elvis operator is applied first to the membership and then to its permissions.
            // An existing Permissions object is reused, so any of its fields not assigned below
            // keep their earlier values. A missing Permissions object is replaced by a new one
            // before the flags are written.
            return (dalradorMembership ?: DalradorMembership()).apply {
                permissions = (permissions ?: DalradorMembership.Permissions())
                        .apply {
                    // Each flag is set only if it has a line here. A Permissions field without a
                    // matching assignment keeps whatever value it already had.
                    readPGStatsPlayerId = allowAllStatsPermission
                    readPGStatsVerified = allowAllStatsPermission
                    readPGStatsFirstName = allowAllStatsPermission
                    readPGStatsLastName = allowAllStatsPermission
                    readPGStatsBestPic = allowAllStatsPermission
                    readPGStatsDateOfBirth = allowAllStatsPermission

                    readPGStatsHasGlassesOrContacts = allowAllStatsPermission
                    readPGStatsOtherSports = allowAllStatsPermission

                    readPGStatsAgeYear = allowAllStatsPermission
                    readPGStatsAgeMonth = allowAllStatsPermission

                    readPGStatsAgeYearAtDraft = allowAllStatsPermission
                    readPGStatsAgeMonthAtDraft = allowAllStatsPermission
                    readPGStatsDraftDate = allowAllStatsPermission

                    readPGStatsGradYear = allowAllStatsPermission
                    readPGStatsPgGrade = allowAllStatsPermission

                    readPGStatsPrimaryPosition = allowAllStatsPermission
                    readPGStatsOtherPosition = allowAllStatsPermission

                    readPGStatsBats = allowAllStatsPermission
                    readPGStatsThrows = allowAllStatsPermission
                    readPGStatsHeight = allowAllStatsPermission
                    readPGStatsWeight = allowAllStatsPermission
                    readPGStatsNote = allowAllStatsPermission

                    readPGStatsLastTournamentTeam = allowAllStatsPermission
                    readPGStatsSummerTeam = allowAllStatsPermission
                    readPGStatsFallTeam = allowAllStatsPermission

                    readPGStatsCoachName = allowAllStatsPermission
                    readPGStatsCoachPhone = allowAllStatsPermission
                    readPGStatsCoachEmail = allowAllStatsPermission

                    readPGStatsFamilyMom = allowAllStatsPermission
                    readPGStatsFamilyDad = allowAllStatsPermission
                    readPGStatsFamilyAthleticHistoryDad = allowAllStatsPermission
                    readPGStatsFamilyAthleticHistoryMom = allowAllStatsPermission
                    readPGStatsFamilyCollegeMom = allowAllStatsPermission
                    readPGStatsFamilyCollegeDad = allowAllStatsPermission
                    readPGStatsFamilyOccupationDad = allowAllStatsPermission
                    readPGStatsFamilyOccupationMom = allowAllStatsPermission

                    readPGStatsAcademicsGPA = allowAllStatsPermission
                    readPGStatsAcademicsACT = allowAllStatsPermission
                    readPGStatsAcademicsSAT = allowAllStatsPermission
                    readPGStatsAcademicsHighSchool = allowAllStatsPermission

                    readPGStatsLatestShowcaseReport = allowAllStatsPermission

                    readPGStatsCity = allowAllStatsPermission
                    readPGStatsState = allowAllStatsPermission
                    readPGStatsAddress = allowAllStatsPermission
                    readPGStatsAddress_2 = allowAllStatsPermission
                    readPGStatsZip = allowAllStatsPermission
                    readPGStatsCountry = allowAllStatsPermission
                    readPGStatsHomePhone = allowAllStatsPermission
                    readPGStatsCellPhone = allowAllStatsPermission
                    readPGStatsEmail = allowAllStatsPermission
                    readPGStatsCommitment = allowAllStatsPermission

                    readPGStatsBestSingleGameStats = allowAllStatsPermission
                    readPGStatsSeasonPitchingStats = allowAllStatsPermission
                    readPGStatsSeasonBattingStats = allowAllStatsPermission

                    readPGStatsVelos = allowAllStatsPermission
                    readPGStatsPocketRadar = allowAllStatsPermission
                    readPGStatsCareerProgression = allowAllStatsPermission

                    readPGStatsSpecialEvents = allowAllStatsPermission
                    readPGStatsStateRank = allowAllStatsPermission
                    readPGStatsStatePositionRank = allowAllStatsPermission
                    readPGStatsStatePosition = allowAllStatsPermission
                    readPGStatsNationalPosition = allowAllStatsPermission
                    readPGStatsNationalPositionRank = allowAllStatsPermission
                    readPGStatsNationalRank = allowAllStatsPermission

                    // The team read flags get the same constant, so one call sets both the player
                    // stats flags above and these team flags.
                    readPgTeamName = allowAllStatsPermission
                    readPgTeamCity = allowAllStatsPermission
                    readPgTeamState = allowAllStatsPermission
                    readPgTeamAboutUs = allowAllStatsPermission
                    readPgTeamDivision = allowAllStatsPermission
                    readPgTeamOrganizationName = allowAllStatsPermission
                    readPgTeamMembershipYear = allowAllStatsPermission
                    readPgTeamAssociatedYear = allowAllStatsPermission
                    readPgTeamNationalRank = allowAllStatsPermission
                    readPgTeamRegionalRank = allowAllStatsPermission
                    readPgTeamRegion = allowAllStatsPermission
                    readPgTeamClassification = allowAllStatsPermission
                    readPgTeamQualification = allowAllStatsPermission
                    readPgTeamEvents = allowAllStatsPermission
                    readPgTeamStats = allowAllStatsPermission
                    readPgTeamPlayers = allowAllStatsPermission
                    readPgTeamRecentCommits = allowAllStatsPermission
                    readPgTeamAllTournamentPlayers = allowAllStatsPermission
                }
            }

        }
    }
}
