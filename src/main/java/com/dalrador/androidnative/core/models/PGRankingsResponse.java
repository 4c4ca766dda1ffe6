/*
 * Paginated response whose data list holds ranking table rows; the paging fields come from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class PGRankingsResponse extends BasePaginatedResponse {
    public List<RankingsTableViewRowModel> data;
}
