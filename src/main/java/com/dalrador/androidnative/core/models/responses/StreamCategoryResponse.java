package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.StreamCategory;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The response for a list of stream categories.
 */
public class StreamCategoryResponse extends BasePaginatedResponse {

    /**
     * The stream categories from "data". Left null when the key is missing.
     */
    @SerializedName("data")
    public ArrayList<StreamCategory> data;
}
