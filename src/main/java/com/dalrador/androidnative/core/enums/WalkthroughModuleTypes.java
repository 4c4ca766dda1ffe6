/*
 * Tags walkthrough steps with single-letter codes; toString gives the code and fromString maps it
 * back.
 */
package com.dalrador.androidnative.core.enums;

public enum WalkthroughModuleTypes {

    INTRO("I"),
    INTERESTS("N"),
    MEMBERS("M"),
    PAGES("P"),
    GROUPS("G"),
    TOPICS("T"),
    EVENTS("E"),
    /**
     * Codes are not all initials: INTERESTS is "N", COMPLETION "L" and INVITES "V", so all nine
     * letters stay distinct.
     */
    COMPLETION("L"),
    INVITES("V");

    private final String mFieldKey;
    WalkthroughModuleTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * A code that matches no constant, or null, returns null; for example "I" gives INTRO.
     */
    public static WalkthroughModuleTypes fromString(String fieldString) {
        for(WalkthroughModuleTypes field : WalkthroughModuleTypes.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }
}
