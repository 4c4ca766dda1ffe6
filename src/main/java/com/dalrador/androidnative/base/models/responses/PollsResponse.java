/*
 * Paginated polls read from data. The explicit annotation keeps the key fixed even if the field is
 * renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public List<Poll> data;

}
