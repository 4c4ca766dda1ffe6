/*
 * Gson model of a payment transaction: the amount as a dollar string, card details, a success flag
 * and a processed value.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    public class Details {

        public class Card {

            public String type;
            /**
             * The card holds the last four digits, expiry month and year as ints, and an optional
             * wallet type.
             */
            public String last4;

            @SerializedName("exp_month")
            public int expMonth;

            @SerializedName("exp_year")
            public int expYear;

            public class Wallet {
                public String type;
            }

            public Wallet wallet;
        }

        public Card card;
    }

    public String amount;
    public Details details;

    @SerializedName("is_successful")
    public boolean isSuccessful;

    public long processed;

    /**
     * Converts the dollar string to cents through NumberUtils.convertDollarToCents. The return
     * type is Integer rather than int, so callers should not assume a value is present.
     */
    public Integer getAmount() {
        return NumberUtils.convertDollarToCents(amount);
    }
}
