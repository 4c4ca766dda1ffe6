/*
 * Pairs each brand profile module with its string key; toString yields the key and fromString maps
 * a key back to its constant.
 */
package com.dalrador.androidnative.base.enums;

/**
 * Describes what modules the community opted to show on their brand profile page.
 */
public enum BrandProfileModuleTypes {
    ACTIVITY("announcements"),
    COMMUNITY_FEED("community_feed"),
    FOLLOWING_FEED("following_feed"),
    SOCIAL("social"),
    FEATURED_FEED("featured_feed");

    private final String mModuleString;

    private BrandProfileModuleTypes(String moduleString) {
        mModuleString = moduleString;
    }

    @Override
    public String toString() {
        return mModuleString;
    }

    /**
     * Scans the constants for an exact, case-sensitive key match, so announcements gives ACTIVITY;
     * an unknown or null key returns null.
     */
    public static BrandProfileModuleTypes fromString(String moduleString) {
        for (BrandProfileModuleTypes socialNetwork : BrandProfileModuleTypes.values()) {
            if (socialNetwork.mModuleString.equals(moduleString)) {
                return socialNetwork;
            }
        }

        return null;
    }
}
