/*
 * Holds one user's membership in one community as parsed by Gson from server JSON: the membership
 * record, the community it belongs to, a large set of permission flags, walkthrough and
 * notification state, and rewards. The nested Walkthroughs, Notifications and Messages types are
 * non-static, so each instance is tied to an enclosing object, while Permissions is static and can
 * stand alone. The accessor methods at the bottom read from the membership and community sections
 * and turn a missing section into a fixed fallback: -1 for ids, false for the default flag, and
 * null for strings. The setters change the parsed membership in place and do nothing when it is
 * absent, so callers never need to check the sections for null themselves.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is public and mutable and has no initializer, so each one stays null until Gson
 * assigns it from a matching JSON key. The accessors below are the null-guarded way to read the
 * membership and community sections.
 */
public class DalradorMembership {
    /**
     * May be null when the response has no membership object. Every membership accessor below
     * checks for that before reading it or calling into it.
     */
    public Membership membership;
    /**
     * May be null just like membership. getCommunityId, getCommunityDisplayName and both icon
     * getters fall back to -1 or null in that case.
     */
    public Community community;
    public Permissions permissions;
    public Walkthroughs walkthroughs;
    public Notifications notifications;
    /**
     * Stays null, not an empty array, when the JSON has no rewards key, so code that loops over it
     * must check for null first.
     */
    public Reward[] rewards;

    /**
     * This is a non-static inner class, so an instance belongs to an enclosing DalradorMembership.
     * Gson fills it during parsing of the outer object.
     */
    public class Walkthroughs {
        /**
         * The annotation maps the snake_case JSON key onto the camelCase field. Without it Gson
         * would look for a key named initialWalkthrough and leave the field null.
         */
        @SerializedName("initial_walkthrough") public Walkthrough initialWalkthrough;
    }

    /**
     * Holds a total count plus a nested messages object with its own count, so the two numbers are
     * parsed separately and may differ. A missing count key leaves the int at 0, and a missing
     * messages key leaves messages null.
     */
    public class Notifications {
        /**
         * A primitive int, so "absent" and "zero" look the same once parsed.
         */
        public int count;
        public Messages messages;

        /**
         * Nested inside an inner class, so an instance is tied to a Notifications object, which in
         * turn is tied to a DalradorMembership.
         */
        public class Messages {
            /**
             * This count is separate from the outer Notifications.count and is also 0 when its key
             * is missing.
             */
            public int count;
        }
    }

