package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.StoreItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The response for a list of store items.
 */
public class StoreItemResponse extends BasePaginatedResponse {

    /**
     * The store items from "data". Left null if absent.
     */
    @SerializedName("data")
    public ArrayList<StoreItem> data;
}
