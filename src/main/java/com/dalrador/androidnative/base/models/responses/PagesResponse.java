/*
 * Paginated list of Membership entries under data, with paging fields from BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class PagesResponse extends BasePaginatedResponse {

    public List<Membership> data;

}