    /**
     * Static, unlike the other nested types, so it can be created and parsed without a
     * DalradorMembership. Each flag maps one server permission key. A key missing from the JSON
     * leaves the flag false, so an absent permission counts as denied.
     */
    public static class Permissions {
        //region Permissions
        @SerializedName("read_admin_albums") public boolean readAdminAlbums;
        @SerializedName("read_admin_analytics") public boolean readAdminAnalytics;
        @SerializedName("read_admin_broadcasts") public boolean readAdminBroadcasts;
        @SerializedName("read_admin_community_roles") public boolean readAdminCommunityRoles;
        @SerializedName("read_admin_files") public boolean readAdminFiles;
        @SerializedName("read_admin_flags") public boolean readAdminFlags;
        @SerializedName("read_admin_invites") public boolean readAdminInvites;
        @SerializedName("read_albums") public boolean readAlbums;
        @SerializedName("read_any_content_stats") public boolean readAnyContentStats;
        @SerializedName("read_any_group") public boolean readAnyGroup;
        @SerializedName("read_any_rewards") public boolean readAnyRewards;
        @SerializedName("read_auctions") public boolean readAuctions;
        @SerializedName("read_checkins") public boolean readCheckins;
        @SerializedName("read_comment") public boolean readComment;
        @SerializedName("read_community_albums") public boolean readCommunityAlbums;
        @SerializedName("read_community_auctions") public boolean readCommunityAuctions;
        @SerializedName("read_community_broadcast") public boolean readCommunityBroadcast;
        @SerializedName("read_community_event") public boolean readCommunityEvent;
        @SerializedName("read_community_file") public boolean readCommunityFile;
        @SerializedName("read_community_listing") public boolean readCommunityListing;
        @SerializedName("read_community_poll") public boolean readCommunityPoll;
        @SerializedName("read_community_posts") public boolean readCommunityPosts;
        @SerializedName("read_community_streams") public boolean readCommunityStreams;
        @SerializedName("read_contact") public boolean readContact;
        @SerializedName("read_discussions") public boolean readDiscussions;
        @SerializedName("read_event") public boolean readEvent;
        @SerializedName("read_file") public boolean readFile;
        @SerializedName("read_groups") public boolean readGroups;
        @SerializedName("read_like") public boolean readLike;
        @SerializedName("read_listing") public boolean readListing;
        @SerializedName("read_members") public boolean readMembers;
        @SerializedName("read_message") public boolean readMessage;
        @SerializedName("read_own_content_stats") public boolean readOwnContentStats;
        @SerializedName("read_own_rewards") public boolean readOwnRewards;
        /**
         * Read together with readPGRankingsLimited and readPGRankingsNumber. The flags are
         * independent booleans, so the code here keeps no rule between them.
         */
        @SerializedName("read_pg_rankings") public boolean readPGRankings;
        @SerializedName("read_pg_rankings_limited") public boolean readPGRankingsLimited;
        /**
         * One of the few non-boolean entries in Permissions. It is an int, so a missing key gives
         * 0 rather than false, and a caller cannot tell 0 from an absent value.
         */
        @SerializedName("read_pg_rankings_number") public int readPGRankingsNumber;
        @SerializedName("read_pg_stats_academics_act") public boolean readPGStatsAcademicsACT;
        @SerializedName("read_pg_stats_academics_gpa") public boolean readPGStatsAcademicsGPA;
        @SerializedName("read_pg_stats_academics_high_school") public boolean readPGStatsAcademicsHighSchool;
        @SerializedName("read_pg_stats_academics_sat") public boolean readPGStatsAcademicsSAT;
        @SerializedName("read_pg_stats_address") public boolean readPGStatsAddress;
        /**
         * The field name keeps the underscore and numeric suffix of its JSON key, "address_2", so
         * it stays separate from readPGStatsAddress.
         */
        @SerializedName("read_pg_stats_address_2") public boolean readPGStatsAddress_2;
        @SerializedName("read_pg_stats_age_month") public boolean readPGStatsAgeMonth;
        @SerializedName("read_pg_stats_age_month_at_draft") public boolean readPGStatsAgeMonthAtDraft;
        @SerializedName("read_pg_stats_age_year") public boolean readPGStatsAgeYear;
        @SerializedName("read_pg_stats_age_year_at_draft") public boolean readPGStatsAgeYearAtDraft;
        @SerializedName("read_pg_stats_bats") public boolean readPGStatsBats;
        @SerializedName("read_pg_stats_best_pic") public boolean readPGStatsBestPic;
        @SerializedName("read_pg_stats_best_single_game_stats") public boolean readPGStatsBestSingleGameStats;
        @SerializedName("read_pg_stats_career_progression") public boolean readPGStatsCareerProgression;
        @SerializedName("read_pg_stats_cell_phone") public boolean readPGStatsCellPhone;
        @SerializedName("read_pg_stats_city") public boolean readPGStatsCity;
        @SerializedName("read_pg_stats_coach_email") public boolean readPGStatsCoachEmail;
        @SerializedName("read_pg_stats_coach_name") public boolean readPGStatsCoachName;
        @SerializedName("read_pg_stats_coach_phone") public boolean readPGStatsCoachPhone;
        @SerializedName("read_pg_stats_commitment") public boolean readPGStatsCommitment;
        @SerializedName("read_pg_stats_country") public boolean readPGStatsCountry;
        @SerializedName("read_pg_stats_date_of_birth") public boolean readPGStatsDateOfBirth;
        @SerializedName("read_pg_stats_draft_date") public boolean readPGStatsDraftDate;
        @SerializedName("read_pg_stats_email") public boolean readPGStatsEmail;
        @SerializedName("read_pg_stats_fall_team") public boolean readPGStatsFallTeam;
        @SerializedName("read_pg_stats_family_athletic_history_dad") public boolean readPGStatsFamilyAthleticHistoryDad;
        @SerializedName("read_pg_stats_family_athletic_history_mom") public boolean readPGStatsFamilyAthleticHistoryMom;
        @SerializedName("read_pg_stats_family_college_dad") public boolean readPGStatsFamilyCollegeDad;
        @SerializedName("read_pg_stats_family_college_mom") public boolean readPGStatsFamilyCollegeMom;
        @SerializedName("read_pg_stats_family_dad") public boolean readPGStatsFamilyDad;
        @SerializedName("read_pg_stats_family_mom") public boolean readPGStatsFamilyMom;
        @SerializedName("read_pg_stats_family_occupation_dad") public boolean readPGStatsFamilyOccupationDad;
        @SerializedName("read_pg_stats_family_occupation_mom") public boolean readPGStatsFamilyOccupationMom;
        @SerializedName("read_pg_stats_first_name") public boolean readPGStatsFirstName;
        @SerializedName("read_pg_stats_grad_year") public boolean readPGStatsGradYear;
        @SerializedName("read_pg_stats_has_glasses_or_contacts") public boolean readPGStatsHasGlassesOrContacts;
        @SerializedName("read_pg_stats_height") public boolean readPGStatsHeight;
        @SerializedName("read_pg_stats_home_phone") public boolean readPGStatsHomePhone;
        @SerializedName("read_pg_stats_last_name") public boolean readPGStatsLastName;
        @SerializedName("read_pg_stats_last_tournament_team") public boolean readPGStatsLastTournamentTeam;
        @SerializedName("read_pg_stats_latest_showcase_report") public boolean readPGStatsLatestShowcaseReport;
        @SerializedName("read_pg_stats_national_position") public boolean readPGStatsNationalPosition;
        @SerializedName("read_pg_stats_national_position_rank") public boolean readPGStatsNationalPositionRank;
        @SerializedName("read_pg_stats_national_rank") public boolean readPGStatsNationalRank;
        @SerializedName("read_pg_stats_note") public boolean readPGStatsNote;
        @SerializedName("read_pg_stats_other_position") public boolean readPGStatsOtherPosition;
        @SerializedName("read_pg_stats_other_sports") public boolean readPGStatsOtherSports;
        @SerializedName("read_pg_stats_pg_grade") public boolean readPGStatsPgGrade;
        @SerializedName("read_pg_stats_player_id") public boolean readPGStatsPlayerId;
        @SerializedName("read_pg_stats_pocket_radar") public boolean readPGStatsPocketRadar;
        @SerializedName("read_pg_stats_primary_position") public boolean readPGStatsPrimaryPosition;
        @SerializedName("read_pg_stats_season_batting_stats") public boolean readPGStatsSeasonBattingStats;
        @SerializedName("read_pg_stats_season_pitching_stats") public boolean readPGStatsSeasonPitchingStats;
        @SerializedName("read_pg_stats_special_events") public boolean readPGStatsSpecialEvents;
        @SerializedName("read_pg_stats_state") public boolean readPGStatsState;
        @SerializedName("read_pg_stats_state_position") public boolean readPGStatsStatePosition;
        @SerializedName("read_pg_stats_state_position_rank") public boolean readPGStatsStatePositionRank;
        @SerializedName("read_pg_stats_state_rank") public boolean readPGStatsStateRank;
        @SerializedName("read_pg_stats_summer_team") public boolean readPGStatsSummerTeam;
        @SerializedName("read_pg_stats_throws") public boolean readPGStatsThrows;
        @SerializedName("read_pg_stats_velos") public boolean readPGStatsVelos;
        @SerializedName("read_pg_stats_verified") public boolean readPGStatsVerified;
        @SerializedName("read_pg_stats_weight") public boolean readPGStatsWeight;
        @SerializedName("read_pg_stats_zip") public boolean readPGStatsZip;
        @SerializedName("read_pages") public boolean readPages;
        @SerializedName("read_pg_team_about_us") public boolean readPgTeamAboutUs;
        @SerializedName("read_pg_team_all_tournament_players") public boolean readPgTeamAllTournamentPlayers;
        @SerializedName("read_pg_team_associated_year") public boolean readPgTeamAssociatedYear;
        @SerializedName("read_pg_team_city") public boolean readPgTeamCity;
        @SerializedName("read_pg_team_classification") public boolean readPgTeamClassification;
        @SerializedName("read_pg_team_division") public boolean readPgTeamDivision;
        @SerializedName("read_pg_team_events") public boolean readPgTeamEvents;
        @SerializedName("read_pg_team_membership_year") public boolean readPgTeamMembershipYear;
        @SerializedName("read_pg_team_name") public boolean readPgTeamName;
        @SerializedName("read_pg_team_national_rank") public boolean readPgTeamNationalRank;
        @SerializedName("read_pg_team_organization_name") public boolean readPgTeamOrganizationName;
        @SerializedName("read_pg_team_players") public boolean readPgTeamPlayers;
        @SerializedName("read_pg_team_qualification") public boolean readPgTeamQualification;
        @SerializedName("read_pg_team_recent_commits") public boolean readPgTeamRecentCommits;
        @SerializedName("read_pg_team_region") public boolean readPgTeamRegion;
        @SerializedName("read_pg_team_regional_rank") public boolean readPgTeamRegionalRank;
        @SerializedName("read_pg_team_state") public boolean readPgTeamState;
        @SerializedName("read_pg_team_stats") public boolean readPgTeamStats;
        @SerializedName("read_poll") public boolean readPoll;
        @SerializedName("read_post_only_followers") public boolean readPostOnlyFollowers;
        @SerializedName("read_replies") public boolean readReplies;
        @SerializedName("read_sponsors") public boolean readSponsors;
        @SerializedName("read_status") public boolean readStatus;
        @SerializedName("read_streams") public boolean readStreams;
        @SerializedName("read_streams_chat") public boolean readStreamsChat;
        @SerializedName("read_topics") public boolean readTopics;
        @SerializedName("read_topics_vote") public boolean readTopicsVote;

