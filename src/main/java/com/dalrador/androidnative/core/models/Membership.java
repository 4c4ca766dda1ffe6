/*
 * Holds one account's profile as Gson binds it from JSON. Snake_case keys reach Java fields
 * through SerializedName, and fields without that annotation bind under their own names. Nested
 * classes mirror nested JSON objects: cover photo, social networks, subscription, a deep
 * player-profile tree and a statistics tree of counters. The getters give a null-tolerant view of
 * that raw data. They turn missing or empty strings into null and missing counters into zero, so
 * callers need not walk the nested objects. The class also acts as suggested content, passing its
 * id, display name, small avatar and follow flag through the interface and into a separate model
 * object.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A plain data holder with public, mutable fields. The getters read those fields on every call and
 * cache nothing, so a direct write to a field shows up in the next getter result.
 */
public class Membership implements com.dalrador.androidnative.core.interfaces.SuggestedContent {
	/**
	 * A primitive int, so it reads 0 when the key is absent. It is also the id that
	 * getSuggestedContentId reports.
	 */
	public int id;
	public Avatar avatar;
	public String address;
	public String birthday;
    /**
     * Primitive booleans here and below stay false when the key is absent, so "missing" and
     * "false" cannot be told apart.
     */
    @SerializedName("can_act_as_community")
    public boolean canActAsCommunity;
	@SerializedName("can_block")
	public boolean canBlock;
	@SerializedName("can_follow")
	public boolean canFollow;
	public String city;
	@SerializedName("community_role")
	public String communityRole;
	@SerializedName("community_role_image")
	public String communityRoleImage;
	@SerializedName("community_role_upgradable_to")
	public Role communityRoleUpgradableTo;
	@SerializedName("content_type")
	public String contentType;
	public String country;
	@SerializedName("cover_photo")
	public CoverPhoto coverPhoto;
	/**
	 * The JSON key is a Java keyword, so the field carries a different name and the annotation
	 * maps it back.
	 */
	@SerializedName("default")
	public boolean isDefault;
	/**
	 * Integer wrappers such as this one stay null when the key is absent. This one has no
	 * null-safe getter, so callers must check it before unboxing.
	 */
	@SerializedName("device_limit")
	public Integer deviceLimit;
	@SerializedName("display_name")
	public String displayName;
	@SerializedName("email_address")
	public String emailAddress;
	@SerializedName("first_name")
	public String firstName;
	public String gender;
	public String info;
	@SerializedName("is_blocked")
	public boolean isBlocked;
	@SerializedName("is_following")
	public boolean isFollowing;
	@SerializedName("is_muted")
	public boolean isMuted;
	@SerializedName("is_payment_required")
	public boolean isPaymentRequired;
    @SerializedName("last_group_joined_id")
    public Integer lastGroupJoinedId;
	@SerializedName("last_name")
	public String lastName;
	public Networks networks;
	@SerializedName("perfect_game_profile")
	public PerfectGameProfile perfectGameProfile;
	@SerializedName("phone_number")
	public String phoneNumber;
	@SerializedName("phone_number_ext")
	public String phoneNumberExt;
	/**
	 * Read through getPointsBalance, which turns a null value into 0.
	 */
	@SerializedName("points_balance")
	public Integer pointsBalance;
	public String state;
	public Stream stream;
	public Streaming streaming;
	@SerializedName("stripe_access_token")
	public String stripeAccessToken;
	/**
	 * Arrays stay null, not empty, when the key is absent.
	 */
	public Reward[] rewards;
	/**
	 * The key "subscription_plan" binds to a field named for the current subscription, of type
	 * CurrentSubscription.
	 */
	@SerializedName("subscription_plan")
	public CurrentSubscription currentSubscription;
	public String[] tags;
	public String title;
	public String type;
	public String url;
	@SerializedName("date_joined")
	public DateJoined dateJoined;
	/**
	 * The JSON key "membership" binds here, into AccountMembership rather than into another
	 * Membership.
	 */
	@SerializedName("membership")
	public AccountMembership accountMembership;
	@SerializedName("primary_location")
	public MembershipLocation primaryLocation;
	@SerializedName("zip_code")
	public String zipCode;

