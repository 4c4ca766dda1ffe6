package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;

public class FeatureToggleUtils {

    private FeatureToggleUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }

    /**
     * Check if a feature is enabled or not.
     *
     * @param featureType
     * @return  boolean - True if the feature is enabled, False otherwise.
     */
    public static boolean isFeatureEnabled(FeatureTypes featureType) {
        DalradorMembership membership = Dalrador.getMembership();

        // Subscriptions depend on the membership's payment flag, not on a community feature.
        if (featureType == FeatureTypes.SUBSCRIPTIONS) {
            return membership != null
                    && membership.membership != null
                    && membership.membership.isPaymentRequired;
        }

        // With no membership or community, every feature counts as disabled.
        if (membership != null && membership.community != null) {
            return isFeatureEnabled(featureType, membership.community);
        }
        return false;
    }

    /**
     * Check if a feature is enabled or not, for a specified Community instead of for the current community.
     *
     * @param featureType
     * @return  boolean - True if the feature is enabled, False otherwise.
     */
    public static boolean isFeatureEnabled(FeatureTypes featureType, Community community) {
        if (community != null) {
            return community.hasFeature(featureType);
        }
        return false;
    }
}
