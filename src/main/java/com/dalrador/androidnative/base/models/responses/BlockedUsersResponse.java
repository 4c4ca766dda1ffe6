/*
 * Paginated blocked users, each a Membership in the data list, with paging fields from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class BlockedUsersResponse extends BasePaginatedResponse {

    public List<Membership> data;

}