        /**
         * The write_ keys start here. Like the read_ flags, each one is its own boolean with a
         * false default, and holding a write flag does not set the matching read flag.
         */
        @SerializedName("write_admin_albums") public boolean writeAdminAlbums;
        @SerializedName("write_admin_broadcast_facebook") public boolean writeAdminBroadcastFacebook;
        @SerializedName("write_admin_broadcast_twitter") public boolean writeAdminBroadcastTwitter;
        @SerializedName("write_admin_broadcasts") public boolean writeAdminBroadcasts;
        @SerializedName("write_admin_community_roles") public boolean writeAdminCommunityRoles;
        @SerializedName("write_admin_facebook_connect") public boolean writeAdminFacebookConnect;
        @SerializedName("write_admin_featured_content") public boolean writeAdminFeaturedContent;
        @SerializedName("write_admin_files") public boolean writeAdminFiles;
        @SerializedName("write_admin_flags") public boolean writeAdminFlags;
        @SerializedName("write_admin_invites") public boolean writeAdminInvites;
        @SerializedName("write_admin_posts") public boolean writeAdminPosts;
        @SerializedName("write_admin_settings") public boolean writeAdminSettings;
        @SerializedName("write_admin_streams") public boolean writeAdminStreams;
        @SerializedName("write_admin_topics") public boolean writeAdminTopics;
        @SerializedName("write_admin_topics_mod") public boolean writeAdminTopicsMod;
        @SerializedName("write_admin_twitter_connect") public boolean writeAdminTwitterConnect;
        @SerializedName("write_albums") public boolean writeAlbums;
        @SerializedName("write_auctions") public boolean writeAuctions;
        @SerializedName("write_auctions_bids") public boolean writeAuctionsBids;
        @SerializedName("write_checkins") public boolean writeCheckins;
        @SerializedName("write_comment") public boolean writeComment;
        @SerializedName("write_comment_without_approval") public boolean writeCommentWithoutApproval;
        @SerializedName("write_contact") public boolean writeContact;
        @SerializedName("write_contact_mute") public boolean writeContactMute;
        @SerializedName("write_discussions") public boolean writeDiscussions;
        @SerializedName("write_event") public boolean writeEvent;
        @SerializedName("write_event_tag_community_roles") public boolean writeEventTagCommunityRoles;
        @SerializedName("write_file") public boolean writeFile;
        @SerializedName("write_flagged_content") public boolean writeFlaggedContent;
        @SerializedName("write_group_post") public boolean writeGroupPost;
        @SerializedName("write_groups") public boolean writeGroups;
        @SerializedName("write_like") public boolean writeLike;
        @SerializedName("write_listing") public boolean writeListing;
        @SerializedName("write_members_invites") public boolean writeMembersInvites;
        @SerializedName("write_message") public boolean writeMessage;
        @SerializedName("write_own_followers") public boolean writeOwnFollowers;
        @SerializedName("write_own_following") public boolean writeOwnFollowing;
        @SerializedName("write_own_group_members") public boolean writeOwnGroupMembers;
        @SerializedName("write_poll") public boolean writePoll;
        @SerializedName("write_post_facebook") public boolean writePostFacebook;
        /**
         * writePostLimited, writePostLimitedDays and writePostLimitedNumber are all parsed as
         * booleans, so none of them carries a day count or a post count.
         */
        @SerializedName("write_post_limited") public boolean writePostLimited;
        @SerializedName("write_post_limited_days") public boolean writePostLimitedDays;
        @SerializedName("write_post_limited_number") public boolean writePostLimitedNumber;
        @SerializedName("write_post_share") public boolean writePostShare;
        @SerializedName("write_post_tag_community_roles") public boolean writePostTagCommunityRoles;
        @SerializedName("write_post_twitter") public boolean writePostTwitter;
        @SerializedName("write_post_without_approval") public boolean writePostWithoutApproval;
        @SerializedName("write_privacy_messages") public boolean writePrivacyMessages;
        @SerializedName("write_replies") public boolean writeReplies;
        @SerializedName("write_settings") public boolean writeSettings;
        @SerializedName("write_settings_avatar") public boolean writeSettingsAvatar;
        @SerializedName("write_settings_cover_photo") public boolean writeSettingsCoverPhoto;
        @SerializedName("write_status") public boolean writeStatus;
        @SerializedName("write_streams") public boolean writeStreams;
        @SerializedName("write_streams_archive") public boolean writeStreamsArchive;
        @SerializedName("write_streams_chat") public boolean writeStreamsChat;
        @SerializedName("write_streams_limited") public boolean writeStreamsLimited;
        /**
         * The only String in Permissions, so a missing key leaves it null rather than false. Any
         * numeric interval has to be parsed by the caller, which must handle null and text that is
         * not a number.
         */
        @SerializedName("write_streams_limited_seconds_interval") public String writeStreamsLimitedSecondsInterval;
        @SerializedName("write_topics_vote") public boolean writeTopicsVote;
        @SerializedName("write_vote") public boolean writeVote;
        //endregion permissions
    }