    @SerializedName("supporting")
    public Supporter supporting;
    @SerializedName("supporter_code")
    public String supporterCode;

	public Statistics statistics;

	/**
	 * Changing the display name also changes getSuggestedContentTitle and any SuggestedContent
	 * built after this call.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Walks coverPhoto, then image, then universal. A null at any level, or an empty string at the
	 * end, yields null.
	 */
	public String getCoverPhoto() {
		if (this.coverPhoto != null && this.coverPhoto.image != null && this.coverPhoto.image.universal != null && !this.coverPhoto.image.universal.isEmpty()) {
			return this.coverPhoto.image.universal;
		} else {
			return null;
		}
	}

	/**
	 * Only overwrites an image that already exists. If coverPhoto or image is null, the call does
	 * nothing and getCoverPhoto keeps returning null. Passing "" also makes getCoverPhoto return
	 * null.
	 */
	public void setCoverPhoto(String coverPhoto) {
		if (this.coverPhoto != null && this.coverPhoto.image != null) {
			this.coverPhoto.image.universal = coverPhoto;
		}
	}

	/**
	 * Returns the large avatar URL, with null standing in for both an absent and an empty value.
	 */
	public String getAvatar() {
		if (this.avatar != null && this.avatar.large != null && !this.avatar.large.isEmpty()) {
			return this.avatar.large;
		} else {
			return null;
		}
	}

	/**
	 * Same rule as getAvatar, applied to the small URL.
	 */
	public String getSmallAvatar() {
		if (this.avatar != null && this.avatar.small != null && !this.avatar.small.isEmpty()) {
			return this.avatar.small;
		} else {
			return null;
		}
	}

	/**
	 * Same rule as getAvatar, applied to the original URL.
	 */
	public String getOriginalAvatar() {
		if (this.avatar != null && this.avatar.original != null && !this.avatar.original.isEmpty()) {
			return this.avatar.original;
		} else {
			return null;
		}
	}

	/**
	 * Only the large URL is read, so the result always equals getAvatar.
	 */
	public String getLargestAvatar() {
		if (this.avatar != null) {
			if (this.avatar.large != null && !this.avatar.large.isEmpty()) {
				return this.avatar.large;
			} 
		}

		return null;
	}

	/**
	 * Joins the non-empty parts in a fixed order: address, city, state, zip. For example "12 Main
	 * St", "Springfield", "IL", "62701" gives "12 Main St, Springfield IL, 62701".
	 */
	public String getFormattedAddress() {
		String userFullAddress = "";
		if (this.address != null && !this.address.isEmpty()) {
			userFullAddress += this.address;
		}
		if (this.city != null && !this.city.isEmpty()) {
			// A separator is added only when something precedes it, so a lone city gives
			// "Springfield" and only state plus zip gives "IL, 62701". Commas go before city and
			// zip, and a space goes before state.
			if (!userFullAddress.isEmpty()) {
				userFullAddress += ", ";
			}
			userFullAddress += this.city;
		}
		if (this.state != null && !this.state.isEmpty()) {
			if (!userFullAddress.isEmpty()) {
				userFullAddress += " ";
			}
			userFullAddress += this.state;
		}
		if (this.zipCode != null && !this.zipCode.isEmpty()) {
			if (!userFullAddress.isEmpty()) {
				userFullAddress += ", ";
			}
			userFullAddress += this.zipCode;
		}
		// With every part null or empty this returns "", not null, unlike the other string getters
		// in this class.
		return userFullAddress;
	}

	/**
	 * This getter and the title and community-role getters below map an empty string to null, so
	 * callers need only a null check.
	 */
	public String getInfo() {
		if (this.info != null && !this.info.isEmpty()) {
			return this.info;
		} else {
			return null;
		}
	}

