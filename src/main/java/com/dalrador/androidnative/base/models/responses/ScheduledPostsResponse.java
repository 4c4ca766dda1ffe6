/*
 * Paginated array of ScheduledPost items under data, with paging fields inherited from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class ScheduledPostsResponse extends BasePaginatedResponse {

    public ScheduledPost[] data;

}
