/*
 * Holds per-field validation messages for account information, with Gson filling each list from a
 * JSON key. It also lets callers put every field into a uniform error or no-error state.
 * setAllErrors creates the nested Errors holder on first use and then hands off to Errors.setAll.
 * setAll rebuilds all twenty-two lists, so none is left null afterward.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AccountInformationErrorResponse {

    /**
     * Null until Gson fills it from an errors object or setAllErrors creates it, so code reading
     * any field must check it first.
     */
    public Errors errors;

    /**
     * A convenience entry point that works whether or not the response was parsed with an errors
     * object.
     */
    public void setAllErrors(boolean value) {
        // Creates the holder lazily. An existing holder is reused rather than replaced, so only
        // its lists change.
        if(errors == null) {
            errors = new Errors();
        }
        errors.setAll(value);
    }

    /**
     * Every field is a list because each key may carry several messages. A key absent from the
     * JSON leaves its field null.
     */
    public class Errors {

        @SerializedName("first_name")
        public List<String> firstName;

        @SerializedName("middle_name")
        public List<String> middleName;

        @SerializedName("last_name")
        public List<String> lastName;

        public List<String> salutation;

        @SerializedName("display_formal_name")
        public List<String> displayFormalName;

        public List<String> title;

        @SerializedName("name")
        public List<String> name;

        public List<String> birthday;
        public List<String> address;
        public List<String> city;
        public List<String> state;
        public List<String> country;
        public List<String> zip;
        public List<String> url;
        public List<String> gender;

        @SerializedName("displayed_email_address")
        public List<String> displayedEmailAddress;

        @SerializedName("phone_number")
        public List<String> phoneNumber;

        @SerializedName("phone_number_ext")
        public List<String> phoneNumberExt;

        public List<String> info;

        @SerializedName("custom_lfc_started_supporting")
        public List<String> customLFCStartedSupporting;

        @SerializedName("custom_lfc_why_support")
        public List<String> customLFCWhySupport;

        @SerializedName("custom_lfc_favorite_player")
        public List<String> customLFCFavoritePlayer;

        /**
         * Replaces every list with a fresh ArrayList, discarding any earlier messages. For
         * example, setAll(false) leaves twenty-two empty lists, while setAll(true) leaves each
         * list holding exactly one entry.
         */
        public void setAll(boolean value) {
            name = new ArrayList<String>();
            firstName = new ArrayList<String>();
            middleName = new ArrayList<String>();
            lastName = new ArrayList<String>();
            salutation = new ArrayList<String>();
            displayFormalName = new ArrayList<String>();
            title = new ArrayList<String>();
            birthday = new ArrayList<String>();
            address = new ArrayList<String>();
            city = new ArrayList<String>();
            state = new ArrayList<String>();
            country = new ArrayList<String>();
            zip = new ArrayList<String>();
            url = new ArrayList<String>();
            gender = new ArrayList<String>();
            displayedEmailAddress = new ArrayList<String>();
            phoneNumber = new ArrayList<String>();
            phoneNumberExt = new ArrayList<String>();
            info = new ArrayList<String>();
            customLFCStartedSupporting = new ArrayList<String>();
            customLFCWhySupport = new ArrayList<String>();
            customLFCFavoritePlayer = new ArrayList<String>();

            // The added text is the literal word Error, not a server message, so anything
            // displaying these lists shows that same word for each field.
            if (value) {
                name.add("Error");
                firstName.add("Error");
                middleName.add("Error");
                lastName.add("Error");
                salutation.add("Error");
                displayFormalName.add("Error");
                title.add("Error");
                birthday.add("Error");
                address.add("Error");
                city.add("Error");
                state.add("Error");
                country.add("Error");
                zip.add("Error");
                url.add("Error");
                gender.add("Error");
                displayedEmailAddress.add("Error");
                phoneNumber.add("Error");
                phoneNumberExt.add("Error");
                info.add("Error");
                customLFCStartedSupporting.add("Error");
                customLFCWhySupport.add("Error");
                customLFCFavoritePlayer.add("Error");
            }
        }

    }

}
