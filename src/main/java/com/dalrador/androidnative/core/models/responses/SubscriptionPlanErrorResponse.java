package com.dalrador.androidnative.core.models.responses;

import java.util.ArrayList;

/**
 * The response model for a subscription plan error response.
 */
@SuppressWarnings("UnusedDeclaration")
public class SubscriptionPlanErrorResponse extends BasePaginatedResponse {

    /**
     * Error messages, left null when the key is absent.
     */
    public ArrayList<String> errors;
}
