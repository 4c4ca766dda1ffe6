/*
 * Paginated array of Role items under data, with paging fields from BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Role;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class RolesResponse extends BasePaginatedResponse {

    public Role[] data;

}
