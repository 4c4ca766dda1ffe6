/*
 * Ties each account information field to the string key kept in mFieldKey, which toString returns
 * instead of the constant's name.
 */
package com.dalrador.androidnative.base.enums;

public enum AccountInformationField {
    ORGANIZATION_NAME("organization_name"),
    USERNAME("display_username"),
    FIRST_NAME("first_name"),
    MIDDLE_NAME("middle_name"),
    LAST_NAME("last_name"),
    SALUTATION("salutation"),
    DISPLAY_FORMAL_NAME("display_formal_name"),
    MEMBER_TITLE("title"),
    BIRTHDAY("birthday"),
    ADDRESS("address"),
    CITY("city"),
    STATE("state"),
    COUNTRY("country"),
    ZIP("zip"),
    URL("url"),
    GENDER("gender"),
    DISPLAYED_EMAIL_ADDRESS("displayed_email_address"),
    PHONE_NUMBER("phone_number"),
    PHONE_NUMBER_EXT("phone_number_ext"),
    INFO("info"),
    TAGS("tags"),
    CUSTOM_LFC_STARTED_SUPPORTING("custom_lfc_started_supporting"),
    CUSTOM_LFC_FAVORITE_PLAYER("custom_lfc_favorite_player"),
    CUSTOM_LFC_WHY_SUPPORT("custom_lfc_why_support");

    private final String mFieldKey;

    AccountInformationField(String field) {
        mFieldKey = field;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }
}
