/*
 * Describes a brand profile as nested Gson models: an id and name, a header whose items each carry
 * image strings in three sizes, and a list of navigation tabs.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandProfileResponse {

    public int id;
    public String name;

    @SerializedName("brand_profile")
    public BrandProfile brandProfile;

    public class BrandProfile {

        public Header header;
        public List<NavigationItem> tabs;

        public class Header {

            public List<BrandProfileHeaderItem> items;

            public class BrandProfileHeaderItem {

                public Images images;

                public class Images {

                    /**
                     * Read from the mobile_medium and mobile_large keys, while web keeps its plain
                     * name.
                     */
                    @SerializedName("mobile_medium")
                    public String mobileMedium;
                    @SerializedName("mobile_large")
                    public String mobileLarge;
                    public String web;

                }

            }

        }

        public class NavigationItem {

            public String type;
            public String name;
            public String url;

            /**
             * Self-referencing list, so tabs can nest as deeply as the JSON supplies. A leaf item
             * just has a null or empty list here.
             */
            public List<NavigationItem> tabs;

        }

    }

}
