package com.dalrador.androidnative.core.constants;

/**
 * Provides keys to be sent / used at the registration process.
 */
public class RegistrationConstants {

    /**
     * The key for community id.
     */
    public static final String INTENT_COMMUNITY_ID = "community_id";

    /**
     * The key for getting if reCaptcha should be used.
     */
    public static final String INTENT_USE_RECAPTCHA = "use_recaptcha";

    /**
     * An extra information on a file.
     */
    public static final String KEY_EXTRA = "extra";

    /**
     * The key for checking the terms.
     */
    public static final String KEY_TERMS = "terms";

    /**
     * The key to handle the reCaptcha token.
     */
    public static final String KEY_RECAPTCHA_TOKEN = "recaptcha_token";

    /**
     * The key to handle a validation only flag.
     */
    public static final String KEY_IS_VALIDATION_ONLY = "is_validation_only";

    /**
     * The first name.
     */
    public static final String KEY_FIRST_NAME = "first_name";

    /**
     * The last name.
     */
    public static final String KEY_LAST_NAME = "last_name";

    /**
     * The birthday.
     */
    public static final String KEY_BIRTHDAY = "birthday";

    /**
     * The birthday year sent as array.
     */
    public static final String KEY_BIRTHDAY_YEAR = "birthday_0";

    /**
     * The birthday month sent as array.
     */
    public static final String KEY_BIRTHDAY_MONTH = "birthday_1";

    /**
     * The birthday day sent as array.
     */
    public static final String KEY_BIRTHDAY_DAY = "birthday_2";

    /**
     * The email.
     */
    public static final String KEY_EMAIL = "email";

    /**
     * The password.
     */
    public static final String KEY_PASSWORD = "password1";

    /**
     * The password retype.
     */
    public static final String KEY_PASSWORD_RETYPE = "password2";

    /**
     * The permission role.
     */
    public static final String KEY_PERMISSION_ROLE = "permission_role";

    /**
     * The supporter code.
     */
    public static final String KEY_SUPPORTER_CODE = "supporter_code";
}
