/*
 * Gson maps a reply holding memberships, alerts and a member membership id; unlike most responses
 * here, it has no paginator.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.LoginAlert;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A membership target response that comes from the LFC passthrough request
 */
@SuppressWarnings("FieldCanBeLocal")
public class LfcMembershipResponse {
    @SerializedName("memberships")
    public DalradorMembership[] memberships;

    public ArrayList<LoginAlert> alerts;

    /**
     * A primitive int, so it reads 0 when the key is missing.
     */
    @SerializedName("member_membership_id")
    public int memberMembershipId;
}
