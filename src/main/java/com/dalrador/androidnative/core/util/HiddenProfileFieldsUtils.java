/*
 * Reports whether each profile field may be displayed, using boolean flags from the current
 * membership's community profile settings. Every public check goes through one shared lookup that
 * returns null at the first missing link in the membership chain. Every check turns that null into
 * false, so a field stays hidden unless settings are present and enable it.
 */
package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;

public class HiddenProfileFieldsUtils {

	private HiddenProfileFieldsUtils() {
		throw new InstantiationError("Instances of this class are not allowed");
	}

	/**
	 * Returns the profile settings only when membership, community, settings and profile are all
	 * non-null; the && chain short-circuits, so a null membership never reaches a field access.
	 */
	private static Community.Settings.Profile getProfileSettings() {
		DalradorMembership membership = Dalrador.getMembership();
		if (membership != null && membership.community != null && membership.community.settings != null && membership.community.settings.profile != null) {
			return membership.community.settings.profile;
		}
		return null;
	}

	/**
	 * Each check re-reads the membership through the lookup on every call; no settings are cached
	 * in this class.
	 */
	public static boolean isProfileStatsShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileStatsShown;
		}
		// With no membership or an incomplete settings chain, stats are reported as hidden.
		return false;
	}

	public static boolean isProfileCommunityRoleShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileCommunityRoleShown;
		}
		return false;
	}

	public static boolean isProfileBirthdayShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileBirthdayShown;
		}
		return false;
	}

	public static boolean isProfileGenderShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileGenderShown;
		}
		return false;
	}

	/**
	 * Returns the stored flag as is; false comes both from an explicit setting and from absent
	 * settings, so callers cannot tell the two apart.
	 */
	public static boolean isProfileEmailAddressShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileEmailAddressShown;
		}
		return false;
	}

	public static boolean isProfileTagsShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileTagsShown;
		}
		return false;
	}

	public static boolean isProfileTitleShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileTitleShown;
		}
		return false;
	}

	public static boolean isProfileInfoShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileInfoShown;
		}
		return false;
	}

	public static boolean isProfileUrlShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileUrlShown;
		}
		return false;
	}

	public static boolean isProfilePhoneNumberShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfilePhoneNumberShown;
		}
		return false;
	}

	public static boolean isProfileAddressShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileAddressShown;
		}
		return false;
	}

	public static boolean isProfileCityShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileCityShown;
		}
		return false;
	}

	public static boolean isProfileStateShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileStateShown;
		}
		return false;
	}

	/**
	 * A new field check would follow the same pattern: one settings lookup, then a null-guarded
	 * flag read that defaults to false.
	 */
	public static boolean isProfileZipShown() {
		Community.Settings.Profile profile = getProfileSettings();
		if (profile != null) {
			return profile.isProfileZipShown;
		}
		return false;
	}
}
