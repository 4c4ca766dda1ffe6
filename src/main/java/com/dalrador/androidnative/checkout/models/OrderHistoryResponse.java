/*
 * A paginated response whose data list Gson fills with orders; paging fields come from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.checkout.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class OrderHistoryResponse extends BasePaginatedResponse {
    public List<OrderInformation> data;
}
