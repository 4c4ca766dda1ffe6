/*
 * Paginated response body whose data field holds the PointsActivity entries, with paging fields
 * inherited from BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.responses;

import com.dalrador.androidnative.core.models.PointsActivity;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class PointsActivityListResponse extends BasePaginatedResponse {
    public List<PointsActivity> data;
}
