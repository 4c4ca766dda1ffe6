/*
 * Keeps one shared checkout state: cart items or a points bundle, shipping details, payment method
 * and payment type. getInstance creates it lazily and registers a membership listener that wipes
 * these fields, which is why the checks and sums null-check storeItems. calculateTotalAmount adds
 * the cash price, tax and shipping sums. The payment type is also persisted in default
 * SharedPreferences by enum name.
 */
package com.dalrador.androidnative.checkout.models;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.models.StoreItem;

import java.util.ArrayList;

public class CheckoutInfo {
    private static final String TAG = "CheckoutInfo";

    private static final String PREF_PAYMENT_TYPE_PREFERENCE = "payment_type_preference";

    public enum PaymentType {
        CREDIT_CARD,
        GOOGLE_PAY
    }

    /**
     * Only changes calculateCashPriceAmount, and only when pointsBundle and its amount are also
     * set; otherwise the store items are priced.
     */
    public boolean purchasingPointsBundle;
    public StoreItem pointsBundle;
    public ArrayList<StoreItem> storeItems;
    public ShippingInformation shippingInfo;
    public OrderInformation pendingOrderInformation;
    public DrndPaymentMethod paymentMethod;

    public PaymentType paymentType = PaymentType.CREDIT_CARD;


    private static CheckoutInfo mInstance = null;

    /**
     * Constructs a new Checkout information.  This cannot be called directly, and should be called via getInstance()
     */
    private CheckoutInfo() {
        // Starts empty so the checks and sums work before any item is added; emptyCart and the
        // membership listener may replace it later.
        storeItems = new ArrayList<>();
    }

    /**
     * The listener is registered inside the null check, so it is added once per created instance
     * rather than on every call.
     */
    public static CheckoutInfo getInstance() {
        if (mInstance == null) {
            mInstance = new CheckoutInfo();

            Dalrador.addMembershipChangedListener(new Dalrador.MembershipChangedListener() {
                @Override
                public void onMembershipChanged() {
                    // Resets the shared instance in place, so existing references see the cleared
                    // state; storeItems becomes null, not empty.
                    if (mInstance != null) {
                        mInstance.paymentMethod = null;
                        mInstance.storeItems = null;
                        mInstance.pointsBundle = null;
                        mInstance.shippingInfo = null;
                        mInstance.purchasingPointsBundle = false;
                        mInstance.paymentType = PaymentType.CREDIT_CARD;
                    }
                }
            });
        }
        return mInstance;
    }

    public static void savePaymentTypePreference(Context context, PaymentType type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_PAYMENT_TYPE_PREFERENCE, type.name())
                .apply();
    }

    /**
     * Falls back to CREDIT_CARD when nothing is saved; a stored string that matches no constant
     * makes Enum.valueOf throw IllegalArgumentException.
     */
    public static PaymentType loadPaymentTypePreference(Context context) {
        return Enum.valueOf(
                PaymentType.class,
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(PREF_PAYMENT_TYPE_PREFERENCE, PaymentType.CREDIT_CARD.toString()));
    }

    /**
     * Any points bundle alone makes this true; otherwise one item buyable by cash is enough, and a
     * null list or null entries give false.
     */
    public boolean hasCashItems() {
        if (pointsBundle != null) {
            return true;
        }

        if (storeItems == null) {
            return false;
        }

        for (StoreItem item : storeItems) {
            if (item != null && item.isPurchasableByCash()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasPointsItems() {
        // If we're purchasing a bundle then it can't have points items
        if (storeItems != null && pointsBundle == null) {
            for (StoreItem item : storeItems) {
                if (item != null && item.isPurchasableByPoints()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Swaps in a new list instead of clearing the old one, so any other holder of the previous
     * list keeps its items.
     */
    public void emptyCart() {
        storeItems = new ArrayList<>();

        // Sent after the swap, so receivers reading getInstance().storeItems see the empty cart;
        // delivery stays in-process.
        Intent intent = new Intent("com.dalrador.checkout.cart.emptied");
        LocalBroadcastManager.getInstance(Dalrador.getAppContext()).sendBroadcast(intent);
    }

    public boolean hasShippableItems() {
        // Bundles aren't shippable
        if (pointsBundle != null) {
            return false;
        }

        if (storeItems == null || storeItems.size() == 0) {
            return false;
        }

        for (StoreItem item : storeItems) {
            if (item != null && item.isShippable != null && item.isShippable) {
                return true;
            }
        }

        return false;
    }

    public boolean hasTaxableItems() {
        if (storeItems == null) {
            return false;
        }

        for (StoreItem item : storeItems) {
            if (item != null && item.taxAmount != null && item.taxAmount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums tax times selected quantity, skipping null entries and taxes: tax 50 on quantity 3 plus
     * tax 20 on 1 gives 170.
     */
    public int calculateTaxAmount() {
        if (storeItems == null) {
            return 0;
        }

        int total = 0;

        for (StoreItem item : storeItems) {
            if (item != null && item.taxAmount != null) {
                total += (item.taxAmount * item.selectedQuantity);
            }
        }

        return total;
    }

    /**
     * Counts only items flagged shippable with a known shipping amount, times quantity: shipping
     * 400 on quantity 2 adds 800, an unflagged item adds nothing.
     */
    public int calculateShippingAmount() {
        if (storeItems == null) {
            return 0;
        }

        int total = 0;

        for (StoreItem item : storeItems) {
            if (item != null && item.isShippable != null && item.isShippable) {
                if (item.getShippingAmount() != null) {
                    total += (item.getShippingAmount() * item.selectedQuantity);
                }
            }
        }

        return total;
    }

    public int calculateCashPriceAmount() {
        if (storeItems == null && pointsBundle == null) {
            return 0;
        }

        int total = 0;

        // A bundle purchase returns quantity times amount and ignores the cart, e.g. 2 × 500 =
        // 1000; without a bundle amount it falls through to the item loop.
        if (purchasingPointsBundle) {
            if (pointsBundle != null && pointsBundle.getAmount() != null) {
                total += (pointsBundle.selectedQuantity * pointsBundle.getAmount());
                return total;
            }
        }

        if (storeItems != null) {
            for (StoreItem item : storeItems) {
                if (item != null) {
                    // An auction item adds its bid once, with no quantity multiplier; a 2500 bid
                    // plus a 300 item at quantity 3 totals 3400.
                    if (item.isAuction() && item.getBidAmount() != null) {
                        total += item.getBidAmount();
                    } else if (item.getAmount() != null) {
                        total += item.getAmount() * item.selectedQuantity;
                    }
                }
            }
        }

        return total;
    }

    /**
     * Card payment needs a payment method with a non-empty id; Google Pay passes without any
     * stored method.
     */
    public boolean hasValidPaymentMethod() {
        switch (paymentType) {
            case CREDIT_CARD:
                if (paymentMethod != null && paymentMethod.id != null && !paymentMethod.id.isEmpty()) {
                    return true;
                }

                break;
            case GOOGLE_PAY:
                return true;
        }

        return false;
    }

    public String getPaymentMethodId() {
        if (paymentMethod != null && paymentMethod.id != null) {
            return paymentMethod.id;
        } else {
            return "";
        }
    }

    public int calculateTotalAmount() {
        return calculateCashPriceAmount() + calculateTaxAmount() + calculateShippingAmount();
    }
}
