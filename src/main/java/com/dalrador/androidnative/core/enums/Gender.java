/*
 * Converts gender between three forms: a short code from toString and fromString, a localized
 * label from string resources, and the enum itself. getReadableGenderList builds labels in
 * declaration order, so a picker index lines up with Gender.values(). getGenderFromString maps a
 * chosen label back by comparing it with getReadableGender's output for each constant. Every path
 * that cannot resolve a value yields UNDISCLOSED rather than null.
 */
package com.dalrador.androidnative.core.enums;

import android.content.Context;

import com.dalrador.androidnative.core.R;

public enum Gender {

    /**
     * UNDISCLOSED holds the empty code, so fromString("") returns it directly.
     */
    UNDISCLOSED(""),
    MALE("M"),
    FEMALE("F");

    private final String mGenderString;
    Gender(final String genderString){
        mGenderString = genderString;
    }

    public static Gender fromString(String fieldString) {
        for(Gender field : Gender.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }
        // Unlike the other fromString methods shown, unknown or null codes fall back to
        // UNDISCLOSED; for example fromString("X") gives UNDISCLOSED, not null.
        return UNDISCLOSED;
    }

    /**
     * A null gender gets the same undisclosed label as UNDISCLOSED, so this never returns null for
     * a non-null context.
     */
    public static String getReadableGender(Context context, Gender gender) {
        if(gender != null) {
            switch (gender) {
                case MALE:
                    return context.getString(R.string.account_information_male);
                case FEMALE:
                    return context.getString(R.string.account_information_female);
                case UNDISCLOSED:
                default:
                    return context.getString(R.string.account_information_undisclosed);
            }
        } else {
            return context.getString(R.string.account_information_undisclosed);
        }
    }

    /**
     * The array has values().length slots, and slot i holds the label for values()[i]:
     * undisclosed, male, female, in that order.
     */
    public static String[] getReadableGenderList(Context context) {
        String[] genderStrings = new String[Gender.values().length];
        int i = 0;
        for(Gender gender : Gender.values()) {
            switch (gender) {
                case MALE :
                    genderStrings[i] = context.getString(R.string.account_information_male);
                    break;
                case FEMALE:
                    genderStrings[i] = context.getString(R.string.account_information_female);
                    break;
                case UNDISCLOSED:
                    genderStrings[i] = context.getString(R.string.account_information_undisclosed);
                    break;
            }
            i++;
        }
        return genderStrings;
    }

    /**
     * Checks the label against each constant's label in turn. readableGender must be non-null
     * because equals is called on it, and a label that matches none returns UNDISCLOSED.
     */
    public static Gender getGenderFromString(Context context, String readableGender) {
        if(readableGender.equals(getReadableGender(context, UNDISCLOSED))) {
            return UNDISCLOSED;
        } else if (readableGender.equals(getReadableGender(context, MALE))) {
            return MALE;
        } else if (readableGender.equals(getReadableGender(context, FEMALE))) {
            return FEMALE;
        } else {
            return UNDISCLOSED;
        }
    }

    @Override
    public String toString() {
        return mGenderString;
    }
}
