/*
 * Holds the billing form for a payment method and sends it to the checkout repository. The screen
 * pushes field values through the setters into a DrndPaymentMethod and stores the card details and
 * the Stripe PaymentMethod it obtains. It then calls updatePaymentInformation, which flattens the
 * billing fields into request params, adds the Stripe id and posts them via createPaymentMethod.
 * The response handler reports success or failure through the attached callbacks and drives the
 * loading LiveData. init must run before any setter, since it creates the form object the setters
 * write into.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.checkout.interfaces.PaymentInformationActivityCallbacks;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.stripe.android.model.Address;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.HashMap;

import okhttp3.Headers;

public class PaymentInformationActivityViewModel extends ViewModel {
    private CheckoutRepository mRepo;
    private PaymentInformationActivityCallbacks mCallbacks;

    // State
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();

    /**
     * Form model the setters write into; setData replaces it wholesale, and so does the parsed
     * server response after a successful update.
     */
    private DrndPaymentMethod mData;
    private PaymentMethodCreateParams.Card mCardDetails;
    /**
     * Must be set through setStripePaymentMethod before updatePaymentInformation, which reads its
     * id directly.
     */
    private PaymentMethod mStripePaymentMethod;

    /**
     * Sets up once per ViewModel instance. Later calls, for example after a configuration change,
     * keep the first repository and form data, so the entered values survive, and attach the new
     * callbacks.
     */
    public void init(CheckoutRepository repo, PaymentInformationActivityCallbacks callbacks) {
        if (mRepo != null) {
            mCallbacks = callbacks;
            return;
        }
        mRepo = repo;
        mCallbacks = callbacks;

        // Default
        mData = new DrndPaymentMethod();
        mIsLoading.setValue(false);
    }

    public void updatePaymentInformation() {
        // Set before the request so observers can block the form;
        // handleUpdatePaymentInformationSuccess clears it on success and onFailureCompletion
        // clears it on failure.
        mIsLoading.setValue(true);
        HashMap<String, Object> params = getUpdatePaymentInformationRequestParams();

        DLog.d("updatePaymentInformation: mStripePaymentMethod.id: " + mStripePaymentMethod.id);
        // Added after the billing fields, so this key is always sent even when some address keys
        // are left out.
        params.put("stripe_payment_method_id", mStripePaymentMethod.id);
        mRepo.createPaymentMethod(params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                handleUpdatePaymentInformationSuccess(response);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The error text reaches the screen only when callbacks are attached; the loading
                // flag is reset separately in onFailureCompletion.
                if (mCallbacks != null) {
                    mCallbacks.onUpdatePaymentInformationFailure(response);
                }
            }

            @Override
            protected void onFailureCompletion() {
                mIsLoading.setValue(false);
            }
        });
    }

    /**
     * Always includes name, even when it is null, but adds each address key only when the address
     * reports that part as present. is_default is sent as "on" only when set; for example, a form
     * with only city "Leeds" and isDefault false yields just name and city.
     */
    private HashMap<String, Object> getUpdatePaymentInformationRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", mData.billingDetails.name);
        if (mData.billingDetails.address.hasLine1()) {
            params.put("line1", mData.billingDetails.address.getLine1());
        }
        if (mData.billingDetails.address.hasLine2()) {
            params.put("line2", mData.billingDetails.address.getLine2());
        }
        if (mData.billingDetails.address.hasCity()) {
            params.put("city", mData.billingDetails.address.getCity());
        }
        if (mData.billingDetails.address.hasState()) {
            params.put("state", mData.billingDetails.address.getState());
        }
        if (mData.billingDetails.address.hasPostalCode()) {
            params.put("postal_code", mData.billingDetails.address.getPostalCode());
        }
        if (mData.billingDetails.address.hasCountry()) {
            params.put("country", mData.billingDetails.address.getCountry());
        }
        if (mData.isDefault) {
            params.put("is_default", "on");
        }
        return params;
    }

    private void handleUpdatePaymentInformationSuccess(String response) {
        if (mCallbacks != null) {
            // The parsed server copy replaces the form model, so later setters and
            // getBillingDetails act on it; with no callbacks attached the response is dropped and
            // mData stays as entered.
            mData = Dalrador.mGson.fromJson(response, DrndPaymentMethod.class);
            mCallbacks.onUpdatePaymentInformationSuccess(mData);
        }
        mIsLoading.setValue(false);
    }

    public void setFullName(String fullName) {
        mData.billingDetails.name = fullName;
    }

    public void setAddressLine1(String addressLine1) {
        mData.billingDetails.address.line1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        mData.billingDetails.address.line2 = addressLine2;
    }

    public void setCity(String city) {
        mData.billingDetails.address.city = city;
    }

    public void setState(String state) {
        mData.billingDetails.address.state = state;
    }

    public void setZip(String zip) {
        mData.billingDetails.address.postalCode = zip;
    }

    public void setCountry(String country) {
        mData.billingDetails.address.country = country;
    }

    /**
     * setFullName and setNameOnCard write the same billingDetails.name field, so whichever is
     * called last wins.
     */
    public void setNameOnCard(String nameOnCard) {
        mData.billingDetails.name = nameOnCard;
    }

    public PaymentMethodCreateParams.Card getCardDetails() {
        return mCardDetails;
    }

    public void setCardDetails(PaymentMethodCreateParams.Card cardDetails) {
        mCardDetails = cardDetails;
    }

    /**
     * Maps the save-for-later choice onto isDefault, which the request turns into is_default.
     */
    public void setSaveForLater(Boolean saveForLater) {
        mData.isDefault = saveForLater;
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public PaymentMethod getmStripePaymentMethod() {
        return mStripePaymentMethod;
    }

    public void setStripePaymentMethod(PaymentMethod stripePaymentMethod) {
        mStripePaymentMethod = stripePaymentMethod;
    }

    /**
     * Builds Stripe billing details from the form, copying every address part as it stands, nulls
     * included, unlike the request params, which skip absent parts.
     */
    public PaymentMethod.BillingDetails getBillingDetails() {
        PaymentMethod.BillingDetails.Builder builder = new PaymentMethod.BillingDetails.Builder();
        if (mData.billingDetails != null) {
            builder.setName(mData.billingDetails.name);
        }
        Address.Builder addressBuilder = new Address.Builder();
        addressBuilder.setLine1(mData.billingDetails.address.getLine1());
        addressBuilder.setLine2(mData.billingDetails.address.getLine2());
        addressBuilder.setCity(mData.billingDetails.address.getCity());
        addressBuilder.setState(mData.billingDetails.address.getState());
        addressBuilder.setPostalCode(mData.billingDetails.address.getPostalCode());
        addressBuilder.setCountry(mData.billingDetails.address.getCountry());
        Address address = addressBuilder.build();
        builder.setAddress(address);
        return builder.build();

    }

    public void setData(DrndPaymentMethod paymentMethod) {
        mData = paymentMethod;
    }
}
