/*
 * Names of the features enabled for a community's tier, which Community.hasFeature searches by
 * exact string.
 */
package com.dalrador.androidnative.core.models;

import java.util.ArrayList;
import java.util.List;

public class CommunityTier {

    /**
     * Starts as an empty list, so a tier built without features answers false for every feature.
     */
    public List<String> features = new ArrayList<>();
}
