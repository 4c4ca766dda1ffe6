/*
 * Holds the string keys shared by registration code: keys for intent extras and the field names
 * used in the posted JSON data.
 */
package com.dalrador.androidnative.home.constants;

public class RegistrationConstants {
    // Intent extras keys
    public static final String INTENT_COMMUNITY_ID = "community_id";
    public static final String INTENT_USE_RECAPTCHA = "use_recaptcha";

    // Post JSON data keys
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_USERNAME = "display_username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password1";
    public static final String KEY_PASSWORD_RETYPE = "password2";

    // Birthdate JSON keys
    public static final String KEY_BIRTHDAY = "birthday";
    /**
     * The birth date goes out as three fields named from the birthday prefix with the suffixes 0,
     * 1 and 2, for year, month and day.
     */
    public static final String KEY_BIRTHDAY_YEAR = "birthday_0";
    public static final String KEY_BIRTHDAY_MONTH = "birthday_1";
    public static final String KEY_BIRTHDAY_DAY = "birthday_2";

    public static final String KEY_COMMUNITY = "community";
    public static final String KEY_TERMS = "terms";
    public static final String KEY_IS_VALIDATION_ONLY = "is_validation_only";

    public static final String KEY_RECAPTCHA_TOKEN = "recaptcha_token";
}
