/*
 * Paginated array of Membership entries under data, with paging fields from BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class LikeListResponse extends BasePaginatedResponse {

    public Membership[] data;

}
