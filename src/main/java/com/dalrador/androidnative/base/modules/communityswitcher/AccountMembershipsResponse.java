/*
 * Holds one page of memberships from a paginated response; the switcher fragment parses the
 * communities endpoint into this type and reads data.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class AccountMembershipsResponse extends BasePaginatedResponse {
  public List<DalradorMembership> data;
}
