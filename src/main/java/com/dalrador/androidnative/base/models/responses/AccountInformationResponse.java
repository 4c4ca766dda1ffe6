/*
 * Gson model of an account information payload whose profile sits in a single data object, mostly
 * strings mapped from snake_case keys, plus tags and interests as string lists.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInformationResponse {

    public Data data;

    public class Data {

        @SerializedName("organization_name")
        public String organizationName;

        @SerializedName("first_name")
        public String firstName;

        @SerializedName("middle_name")
        public String middleName;

        @SerializedName("last_name")
        public String lastName;

        /**
         * A primitive, so a missing or null JSON value leaves it false rather than null, unlike
         * the String fields around it.
         */
        @SerializedName("display_formal_name")
        public boolean displayFormalName;

        /**
         * Read from the display_username key, so the Java name differs from the wire name.
         */
        @SerializedName("display_username")
        public String username;

        public String salutation;

        public String title;

        public String birthday;
        public String address;
        public String city;
        public String state;

        /**
         * Filled from the plain country key despite the different Java name.
         */
        @SerializedName("country")
        public String countryCode;

        public String zip;
        public String url;
        public String gender;

        @SerializedName("displayed_email_address")
        public String displayedEmailAddress;

        @SerializedName("phone_number")
        public String phoneNumber;

        @SerializedName("phone_number_ext")
        public String phoneNumberExt;

        public String info;

        @SerializedName("custom_lfc_started_supporting")
        public String customLFCStartedSupporting;

        @SerializedName("custom_lfc_why_support")
        public String customLFCWhySupport;

        @SerializedName("custom_lfc_favorite_player")
        public String customLFCFavoritePlayer;


        public List<String> tags;
        public List<String> interests;

    }

}