    /**
     * Returns -1 when there is no membership object, so callers can tell "no membership" apart
     * from any real id. A membership whose id field was missing in the JSON returns that int's
     * default of 0, not -1.
     */
    public int getMembershipId() {
        if (membership != null) {
            return membership.id;
        }
        return -1;
    }

    /**
     * An empty string is turned into null as well. For example, community.name of "" returns null,
     * the same as a missing community, so callers only need to check one "no name" value.
     */
    public String getCommunityDisplayName() {
        if (community != null && community.name != null && !community.name.isEmpty()) {
            return community.name;
        }
        return null;
    }

    /**
     * getAvatar() on the membership is called once for the null check and again for the result.
     * Unlike the name getters, an empty string from it is passed through unchanged and not turned
     * into null.
     */
    public String getMembershipAvatar() {
        if(membership != null && membership.getAvatar() != null) {
            return membership.getAvatar();
        }
        return null;
    }

    /**
     * Stores the Avatar object directly on the membership, and getMembershipAvatar later reads it
     * back as a String through getAvatar(). When membership is null the call is silently ignored,
     * so the new avatar is dropped without any error.
     */
    public void setMembershipAvatar(Avatar avatar) {
        if(membership != null) {
            membership.avatar = avatar;
        }
    }

    /**
     * Follows the same pattern as getMembershipAvatar. Null from the membership or from
     * getCoverPhoto() gives null, and any other value, including an empty string, is returned as
     * is.
     */
    public String getMembershipCoverPhoto() {
        if(membership != null && membership.getCoverPhoto() != null) {
            return membership.getCoverPhoto();
        }
        return null;
    }

