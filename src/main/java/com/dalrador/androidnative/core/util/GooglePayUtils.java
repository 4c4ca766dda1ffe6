package com.dalrador.androidnative.core.util;

import android.app.Activity;
import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.constants.GooglePayConstants;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.stripe.android.GooglePayConfig;
import com.stripe.android.PaymentConfiguration;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtils {

    private GooglePayUtils() {
    }

    /**
     * Configures Stripe for the current community, then starts an asynchronous Google Pay
     * readiness check. Returns null when there is no activity or the request cannot be built, and
     * in that case the listener is never called.
     */
    public static PaymentsClient initializeGooglePay(final Activity activity, OnCompleteListener<Boolean> listener) {
        if (activity == null) {
            return null;
        }

        String publishableKey = Dalrador.getStripePublishableKey();
        String stripeAccountId = Dalrador.getStripeAccountId();
        DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.community != null && membership.community.stripe != null) {
            // The connected account id is passed only when the community has its own Stripe setup;
            // otherwise the platform key is used alone.
            if (!membership.community.stripe.useDalradorStripeForStore) {
                PaymentConfiguration.init(activity, publishableKey, stripeAccountId);
            } else {
                PaymentConfiguration.init(activity, publishableKey);
            }
        } else {
            PaymentConfiguration.init(activity, publishableKey);
        }

        final PaymentsClient paymentsClient = GooglePayUtils.createPaymentsClient(activity);
        JSONObject isReadyToPayJson = GooglePayUtils.getIsReadyToPayRequest();
        if (isReadyToPayJson == null) {
            return null;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        if (request == null) {
            return null;
        }

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        // The listener is bound to the activity, so it is not called after that activity stops.
        task.addOnCompleteListener(activity, listener);
        return paymentsClient;
    }

    /**
     * Used by centsToString; for example, 1999 cents divided by 100 gives "19.99".
     */
    private static final BigDecimal CENTS_IN_A_UNIT = new BigDecimal(100d);

    /**
     * An object to specify the format of Google Pay API responses.
     *
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Creates an instance of {@link PaymentsClient} for use in an {@link Activity} using the
     * production environment.
     *
     * @param activity is the caller's activity.
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * Card networks supported by your app and your gateway.
     *
     */
    private static JSONArray getAllowedCardNetworks() {
        return new JSONArray(GooglePayConstants.SUPPORTED_NETWORKS);
    }

    /**
     * Card authentication methods supported by your app and your gateway.
     *
     */
    private static JSONArray getAllowedCardAuthMethods() {
        return new JSONArray(GooglePayConstants.SUPPORTED_METHODS);
    }

    /**
     * Describe your app's support for the CARD payment method.
     *
     * <p>The provided properties are applicable to both an IsReadyToPayRequest and a
     * PaymentDataRequest.
     *
     */
    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", getAllowedCardAuthMethods());
        parameters.put("allowedCardNetworks", getAllowedCardNetworks());
        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");
        // Asks for a full billing address with every card payment; the same settings are used for
        // both readiness and payment requests.
        parameters.put("billingAddressRequired", true);
        parameters.put("billingAddressParameters", billingAddressParameters);

        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    /**
     * Describe the expected returned payment data for the CARD payment method
     *
     * @return a CARD PaymentMethod object describing accepted cards and optional fields.
     * @throws JSONException
     */
    private static JSONObject getCardPaymentMethod(Context context) throws JSONException {
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        // The Stripe tokenization settings are added only to the payment request, not to the
        // readiness request.
        cardPaymentMethod.put("tokenizationSpecification", new GooglePayConfig(context).getTokenizationSpecification());

        return cardPaymentMethod;
    }

    /**
     * An object describing accepted forms of payment by your app, used to determine a viewer's
     * readiness to pay.
     *
     * @return API version and payment methods supported by the app.
     */
    public static JSONObject getIsReadyToPayRequest() {
        try {
            JSONObject isReadyToPayRequest = GooglePayUtils.getBaseRequest();
            isReadyToPayRequest.put("allowedPaymentMethods", new JSONArray().put(GooglePayUtils.getBaseCardPaymentMethod()));
            return isReadyToPayRequest;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject getTransactionInfo(String deviceSpecificCost, String countryCode, String currencyCode) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        // A missing price, an empty price or exactly "0.00" is sent as not yet known instead of a
        // final total; a value such as "0" or "0.0" still counts as final.
        if (deviceSpecificCost != null && !deviceSpecificCost.isEmpty() && !deviceSpecificCost.equals("0.00")) {
            transactionInfo.put("totalPrice", deviceSpecificCost);
            transactionInfo.put("totalPriceStatus", "FINAL");
        } else {
            transactionInfo.put("totalPriceStatus", "NOT_CURRENTLY_KNOWN");
        }

        transactionInfo.put("countryCode", countryCode);
        transactionInfo.put("currencyCode", currencyCode);
        transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");

        return transactionInfo;
    }

    private static JSONObject getMerchantInfo() throws JSONException {

        // Fallback merchant name, used when the community has no Stripe statement descriptor set.
        String communityName = "DALRADOR COMMUNITIES";
        DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.community != null && membership.community.stripe != null) {
            if (membership.community.stripe.statementDescriptor != null && !membership.community.stripe.statementDescriptor.isEmpty()) {
                communityName = membership.community.stripe.statementDescriptor;
            }
        }

        return new JSONObject().put("merchantName", communityName);
    }

    /**
     * Returns null if any part of the JSON fails to build, so callers must check for null before
     * sending the request.
     */
    public static JSONObject getPaymentDataRequest(Context context, String devicePriceTag, String countryCode, String currencyCode) {
        try {
            JSONObject paymentDataRequest = GooglePayUtils.getBaseRequest();
            paymentDataRequest.put("allowedPaymentMethods", new JSONArray().put(GooglePayUtils.getCardPaymentMethod(context)));
            paymentDataRequest.put("transactionInfo", GooglePayUtils.getTransactionInfo(devicePriceTag, countryCode, currencyCode));
            paymentDataRequest.put("merchantInfo", GooglePayUtils.getMerchantInfo());
            return paymentDataRequest;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Exact decimal conversion, for example 5 cents becomes "0.05" and -250 becomes "-2.50";
     * dividing by 100 always ends, so divide() never throws here.
     */
    public static String centsToString(long cents){
        return new BigDecimal(cents)
                .divide(CENTS_IN_A_UNIT)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();
    }
}
