package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The response model for a list of subscription plans.
 */
@SuppressWarnings("UnusedDeclaration")
public class SubscriptionPlanResponse extends BasePaginatedResponse {

    /**
     * The plans from "data". Left null when the key is missing.
     */
    @SerializedName("data")
    public ArrayList<SubscriptionPlan> data;
}
