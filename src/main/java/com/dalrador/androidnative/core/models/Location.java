/*
 * Location is a place model parsed from JSON, holding either Google place data or Foursquare venue
 * data under nested classes that mirror the JSON. The name and address getters read only the
 * Google branch: each walks google, then place, then data, and returns null at the first missing
 * link. setGooglePlaceData builds any missing links before storing the data object, so a Location
 * created empty can take a Google place directly. The Google place data also carries two UI flags,
 * selectable and clicked, that the getters never read.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Location {
    public int id;
    public Google google;
    @SerializedName("foursquare")
    public FourSquare foursquare;

    /**
     * Only the Google name is consulted; a location carrying just Foursquare data returns null
     * here.
     */
    public String getLocationName() {
        if (google != null && google.place != null && google.place.data != null && google.place.data.name != null && !google.place.data.name.isEmpty()) {
            return google.place.data.name;
        } else {
            return null;
        }
    }

    /**
     * Delegates to Data.getAddress, which prefers the formatted address and falls back to
     * vicinity.
     */
    public String getLocationAddress() {
        if (google != null && google.place != null && google.place.data != null) {
            return google.place.data.getAddress();
        } else {
            return null;
        }
    }

    /**
     * Returns the raw formatted_address without the empty check or the vicinity fallback, so it
     * can return an empty string where getLocationAddress would return the vicinity.
     */
    public String getFormattedAddress() {
        if (google != null && google.place != null && google.place.data != null) {
            return google.place.data.formattedAddress;
        } else {
            return null;
        }
    }

    /**
     * Creates Google and Place only when they are missing, so an existing Google branch is kept
     * and only its data reference is replaced.
     */
    public void setGooglePlaceData (Google.Place.Data data) {
        if (this.google == null) {
            this.google = new Google();
        }

        if (this.google.place == null) {
            // Place is a non-static inner class of Google, so it must be created through an
            // existing Google instance with this qualified new.
            this.google.place = this.google.new Place();
        }

        this.google.place.data = data;
    }

    public class Google {

        public class Place {
            public class Data {
                public String id;
                public String name;
                @SerializedName("formatted_address")
                public String formattedAddress;
                @SerializedName("place_id")
                public String placeId;
                public String vicinity;
                public Geometry geometry;

                public String getName() {
                    if (name != null && !name.isEmpty()) {
                        return name;
                    }

                    return null;
                }

                /**
                 * For example, with formattedAddress empty and vicinity set, the first check fails
                 * on isEmpty and vicinity is returned; with both empty or null the result is null.
                 */
                public String getAddress() {
                    if (formattedAddress != null && !formattedAddress.isEmpty()) {
                        return formattedAddress;
                    }

                    if (vicinity != null && !vicinity.isEmpty()) {
                        return vicinity;
                    }

                    return null;
                }

                public void setClickable(boolean can) {
                    this.canSelect = can;
                }

                public boolean isClicked() {
                    return this.isPerformingContentOptionsAction;
                }

                public void setClicked(boolean clicked) {
                    this.isPerformingContentOptionsAction = clicked;
                }

                /**
                 * Defaults to selectable; setClickable switches it, and isClicked and setClicked
                 * read and write the flag on the next line.
                 */
                public boolean canSelect = true;
                public boolean isPerformingContentOptionsAction;

                /**
                 * Latitude and longitude are kept as strings exactly as received, with no numeric
                 * parsing.
                 */
                public class Geometry {
                    public class InnerLocation {
                        public String lat;
                        public String lng;
                    }

                    public InnerLocation location;
                }
            }
            public Data data;
        }
        public Place place;
    }

    /**
     * Unlike the Google branch, these are static nested classes, so each level can be created
     * without an enclosing instance.
     */
    public static class FourSquare {
        public static class OuterVenue {
            public static class Data {
                public static class Venue {
                    public static class InnerLocation {
                        public String cc;
                        public String city;
                        public String country;
                        public String lat;
                        public String lng;
                    }

                    public String id;
                    public String name;
                    public InnerLocation location;
                }

                public Venue venue;
            }
            public Data data;
        }
        public OuterVenue venue;
    }
}
