/*
 * Gson model of a community and its configuration: branding images, domain, registration and
 * visibility flags, payment keys, support contacts, terms, location, walkthroughs, currencies and
 * a tier that lists enabled features. Nested classes mirror nested JSON objects, and several
 * optional settings use boxed types so a missing key stays null rather than false or 0. Feature
 * checks go through hasFeature against tier.features, and username visibility through
 * settings.profile. rigCommunitySettings builds default settings with every profile flag on when
 * none were parsed.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.google.gson.annotations.SerializedName;

public class Community {

    public class Stream {
        public String key;
        public String url;
    }

    /**
     * Boxed, so an absent max_live_stream_limit reads as null, not 0.
     */
    public class Streams {

        @SerializedName(value = "max_live_stream_limit")
        public Integer maxLiveStreamLimit;
    }

    /**
     * Each permission is a Boolean, so null means the key was missing or null in the JSON; callers
     * must handle null as well as true and false.
     */
    public class Permissions {

        @SerializedName(value = "can_users_connect_facebook")
        public Boolean canUsersConnectFacebook;

        @SerializedName(value = "can_users_connect_twitter")
        public Boolean canUsersConnectTwitter;

        @SerializedName(value = "can_users_create_groups")
        public Boolean canUsersCreateGroups;

        @SerializedName(value = "requires_comment_approval")
        public Boolean requiresCommentApproval;

        @SerializedName(value = "requires_post_approval")
        public Boolean requiresPostApproval;
    }

    public class Social {
        public Boolean facebook;
        public Boolean twitter;
    }

    public class Terms {
        public String version;
        public String url;
    }

    public class Support {
        public String email;

        @SerializedName(value = "phone_number")
        public String phoneNumber;
    }

    public class Walkthroughs {

        @SerializedName(value = "initial_walkthrough")
        public Walkthrough initialWalkthrough;
    }

    /**
     * Payment settings: the community's account id and publishable key, a separate
     * dalrador_publishable_key, and a flag that is false unless the JSON sets it.
     */
    public class Stripe {

        @SerializedName(value = "account_id")
        public String accountId;

        @SerializedName(value = "publishable_key")
        public String publishableKey;

        @SerializedName(value = "use_dalrador_stripe_for_store")
        public boolean useDalradorStripeForStore = false;

        @SerializedName(value = "dalrador_publishable_key")
        public String dalradorPublishableKey;

        @SerializedName(value = "statement_descriptor")
        public String statementDescriptor;
    }

    public class RedirectTo {
        public String type;
        public Integer id;
    }

    public class Settings {

        /**
         * Every visibility flag is a primitive boolean, so any key missing from the JSON reads as
         * false.
         */
        public class Profile {

            @SerializedName(value = "is_profile_url_shown")
            public boolean isProfileUrlShown;

            @SerializedName(value = "is_profile_title_shown")
            public boolean isProfileTitleShown;

            @SerializedName(value  = "is_profile_phone_number_shown")
            public boolean isProfilePhoneNumberShown;

            @SerializedName(value = "is_profile_address_shown")
            public boolean isProfileAddressShown;

            @SerializedName(value = "is_profile_gender_shown")
            public boolean isProfileGenderShown;

            @SerializedName(value = "is_profile_info_shown")
            public boolean isProfileInfoShown;

            @SerializedName(value = "is_profile_stats_shown")
            public boolean isProfileStatsShown;

            @SerializedName(value = "is_profile_community_role_shown")
            public boolean isProfileCommunityRoleShown;

            @SerializedName(value = "is_profile_birthday_shown")
            public boolean isProfileBirthdayShown;

            @SerializedName(value = "is_profile_email_address_shown")
            public boolean isProfileEmailAddressShown;

            @SerializedName(value = "is_profile_tags_shown")
            public boolean isProfileTagsShown;

            @SerializedName(value = "is_profile_state_shown")
            public boolean isProfileStateShown;

            @SerializedName(value = "is_profile_zip_shown")
            public boolean isProfileZipShown;

            @SerializedName(value = "is_profile_display_username_shown")
            public boolean isProfileDisplayUsernameShown;

            @SerializedName(value = "is_profile_city_shown")
            public boolean isProfileCityShown;

            /**
             * Sets all fifteen visibility flags to true; a flag added to Profile must also be set
             * here, or rigged defaults will leave it false.
             */
            public void setAllToTrue() {
                isProfileStatsShown = true;
                isProfileCommunityRoleShown = true;
                isProfileBirthdayShown = true;
                isProfileGenderShown = true;
                isProfileEmailAddressShown = true;
                isProfileTagsShown = true;
                isProfileTitleShown = true;
                isProfileInfoShown = true;
                isProfileUrlShown = true;
                isProfilePhoneNumberShown = true;
                isProfileAddressShown = true;
                isProfileCityShown = true;
                isProfileStateShown = true;
                isProfileZipShown = true;
                isProfileDisplayUsernameShown = true;
            }
        }

        public Profile profile;

        /**
         * Creates a profile only when none was parsed; an existing profile keeps its values, even
         * if all are false.
         */
        public void rigSettings() {
            if (profile == null) {
                profile = new Profile();
                profile.setAllToTrue();
            }
        }
    }

    /**
     * Boxed, so a community parsed without an id has null here.
     */
    public Integer id;
    public String name;
    public String address;
    public String icon;

    @SerializedName(value = "cover_photo")
    public CoverPhoto coverPhoto;

    @SerializedName(value = "app_icon")
    public String appIcon;

    @SerializedName(value = "app_icon_bw")
    public String appIconBw;

    @SerializedName (value = "base_domain")
    public String baseDomain;

    @SerializedName(value = "is_brand_home_visible")
    public boolean isBrandHomeVisible;

    @SerializedName(value = "is_public_mobile")
    public boolean isPublicMobile;

    @SerializedName(value = "can_memberships_register")
    public boolean canMembershipsRegister;

    public boolean hasJoinedDiscoverableCommunity;

    public Settings settings;

    @SerializedName(value = "redirect_to")
    public RedirectTo redirectTo;

    public Social social;
    public Stream stream;

    public Stripe stripe;
    public String subdomain;
    public Support support;
    public Streams streams;
    public Permissions permissions;

    /**
     * Currency codes the community accepts, alongside default_currency below.
     */
    @SerializedName(value = "currencies")
    public String[] currencies;

    @SerializedName(value = "default_currency")
    public String defaultCurrency;

    public Terms terms;
    public Location location;
    public Walkthroughs walkthroughs;

    @SerializedName(value = "use_recaptcha")
    public boolean useRecaptcha;

    @SerializedName(value = "default_invite_role")
    public Role defaultInviteRole;

    @SerializedName(value = "is_user_restricted_to_single_group")
    public Boolean isUserRestrictedToSingleGroup;

    /**
     * Boxed, so an absent limit stays null rather than 0.
     */
    @SerializedName(value = "device_limit_per_membership")
    public Integer deviceLimitPerMembership;

    public CommunityTier tier;

    /**
     * Delegates formatting to Location and returns null when no location was parsed.
     */
    public String getFormattedAddress() {
        if (location != null) {
            return location.getFormattedAddress();
        }

        return null;
    }

    /**
     * Returns true if the community has the indicated feature based on the community tier
     *
     * @param featureType
     *     A {@link FeatureTypes} for which we will compare to the tier object
     * @return
     *     True if the tier has the feature.
     */
    public boolean hasFeature(FeatureTypes featureType) {
        // Compares featureType.toString() with the tier's string list, so that string must equal
        // the server's feature name exactly; a null tier gives false.
        return this.tier != null &&
                this.tier.features.contains(featureType.toString());
    }

    /**
     * Returns if the user can see the username
     *
     * @return
     *     True if the user can see the username.
     */
    public boolean isProfileDisplayUsernameShown() {
        // False whenever settings or profile is missing, unless rigCommunitySettings has filled
        // them in first.
        return this.settings != null
                && this.settings.profile != null
                && this.settings.profile.isProfileDisplayUsernameShown;
    }

    /**
     * When no {@link Settings} are present, creates them with all fields of the
     * {@link Settings.Profile} set to true.
     */
    public void rigCommunitySettings() {
        // If settings exist but their profile is null, nothing is created here and the username
        // check stays false.
        if (this.settings == null) {
            this.settings = new Settings();
            this.settings.rigSettings();
        }
    }

}
