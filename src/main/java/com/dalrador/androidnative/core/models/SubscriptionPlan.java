/*
 * Describes a subscription plan and its priced options as read from JSON, alongside Google Play
 * billing data. Each PlanOption links to a store product id through google_play.price.id and can
 * carry the matching SkuDetails, from which it derives a period word. The plan collects those ids
 * into one list and picks out its default option. Extra groups an ownership flag with SkuDetails.
 */
package com.dalrador.androidnative.core.models;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionPlan {

    public static final String TYPE_APPLE_APP_STORE = "A";
    public static final String TYPE_GOOGLE_PLAY = "G";
    public static final String TYPE_STRIPE = "S";

    public static class Extra {
        public boolean isOwned;
        public SkuDetails skuDetails;
    }

    public static class PlanOption {

        public static class GooglePlayDetails {

            public static class Subscription {
                public String id;

                public String getSku() {
                    return this.id;
                }
            }

            /**
             * The JSON key price holds an object whose id is the store product id returned by
             * getSku.
             */
            @SerializedName("price")
            public Subscription subscription;
        }

        /**
         * active and defaultOption are boxed, so absent JSON values stay null; isDefault maps null
         * to false.
         */
        public Boolean active;

        @SerializedName("is_default")
        public Boolean defaultOption;

        public int id;
        public String interval;
        public String type;

        @SerializedName("is_shippable")
        public boolean isShippable;

        @SerializedName("terms_url")
        public String termsUrl;

        @SerializedName("is_phone_number_required")
        public boolean isPhoneNumberRequired;

        @SerializedName("benefit_list")
        public ArrayList<String> benefitList;

        @SerializedName("long_description")
        public String longDescription;

        @SerializedName("short_description")
        public String shortDescription;

        @SerializedName("promotion_tag")
        public String promotionTag;

        @SerializedName("google_play")
        public GooglePlayDetails googlePlayDetails;

        public SkuDetails skuDetails;

        /**
         * Null unless both google_play and its price object are present.
         */
        public String getSku() {
            return googlePlayDetails != null && googlePlayDetails.subscription != null ? googlePlayDetails.subscription.getSku() : null;
        }

        public boolean isDefault() {
            return defaultOption != null ? defaultOption : false;
        }

        /**
         * skuDetails.getSubscriptionPeriod gives an ISO 8601 period such as P1M or P1Y. Only the
         * last letter is checked, so P1M and P3M both give month. Without SkuDetails, or with an
         * unrecognized suffix, the interval string from the JSON is returned.
         */
        public String getFormattedSubscriptionPeriod() {
            String period = this.skuDetails != null ? this.skuDetails.getSubscriptionPeriod() : "";

            if (period.endsWith("Y")) {
                return "year";
            } else if (period.endsWith("M")) {
                return  "month";
            } else if (period.endsWith("W")) {
                return "week";
            } else if (period.endsWith("D")) {
                return "day";
            }

            return this.interval;
        }
    }

    public int id;
    public String name;

    @SerializedName("long_description")
    public String longDescription;
    @SerializedName("short_description")
    public String shortDescription;

    /**
     * Starts empty, but Gson sets it to null when prices is null in the JSON, hence the null
     * checks below.
     */
    @SerializedName("prices")
    public ArrayList<SubscriptionPlan.PlanOption> planOptions = new ArrayList<>();

    @SerializedName("benefit_list")
    public ArrayList<String> benefitList;
    public Extra extra = new Extra();

    @SerializedName("promotion_tag")
    public String promotionTag;

    /**
     * Returns the first option flagged is_default, in list order, or null when none is flagged or
     * the list is null.
     */
    public SubscriptionPlan.PlanOption getDefaultPlanOption() {

        if (planOptions != null) {
            for(SubscriptionPlan.PlanOption option : planOptions) {
                if (option.isDefault()) {
                    return option;
                }
            }
        }

        return null;
    }

    /**
     * One entry per option, in list order, with null for options that lack Google Play details.
     * For example, three options with one lacking google_play give a three-item list with one
     * null. A null planOptions gives an empty list.
     */
    public ArrayList<String> getSkuList() {

        ArrayList<String> skuList = new ArrayList<>();

        if (planOptions != null) {
            for(SubscriptionPlan.PlanOption option : planOptions) {
                skuList.add(option.getSku());
            }
        }

        return skuList;
    }
}
