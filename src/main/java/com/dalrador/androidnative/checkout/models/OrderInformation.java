/*
 * Models one order as Gson reads it, with each money value in two forms: an integer field and a
 * deprecated string field. The get*Amount methods prefer the integer and otherwise convert the
 * string through NumberUtils.convertDollarToCents, and the getFormatted* methods pass that
 * resolved amount with the order's currency to LocaleUtils.formatCurrency. Shipping recipient and
 * address arrive as separate strings, and points purchases are described by their own fields.
 */
package com.dalrador.androidnative.checkout.models;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.Transaction;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class OrderInformation {
    public int id;

    public String currency;

    /**
     * Read only as a fallback by getSubtotalAmount when subtotal_amount is absent.
     */
    @Deprecated
    public String subtotal;

    @SerializedName("subtotal_amount")
    public Integer subtotalAmount;

    public String notes;

    @Deprecated
    public String total;

    @SerializedName("total_amount")
    public Integer totalAmount;

    public String created;

    @SerializedName("order_number")
    public String orderNumber;

    public StoreItem listing;

    public int quantity;

    public StoreItem.Variant variant;

    @SerializedName("is_shipped")
    public boolean isShipped;

    @SerializedName("shipping_full_name")
    public String shippingFullName;

    @SerializedName("shipping_first_name")
    public String shippingFirstName;

    @SerializedName("shipping_last_name")
    public String shippingLastName;

    @SerializedName("shipping_address")
    public String shippingAddress;

    @SerializedName("shipping_address_2")
    public String shippingAddress2;

    @SerializedName("shipping_city")
    public String shippingCity;

    @SerializedName("shipping_state")
    public String shippingState;

    @SerializedName("shipping_zip")
    public String shippingZip;

    @SerializedName("shipping_country")
    public String shippingCountry;

    @Deprecated
    @SerializedName("shipping_price")
    public String shippingPrice;

    /**
     * Serialized as shipping_price_amount; getShippingAmount prefers it over the string
     * shipping_price.
     */
    @SerializedName("shipping_price_amount")
    public Integer shippingAmount;

    public Group group;

    @SerializedName("purchased_with_points")
    public boolean purchasedWithPoints;

    @SerializedName("points")
    public int points;

    /**
     * Unlike total_points, which is an int, the subtotal points arrive as a string.
     */
    @SerializedName("subtotal_points")
    public String subtotalPoints;

    @SerializedName("total_points")
    public int totalPoints;

    public Membership customer;

    /**
     * The integer wins whenever present, even if the string also arrived; only when
     * subtotal_amount is missing does the string get converted.
     */
    public Integer getSubtotalAmount() {
        if (subtotalAmount != null) {
            return subtotalAmount;
        }
        return NumberUtils.convertDollarToCents(subtotal);
    }

    public Integer getTotalAmount() {
        if (totalAmount != null) {
            return totalAmount;
        }
        return NumberUtils.convertDollarToCents(total);
    }

    public Integer getShippingAmount() {
        if (shippingAmount != null) {
            return shippingAmount;
        }
        return NumberUtils.convertDollarToCents(shippingPrice);
    }

    /**
     * Goes through getSubtotalAmount, so formatting uses the same integer-first choice as the raw
     * amount.
     */
    public String getFormattedSubtotal() {
        return LocaleUtils.Companion.formatCurrency((getSubtotalAmount()), currency);
    }

    public String getFormattedTotal() {
        return LocaleUtils.Companion.formatCurrency((getTotalAmount()), currency);
    }

    public String getFormattedShipping() {
        return LocaleUtils.Companion.formatCurrency((getShippingAmount()), currency);
    }

    public Transaction transaction;
}
