/*
 * Gson model for one page of donation causes: the JSON "data" array becomes a list of
 * DonationCause, alongside the pagination fields it inherits.
 */
package com.dalrador.androidnative.drunddonations.models;

import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DonationCauseResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public List<DonationCause> data;
}
