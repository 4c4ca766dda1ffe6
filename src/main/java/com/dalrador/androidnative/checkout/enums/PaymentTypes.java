/*
 * Maps payment method codes to a display name and an icon resource. Each constant pairs a code
 * with a label and a drawable. The two static lookups first try an exact, case-sensitive match
 * against these codes, then ask Stripe's CardBrand, and otherwise fall back to the CreditCard
 * values.
 */
package com.dalrador.androidnative.checkout.enums;

import com.dalrador.androidnative.checkout.R;
import com.stripe.android.model.CardBrand;

public enum PaymentTypes {
    CreditCard("none", "Credit Card", CardBrand.Unknown.getIcon()),
    GooglePay("google_pay", "Google Pay", R.drawable.cc_google_pay_48dp),
    ApplePay("apple_pay", "Apple Pay", R.drawable.cc_apple_pay_48dp);

    private final String code;
    private final String displayName;
    private final int icon;

    PaymentTypes(String code, String displayName, int icon) {
        this.code = code;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * A null code and an unmatched code both give "Credit Card"; "google_pay" returns "Google Pay"
     * from the loop, and a code that CardBrand recognises returns that brand's name.
     */
    public static String getDisplayNameFromCode(String code) {
        String name = CreditCard.getDisplayName();

        if (code == null) {
            return name;
        }

        for (PaymentTypes paymentTypes : values()) {
            if (paymentTypes.getCode().equals(code)) {
                return paymentTypes.getDisplayName();
            }
        }

        CardBrand cardBrand =  CardBrand.Companion.fromCode(code);
        if (!cardBrand.equals(CardBrand.Unknown)) {
            name = cardBrand.getDisplayName();
        }

        return name;
    }

    /**
     * Follows the same order as getDisplayNameFromCode, so a name and an icon looked up with one
     * code come from the same source.
     */
    public static int getIconFromCode(String code) {
        int iconRes = CreditCard.getIcon();

        if (code == null) {
            return iconRes;
        }

        for (PaymentTypes paymentTypes : values()) {
            if (paymentTypes.getCode().equals(code)) {
                return paymentTypes.getIcon();
            }
        }

        CardBrand cardBrand =  CardBrand.Companion.fromCode(code);
        if (!cardBrand.equals(CardBrand.Unknown)) {
            iconRes = cardBrand.getIcon();
        }

        return iconRes;
    }
}
