/*
 * Pairs each social network shown on a brand profile with its lower-case key, which toString
 * returns and fromString matches.
 */
package com.dalrador.androidnative.base.enums;

/**
 * Describes what social networks the community opted to show on their brand profile page.
 */
public enum BrandProfileSocialTypes {
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    TWITCH("twitch"),
    INSTAGRAM("instagram");

    private final String mModuleString;

    private BrandProfileSocialTypes(String moduleString) {
        mModuleString = moduleString;
    }

    @Override
    public String toString() {
        return mModuleString;
    }

    /**
     * Linear, case-sensitive match on the key: facebook gives FACEBOOK, but Facebook, an unknown
     * key or null all return null.
     */
    public static BrandProfileSocialTypes fromString(String moduleString) {
        for (BrandProfileSocialTypes socialNetwork : BrandProfileSocialTypes.values()) {
            if (socialNetwork.mModuleString.equals(moduleString)) {
                return socialNetwork;
            }
        }

        return null;
    }
}
