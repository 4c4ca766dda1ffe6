/*
 * Place results in data, plus a paginator holding only a token string rather than the
 * BasePaginatedResponse fields.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Location;

public class LocationsResponse {

    public Location.Google.Place.Data[] data;

    public Paginator paginator;

    public class Paginator {

        public String token;

    }

}
