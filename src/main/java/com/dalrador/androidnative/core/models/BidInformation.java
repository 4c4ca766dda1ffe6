/*
 * Gson model of a bid on a store auction, with amounts, currency, shipping address, points use and
 * the related transaction. The bid and shipping amounts may arrive as integers or as older string
 * fields. The getters prefer the integer and otherwise convert the string through
 * NumberUtils.convertDollarToCents. The formatted getters pass that chosen amount and the currency
 * to LocaleUtils for display.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class BidInformation {

    public int id;

    @SerializedName(value = "bid")
    public String bid;

    /**
     * Boxed so that a missing bid_amount stays null, which sends getBidAmount to the bid string
     * instead.
     */
    @SerializedName(value = "bid_amount")
    public Integer bidAmount;

    /**
     * Deprecated string form of the shipping price, still read by getShippingAmount when
     * shipping_price_amount is null.
     */
    @Deprecated
    @SerializedName(value = "shipping_price")
    public String shippingPrice;

    @SerializedName(value = "shipping_price_amount")
    public Integer shippingAmount;

    public String currency;

    @SerializedName(value = "shipping")
    public Shipping shipping;

    @SerializedName(value = "bid_points")
    public int bidPoints;

    /**
     * Boxed, so null (key absent or null) is kept apart from an explicit false.
     */
    @SerializedName(value = "bid_with_points")
    public Boolean bidWithPoints;

    @SerializedName(value = "customer_remaining_points")
    public int customerRemainingPoints;

    public String created;
    public Membership author;
    public Datetime datetime;

    @SerializedName(value = "is_shipped")
    public boolean isShipped;

    public StoreItem auction;

    @SerializedName(value = "transaction")
    public Transaction transaction;

    /**
     * Example: a bidAmount of 1500 is returned unchanged; with bidAmount null, the bid string is
     * converted and the converter's result is passed on as is.
     */
    public Integer getBidAmount() {
        if (bidAmount != null) {
            return bidAmount;
        } else {
            return NumberUtils.convertDollarToCents(bid);
        }
    }

    public Integer getShippingAmount() {
        if (shippingAmount != null) {
            return shippingAmount;
        } else {
            return NumberUtils.convertDollarToCents(shippingPrice);
        }
    }

    /**
     * Uses the amount that getBidAmount picks, so the formatted text follows the same
     * integer-first fallback.
     */
    public String getFormattedBid() {
        return LocaleUtils.Companion.formatCurrency(getBidAmount(), currency);
    }

    public String getFormattedShipping() {
        return LocaleUtils.Companion.formatCurrency(getShippingAmount(), currency);
    }

    /**
     * Static nested class, so it can be created without a BidInformation instance; it holds the
     * recipient name and address parts.
     */
    public static class Shipping {

        @SerializedName(value = "full_name")
        public String fullName;

        public String address;

        @SerializedName(value = "address_2")
        public String address2;

        public String city;
        public String state;
        public String country;
        public String zip;
    }

}