	public String getTitle() {
		if (this.title != null && !this.title.isEmpty()) {
			return this.title;
		} else {
			return null;
		}
	}

	public String getCommunityRole() {
		if (this.communityRole != null && !this.communityRole.isEmpty()) {
			return this.communityRole;
		} else {
			return null;
		}
	}

	public String getCommunityRoleImage() {
		if (this.communityRoleImage != null && !this.communityRoleImage.isEmpty()) {
			return this.communityRoleImage;
		} else {
			return null;
		}
	}

	/**
	 * Unboxes the wrapper only after the null check. An absent balance therefore reads as 0
	 * instead of throwing NullPointerException.
	 */
	public int getPointsBalance() {
		if (this.pointsBalance != null) {
			return this.pointsBalance;
		} else {
			return 0;
		}
	}

	/**
	 * Each counter getter checks statistics and its sub-block before reading the primitive count,
	 * so an absent block and a zero count both return 0.
	 */
	public int getPostCount() {
		if (this.statistics != null && this.statistics.posts != null) {
			return this.statistics.posts.count;
		}

		return 0;
	}

	public int getFileCount() {
		if (this.statistics != null && this.statistics.files != null) {
			return this.statistics.files.count;
		}

		return 0;
	}

	public int getStreamCount() {
		if (this.statistics != null && this.statistics.streams != null) {
			return this.statistics.streams.count;
		}

		return 0;
	}

	public int getListingCount() {
		if (this.statistics != null && this.statistics.listings != null) {
			return this.statistics.listings.count;
		}

		return 0;
	}

	public int getGroupCount() {
		if (this.statistics != null && this.statistics.groups != null) {
			return this.statistics.groups.count;
		}

		return 0;
	}

	public int getFollowingCount() {
		if (this.statistics != null && this.statistics.following != null) {
			return this.statistics.following.count;
		}

		return 0;
	}

	public int getFollowerCount() {
		if (this.statistics != null && this.statistics.followers != null) {
			return this.statistics.followers.count;
		}

		return 0;
	}

	public int getAlbumCount() {
		if (this.statistics != null && this.statistics.albums != null) {
			return this.statistics.albums.count;
		}

		return 0;
	}

	public int getCheckinCount() {
		if (this.statistics != null && this.statistics.checkins != null) {
			return this.statistics.checkins.count;
		}

		return 0;
	}

	public int getEventCount() {
		if (this.statistics != null && this.statistics.events != null) {
			return this.statistics.events.count;
		}

		return 0;
	}

	// Like helpers

