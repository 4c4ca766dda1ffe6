/*
 * Describes a card, reporting whether its expiry has passed and which code it has; getIcon and
 * getTypeDisplayName both look up PaymentTypes by the code getType resolves.
 */
package com.dalrador.androidnative.checkout.models;

import com.dalrador.androidnative.checkout.enums.PaymentTypes;
import com.google.gson.annotations.SerializedName;
import com.stripe.android.model.CardBrand;

import java.util.Calendar;

public class DrndPaymentMethodCard {
    public String cardNumber;

    @SerializedName("exp_month")
    public Integer expMonth;

    @SerializedName("exp_year")
    public Integer expYear;

    public String last4;

    public String cvc;

    public String type;

    /**
     * Filled only by Gson from a wallet object; nothing here sets it.
     */
    private Wallet wallet;

    private static class Wallet {
        @SerializedName("type")
        public String type;
    }

    /**
     * A card stays valid through its expiry month: in the current year an expMonth equal to this
     * month is not expired, one month earlier is; a missing month or year counts as expired.
     */
    public boolean isCardExpired() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, expiry months are 1-12
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        return expMonth == null || expYear == null ||
                (expYear < currentYear) ||
                (expYear == currentYear) && (expMonth < currentMonth);
    }

    public String getType() {
        // Prefer the wallet type when present, otherwise fall back to the card type
        if (wallet != null && wallet.type != null) {
            return wallet.type.toLowerCase();
        } else if (type != null) {
            return type.toLowerCase();
        }

        return CardBrand.Unknown.getCode();
    }

    public int getIcon() {
        return PaymentTypes.getIconFromCode(getType());
    }

    public String getTypeDisplayName() {
        return PaymentTypes.getDisplayNameFromCode(getType());
    }
}
