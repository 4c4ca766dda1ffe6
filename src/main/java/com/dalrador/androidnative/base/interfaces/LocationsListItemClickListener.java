/*
 * Single-method callback delivering a clicked Location.Google.Place.Data item to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.Location;

public interface LocationsListItemClickListener {
    void onItemClicked(Location.Google.Place.Data location);
}