    //<editor-fold desc="Community Field Accessors">
    public String getCommunityAvatar() {
        // The community avatar is the community's appIcon field. A missing community, a null icon
        // or an empty icon all give null, so "" never reaches image loading.
        if(community != null && community.appIcon != null && !community.appIcon.isEmpty()) {
            return community.appIcon;
        }
        return  null;
    }
    public String getCommunityAvatarBW() {
        // The same three-way null and empty check as getCommunityAvatar, applied to the
        // black-and-white icon field appIconBw. Each icon is checked separately, so one can be
        // null while the other is set.
        if(community != null && community.appIconBw != null && !community.appIconBw.isEmpty()) {
            return community.appIconBw;
        }
        return  null;
    }

    //</editor-fold>

    //<editor-fold desc="Membership Field Accessors">
    public boolean isDefaultMembership() {
        // A missing membership is reported as not default, so the result is false both when the
        // flag is false and when there is nothing to check.
        if(membership != null) {
            return membership.isDefault;
        }
        return false;
    }

    /**
     * Changes only this in-memory object, and has no effect when membership is null. In that case
     * isDefaultMembership keeps returning false even right after a call with true.
     */
    public void setIsDefaultMembership(boolean isDefault) {
        if(membership != null) {
            membership.isDefault = isDefault;
        }
    }

    /**
     * Uses the same -1 fallback as getMembershipId, so a missing community and a missing
     * membership produce the same sentinel from their respective getters.
     */
    public int getCommunityId() {
        if(community != null) {
            return community.id;
        }
        return -1;
    }

    /**
     * Reads the displayName field directly and turns an empty string into null, matching
     * getCommunityDisplayName. It differs from getMembershipTitle, which uses a getter and passes
     * "" through.
     */
    public String getMembershipDisplayName(){
        if(membership != null && membership.displayName != null && !membership.displayName.isEmpty()) {
            return membership.displayName;
        }
        return null;
    }

    /**
     * Goes through getTitle() rather than a field, calling it twice, and returns null only when
     * the membership or that getter's result is null.
     */
    public String getMembershipTitle(){
        if(membership != null && membership.getTitle() != null) {
            return membership.getTitle();
        }
        return null;
    }

    /**
     * Returns whatever getCommunityRole() gives as a String, or null when there is no membership.
     * An empty role string is not turned into null here.
     */
    public String getMembershipRole() {
        if(membership != null && membership.getCommunityRole() != null) {
            return membership.getCommunityRole();
        }
        return null;
    }

    //</editor-fold>

}
