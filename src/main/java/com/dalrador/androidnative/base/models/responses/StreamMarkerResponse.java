/*
 * Paginated list of StreamMarker items under data, with paging fields from BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

import java.util.List;

public class StreamMarkerResponse extends BasePaginatedResponse {

    public List<StreamMarker> data;

}
