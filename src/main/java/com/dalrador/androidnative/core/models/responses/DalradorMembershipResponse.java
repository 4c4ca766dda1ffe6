package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.google.gson.annotations.SerializedName;

/**
 * A response from a dalrador membership resource endpoint.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DalradorMembershipResponse extends BasePaginatedResponse {

    /**
     * The memberships from "data". Left null when the key is missing.
     */
    @SerializedName("data")
    public DalradorMembership[] data;
}
