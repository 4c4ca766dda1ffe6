/*
 * Paginated array of ShareableGroup items under data, with paging fields inherited from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ShareableGroup;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class MemberShareableGroupsResponse extends BasePaginatedResponse {

    public ShareableGroup[] data;

}