	public int getLikesReceived() {
		// Every level of the likes tree may be missing, so each one is null-checked before the
		// next is read. The first missing level gives 0.
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.received != null) {
			return this.statistics.likes.received.count;
		}
		return 0;
	}

	public int getLikesGiven() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.given != null) {
			return this.statistics.likes.given.count;
		}
		return 0;
	}

	public int getAlbumLikesReceived() {
		// Album likes sit one level deeper, under likes.albums, with received and given beside a
		// further content block.
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.albums != null && this.statistics.likes.albums.received != null) {
			return this.statistics.likes.albums.received.count;
		}
		return 0;
	}

	public int getAlbumLikesGiven() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.albums != null && this.statistics.likes.albums.given != null) {
			return this.statistics.likes.albums.given.count;
		}
		return 0;
	}

	public int getAlbumContentLikesReceived() {
		// Content likes are the deepest path: statistics, likes, albums, content, then received or
		// given. That makes five null checks before count.
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.albums != null && this.statistics.likes.albums.content != null && this.statistics.likes.albums.content.received != null) {
			return this.statistics.likes.albums.content.received.count;
		}
		return 0;
	}

	public int getAlbumContentLikesGiven() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.albums != null && this.statistics.likes.albums.content != null && this.statistics.likes.albums.content.given != null) {
			return this.statistics.likes.albums.content.given.count;
		}
		return 0;
	}

	public int getPostLikesGiven() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.posts != null && this.statistics.likes.posts.given != null) {
			return this.statistics.likes.posts.given.count;
		}
		return 0;
	}

	public int getPostLikesReceived() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.posts != null && this.statistics.likes.posts.received != null) {
			return this.statistics.likes.posts.received.count;
		}
		return 0;
	}

	public int getCommentLikesGiven() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.comments != null && this.statistics.likes.comments.given != null) {
			return this.statistics.likes.comments.given.count;
		}
		return 0;
	}

	public int getCommentLikesReceived() {
		if (this.statistics != null && this.statistics.likes != null && this.statistics.likes.comments != null && this.statistics.likes.comments.received!= null) {
			return this.statistics.likes.comments.received.count;
		}
		return 0;
	}

	@Override
	public int getSuggestedContentId() {
		return this.id;
	}

	@Override
	public String getSuggestedContentTitle() {
		// Passes displayName through unchanged, so the title can be null or empty.
		return this.displayName;
	}

	@Override
	public String getSuggestedContentDescription() {
		// Always null, since no description field is mapped for a membership.
		return null;
	}

	@Override
	public String getSuggestedContentAvatar() {
		// Returns the raw small URL, so an empty string comes back as "" here, whereas
		// getSmallAvatar returns null for it.
		return this.avatar != null ? this.avatar.small : null;
	}

	@Override
	public boolean isFollowed() {
		return this.isFollowing;
	}

	@Override
	public SuggestedContent getSuggestedContent() {
		// Builds a new snapshot object on each call from the interface getters. Later changes to
		// this membership do not reach snapshots already built. The unqualified return type
		// resolves to the model class in this package, while the implemented interface, which has
		// the same simple name, is written with its full path.
		return new com.dalrador.androidnative.core.models.SuggestedContent(this.getSuggestedContentId(), this.getSuggestedContentTitle(), this.getSuggestedContentDescription(), this.getSuggestedContentAvatar(), this.isFollowed());
	}

	/**
	 * Non-static inner classes such as this one hold a reference to an enclosing Membership. They
	 * cannot be created with new outside an instance.
	 */
	public class Streaming {
		public Duration duration;

		public class Duration {
			/**
			 * Reads 0 when the duration block has no total.
			 */
			public int total;
		}
	}

	/**
	 * Both values stay as the strings received. Nothing here parses them into dates.
	 */
	public class DateJoined {
		public String utc;
		@SerializedName("utc_formatted")
		public String utcFormatted;
	}

	/**
	 * Role flags for the account within the membership block. Each one is false when absent.
	 */
	public class AccountMembership {
		public Invitation invitation;
		@SerializedName("is_admin")
		public boolean isAdmin;
		@SerializedName("is_member")
		public boolean isMember;
		@SerializedName("is_owner")
		public boolean isOwner;

		public class Invitation {
			/**
			 * The invitation key is kept as an opaque string.
			 */
			public String key;
		}
	}

	/**
	 * setMobile is false when absent. The image is read and written only through getCoverPhoto and
	 * setCoverPhoto.
	 */
	public class CoverPhoto {
		public Image image;
		public Position position;
		@SerializedName("set_mobile")
		public boolean setMobile;

		public class Position {
			public Web web;

			public class Web {
				/**
				 * A primitive int, so a missing vertical offset reads as 0.
				 */
				public int y;
			}
		}

		public class Image {
			public String universal;
		}
	}

	/**
	 * Each network block can be null on its own; inside a present block, connected is false when
	 * absent.
	 */
	public class Networks {
		public Facebook facebook;
		public Twitter twitter;
		public YouTube youtube;

		public class Facebook {
			public boolean connected;
		}

		public class Twitter {
			public boolean connected;
		}

		public class YouTube {
			public boolean connected;
		}
	}

	/**
	 * Static, so it can be built without an enclosing Membership, unlike the inner classes above.
	 */
	public static class CurrentSubscription {
		@SerializedName("is_active")
		public boolean isActive;
		/**
		 * The keys "product" and "price" bind to SubscriptionPlan and to its nested PlanOption
		 * type.
		 */
		@SerializedName("product")
		public SubscriptionPlan subscriptionPlan;
		@SerializedName("price")
		public SubscriptionPlan.PlanOption planOption;
		@SerializedName("sku")
		public String skuId;
		@SerializedName("subscription_type")
		public String subscriptionType;
		@SerializedName("subscription_on_hold")
		public boolean subscriptionOnHold;
		@SerializedName("subscription_paused")
		public boolean subscriptionPaused;
		/**
		 * The key "subscription_token" binds to a field named token.
		 */
		@SerializedName("subscription_token")
		public String token;
	}

	/**
	 * A static class with its own id and isMuted, separate from the outer Membership's id and
	 * isMuted.
	 */
	public static class Stream {
		public int id;
		@SerializedName("is_muted")
		public boolean isMuted;
		public String key;
		public String url;
	}

	/**
	 * A static tree that mirrors the player-profile JSON. Most scalars are strings, even
	 * numeric-looking ones such as ages and academic scores, so callers parse them themselves.
	 */
	public static class PerfectGameProfile {
        @SerializedName("player_info")
        public PlayerInfo playerInfo;
        @SerializedName("family")
        public Family family;
        @SerializedName("commitment")
        public Commitment commitment;
        @SerializedName("rankings")
        public Rankings rankings;
        @SerializedName("has_glasses_contacts")
        public String hasGlassesContacts;
        @SerializedName("other_sports")
        public String otherSports;
        @SerializedName("sections")
        public Sections sections;

        public static class PlayerInfo {
            @SerializedName("pg_grade")
            public Float PGGrade;
            @SerializedName("academics")
            public Academics academics;
            @SerializedName("age_month")
            public String ageMonth;
            @SerializedName("age_month_at_draft")
            public String ageMonthAtDraft;
            @SerializedName("age_year")
            public String ageYear;
            @SerializedName("age_year_at_draft")
            public String ageYearAtDraft;
            @SerializedName("bats")
            public String bats;
            @SerializedName("best_pic")
            public String bestPic;
            @SerializedName("contact_info")
            public ContactInfo contactInfo;
            @SerializedName("date_of_birth")
            public String dateOfBirth;
            @SerializedName("draft_date")
            public String draftDate;
            @SerializedName("verified")
            public Boolean verified;
            @SerializedName("first_name")
            public String firstName;
            @SerializedName("grad_year")
            public Integer gradYear;
            @SerializedName("height")
            public String height;
            @SerializedName("highschool")
            public String highSchool;
            @SerializedName("last_name")
            public String lastName;
            @SerializedName("latest_showcase_report")
            public LatestShowcaseReport latestShowcaseReport;
            @SerializedName("note")
            public String note;
            @SerializedName("other_position")
            public String otherPosition;
            @SerializedName("player_id")
            public Integer playerId;
            @SerializedName("primary_position")
            public String primaryPosition;
            @SerializedName("team_info")
            public TeamInfo teamInfo;
            /**
             * The JSON key is a Java keyword, so the field is renamed and the annotation binds it.
             */
            @SerializedName("throws")
            public String throwsHanded;
            @SerializedName("weight")
            public Integer weight;

            /**
             * Every field is an unparsed string; address2 maps the "address_2" key.
             */
            public static class ContactInfo {
                @SerializedName("address")
                public String address;
                @SerializedName("address_2")
                public String address2;
                @SerializedName("city")
                public String city;
                @SerializedName("state")
                public String state;
                @SerializedName("country")
                public String country;
                @SerializedName("zip")
                public String zip;
                @SerializedName("email")
                public String email;
                @SerializedName("cell_phone")
                public String cellPhone;
                @SerializedName("home_phone")
                public String homePhone;
            }

            public static class LatestShowcaseReport {
                @SerializedName("event_name")
                public String eventName;
                @SerializedName("report")
                public String report;
            }

            public static class Academics {
                @SerializedName("act")
                public String act;
                @SerializedName("gpa")
                public String gpa;
                @SerializedName("highschool")
                public String highschool;
                @SerializedName("sat")
                public String sat;
            }

            public static class TeamInfo {
                @SerializedName("coach_info")
                public CoachInfo coachInfo;
                @SerializedName("fall_team")
                public String fallTeam;
                @SerializedName("last_touranment_team")
                public String lastTournamentTeam;
                @SerializedName("summer_team")
                public String summerTeam;

                public static class CoachInfo {
                    @SerializedName("email")
                    public String email;
                    @SerializedName("name")
                    public String name;
                    @SerializedName("phone")
                    public String phone;
                }
            }
        }

        public static class Family {
            @SerializedName("mom")
            public String mom;
            @SerializedName("dad")
            public String dad;
            @SerializedName("college_mom")
            public String collegeMom;
            @SerializedName("college_dad")
            public String collegeDad;
            @SerializedName("occupation_mom")
            public String occupationMom;
            @SerializedName("occupation_dad")
            public String occupationDad;
            @SerializedName("athletic_history_mom")
            public String athleticHistoryMom;
            @SerializedName("athletic_history_dad")
            public String athleticHistoryDad;
        }

        public static class Commitment {
            @SerializedName("image")
            public String collegeImageUrl;
            @SerializedName("name")
            public String college;
        }

        /**
         * The two overallRank fields differ in type: a String in National and an Integer in State.
         * Code that reads both must treat them separately.
         */
        public static class Rankings {
            @SerializedName("national")
            public National national;
            @SerializedName("state")
            public State state;

            public static class National {
                @SerializedName("overall_rank")
                public String overallRank;
                @SerializedName("position_rank")
                public Integer positionRank;
                @SerializedName("position")
                public String position;
            }

            public static class State {
                @SerializedName("overall_rank")
                public Integer overallRank;
                @SerializedName("state")
                public String stateName;
                @SerializedName("position_rank")
                public Integer positionRank;
                @SerializedName("position")
                public String position;
            }
        }

        /**
         * Each list is null, not empty, when its key is absent. bestSingleGameStats is a single
         * object, not an array.
         */
        public static class Sections {
            @SerializedName("pg_event_results")
            public PGEventResults[] eventResults;
            @SerializedName("diamond_kinetics")
            public DiamondKinetics[] diamondKinetics;
            @SerializedName("pocket_radar")
            public PocketRadar[] pocketRadar;
            @SerializedName("percentile_rankings")
            public PercentileRankings[] percentileRankings;
            @SerializedName("special_events")
            public SpecialEvents[] specialEvents;
            @SerializedName("season_batting_stats")
            public SeasonBattingStats[] seasonBattingStats;
            @SerializedName("season_pitching_stats")
            public SeasonPitchingStats[] seasonPitchingStats;
            @SerializedName("best_single_game_stats")
            public BestSingleGameStats bestSingleGameStats;
            @SerializedName("career_progression")
            public CareerProgression[] careerProgression;

            /**
             * Entries carry rank and top as Float and the counts as Integer, all of them null when
             * absent.
             */
            public static class PGEventResults {
                @SerializedName("ties")
                public Integer ties;
                @SerializedName("date")
                public String date;
                @SerializedName("top")
                public Float top;
                @SerializedName("worse")
                public Integer worse;
                @SerializedName("rank")
                public Float rank;
                @SerializedName("total")
                public Integer total;
                @SerializedName("year")
                public Integer year;
                @SerializedName("type")
                public String type;
                @SerializedName("measurement")
                public String measurement;

                /**
                 * Mixing Float and int promotes the conditional to float. When top is null the 0
                 * branch is chosen without unboxing, so the result is 0.0f. When top is 2.5 the
                 * result is 2.5f, boxed again.
                 */
                public Float getTop() {
                    return this.top != null ? this.top : 0;
                }

                public String getType() {
                    // Gives "" in place of null, so callers can compare or display it without a
                    // null check.
                    return this.type != null ? this.type : "";
                }
            }

            /**
             * This class and the next two share one shape, fields and keys alike. They have no
             * common base type, so code reading them handles each class separately.
             */
            public static class DiamondKinetics {
                @SerializedName("ties")
                public Integer ties;
                @SerializedName("date")
                public String date;
                @SerializedName("top")
                public Float top;
                @SerializedName("worse")
                public Integer worse;
                @SerializedName("average")
                public Float average;
                @SerializedName("rank")
                public Float rank;
                @SerializedName("total")
                public Integer total;
                @SerializedName("year")
                public Integer year;
                @SerializedName("type")
                public String type;
                @SerializedName("measurement")
                public String measurement;
            }

            public static class PocketRadar {
                @SerializedName("ties")
                public Integer ties;
                @SerializedName("date")
                public String date;
                @SerializedName("top")
                public Float top;
                @SerializedName("worse")
                public Integer worse;
                @SerializedName("average")
                public Float average;
                @SerializedName("rank")
                public Float rank;
                @SerializedName("total")
                public Integer total;
                @SerializedName("year")
                public Integer year;
                @SerializedName("type")
                public String type;
                @SerializedName("measurement")
                public String measurement;
            }

            public static class PercentileRankings {
                @SerializedName("ties")
                public Integer ties;
                @SerializedName("date")
                public String date;
                @SerializedName("top")
                public Float top;
                @SerializedName("worse")
                public Integer worse;
                @SerializedName("average")
                public Float average;
                @SerializedName("rank")
                public Float rank;
                @SerializedName("total")
                public Integer total;
                @SerializedName("year")
                public Integer year;
                @SerializedName("type")
                public String type;
                @SerializedName("measurement")
                public String measurement;
            }

            public static class SpecialEvents {
                /**
                 * These keys are camelCase, unlike the snake_case keys elsewhere, and "eventLink"
                 * binds to eventLinkUrl.
                 */
                @SerializedName("eventName")
                public String eventName;
                @SerializedName("eventLink")
                public String eventLinkUrl;
            }

            /**
             * No annotations, so each JSON key must match the field name exactly, including case,
             * as in "b1" or "obp".
             */
            public static class SeasonBattingStats {
                public String season;
                public Integer gp;
                public Integer ab;
                public Integer pa;
                public Integer r;
                public Integer b1;
                public Integer b2;
                public Integer b3;
                public Integer hr;
                public Integer rbi;
                public Integer sb;
                public Integer bb;
                public Float avg;
                public Float obp;
                public Float ops;
            }

            public static class SeasonPitchingStats {
                public String season;
                public Integer k;
                public Float era;
                public Integer w;
                public Integer l;
                public Float ip;
                public Integer h;
                public Integer er;
                public Integer bb;
                public Float whip;
            }

            /**
             * sortOrder arrives as an Integer. Nothing in these classes sorts by it; callers order
             * the arrays themselves.
             */
            public static class BestSingleGameStats {
                @SerializedName("batting_stats")
                public BattingStats[] battingStats;
                @SerializedName("pitching_stats")
                public PitchingStats[] pitchingStats;

                public static class BattingStats {
                    @SerializedName("date")
                    public String date;
                    @SerializedName("score")
                    public String score;
                    @SerializedName("versus")
                    public String versus;
                    @SerializedName("sortOrder")
                    public Integer sortOrder;
                }

                public static class PitchingStats {
                    @SerializedName("date")
                    public String date;
                    @SerializedName("score")
                    public String score;
                    @SerializedName("versus")
                    public String versus;
                    @SerializedName("sortOrder")
                    public Integer sortOrder;
                }
            }

            /**
             * Its getters replace null strings with "" and parse the date on demand.
             */
            public static class CareerProgression {
                @SerializedName("date")
                public String date;
                @SerializedName("stat")
                public String stat;
                @SerializedName("measurement")
                public String measurement;
                @SerializedName("type")
                public String type;

                /**
                 * Gives "" in place of null, the same rule getType and getMeasurement follow.
                 */
                public String getStat() {
                    return this.stat != null ? this.stat : "";
                }

                /**
                 * Parses month/day/year in the US locale, so "03/15/2021" becomes midnight on 15
                 * March 2021 in the device's default time zone. Null or empty input returns null
                 * without parsing.
                 */
                public Date getDate() {
                    if (this.date != null && !this.date.isEmpty()) {
                        // A new formatter is made on each call because SimpleDateFormat is not
                        // thread-safe, so one shared instance could not be used from several
                        // threads. It is lenient by default, so "13/01/2021" rolls over to 1
                        // January 2022.
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        try {
                            return formatter.parse(this.date);
                        } catch (ParseException e) {
                            // A parse failure prints the trace and falls through to the same null
                            // that empty input returns, so callers cannot tell the two apart.
                            e.printStackTrace();
                        }
                    }

                    return null;
                }

                public String getType() {
                    return this.type != null ? this.type : "";
                }

                public String getMeasurement() {
                    return this.measurement != null ? this.measurement : "";
                }
            }
        }
    }

    public class Following {
        public int count;
    }

    /**
     * Each sub-block holds one primitive count. The counter getters on Membership are the
     * null-tolerant way to read them.
     */
    public class Statistics {
        public Followers followers;

        public class Followers {
            public int count;
        }

        public Following following;

        public class Following {
            public int count;
        }

        public Files files;

        public class Files {
            public int count;
        }

        public Streams streams;

        public class Streams {
            public int count;
        }

        public Posts posts;

        public class Posts {
            public int count;
        }

        public Listings listings;

        public class Listings {
            public int count;
        }

        public Groups groups;

        public class Groups {
            public int count;
        }

        public Albums albums;

        public class Albums {
            public int count;
        }

        public Checkins checkins;

        public class Checkins {
            public int count;
        }

        public Events events;

        public class Events {
            public int count;
        }

        /**
         * Likes split into received and given at the top level and again under albums, posts and
         * comments. Albums has a further content level. Every Received and Given class has the
         * same single count field.
         */
        public StatLikes likes;

        public class StatLikes {
            public Received received;

            public class Received {
                public int count;
            }

            public Given given;

            public class Given {
                public int count;
            }

            public Albums albums;

            public class Albums {
                public Received received;

                public class Received {
                    public int count;
                }

                public Given given;

                public class Given {
                    public int count;
                }

                public Content content;

                public class Content {
                    public Received received;

                    public class Received {
                        public int count;
                    }

                    public Given given;

                    public class Given {
                        public int count;
                    }
                }
            }

            public Posts posts;

            public class Posts {
                public Received received;

                public class Received {
                    public int count;
                }

                public Given given;

                public class Given {
                    public int count;
                }
            }

            public Comments comments;

            public class Comments {
                public Received received;

                public class Received {
                    public int count;
                }

                public Given given;

                public class Given {
                    public int count;
                }
            }
        }
    }

    /**
     * fromMembership and toMembership are full Membership objects, so a supporter relation nests
     * two more profiles, each of which may carry its own supporting block.
     */
    public class Supporter {
    	public int id;
    	@SerializedName("is_active")
		public boolean isActive;
		/**
		 * The creation time stays the raw string received; nothing here parses it.
		 */
		public String created;
		@SerializedName("from_membership")
		public Membership fromMembership;
		@SerializedName("to_membership")
		public Membership toMembership;
    }
}
