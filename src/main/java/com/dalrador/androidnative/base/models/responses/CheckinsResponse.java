/*
 * Paginated response whose data array holds Checkin items, with paging fields from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class CheckinsResponse extends BasePaginatedResponse {

    public Checkin[] data;

}
