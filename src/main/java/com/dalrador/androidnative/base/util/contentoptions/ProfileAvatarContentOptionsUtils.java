/*
 * Returns the avatar menu options VIEW then EDIT, added without any condition, so every call
 * yields a new two-element list in that order.
 */
package com.dalrador.androidnative.base.util.contentoptions;

import com.dalrador.androidnative.core.models.Membership;

import java.util.ArrayList;

public class ProfileAvatarContentOptionsUtils {

    public enum ProfileAvatarContentOptions {
        VIEW,   // view avatar
        EDIT    // update avatar
    }

    // private constructor prevents it from being instantiated from outside
    private ProfileAvatarContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Accepts any membership value, including null, since nothing is read from it.
     */
    public static ArrayList<ProfileAvatarContentOptions> getContentOptions(Membership membershipInfo) {
        ArrayList<ProfileAvatarContentOptions> options = new ArrayList<>();

        options.add(ProfileAvatarContentOptions.VIEW);
        options.add(ProfileAvatarContentOptions.EDIT);

        return options;
    }
}
