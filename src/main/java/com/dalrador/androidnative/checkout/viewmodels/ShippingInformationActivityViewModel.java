/*
 * Backs the shipping address form with one LiveData per field, so the screen can observe and edit
 * values, and submits them to the checkout repository. setData fills every field from an existing
 * ShippingInformation, while the setters change single fields. updateShippingInformation reads the
 * current values into request params, calls addShippingAddress and reports the parsed result or
 * the error text through the attached callbacks. The loading LiveData goes true for the request
 * and is cleared on success, on failure and by setData. getShippingInfo takes a plain snapshot of
 * the same values for navigation.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.checkout.interfaces.ShippingInformationActivityCallbacks;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.NavUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class ShippingInformationActivityViewModel extends ViewModel {
    private CheckoutRepository mRepo;
    private ShippingInformationActivityCallbacks mCallbacks;

    // State
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();

    /**
     * These start with no value, so before setData or a setter their getValue returns null.
     */
    private MutableLiveData<String> mFullName = new MutableLiveData<>();
    private MutableLiveData<String> mAddressLine1 = new MutableLiveData<>();
    private MutableLiveData<String> mAddressLine2 = new MutableLiveData<>();
    private MutableLiveData<String> mCity = new MutableLiveData<>();
    private MutableLiveData<String> mState = new MutableLiveData<>();
    private MutableLiveData<String> mZip = new MutableLiveData<>();
    private MutableLiveData<String> mCountry = new MutableLiveData<>();
    /**
     * Starts at false, unlike the text fields, so is_default is sent as false rather than null
     * until changed.
     */
    private MutableLiveData<Boolean> mIsDefault = new MutableLiveData<>(false);

    /**
     * The save-shipping control starts visible; only setSaveShippingVisibility changes it, passing
     * a View visibility constant such as View.GONE.
     */
    private MutableLiveData<Integer> mSaveShippingVisibility = new MutableLiveData<>(View.VISIBLE);

    /**
     * Runs once. Repeat calls keep the first repository and leave the current field values as
     * they are, and attach the new callbacks.
     */
    public void init(CheckoutRepository repo, ShippingInformationActivityCallbacks callbacks) {
        if (mRepo != null) {
            mCallbacks = callbacks;
            return;
        }
        mRepo = repo;
        mCallbacks = callbacks;

        // Default
        mIsLoading.setValue(false);
    }

    public void updateShippingInformation() {
        // Raised before the call; handleUpdateShippingInformationSuccess and onFailureCompletion
        // each lower it again.
        mIsLoading.setValue(true);
        mRepo.addShippingAddress(getUpdateShippingInformationRequestParams(), new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                handleUpdateShippingInformationSuccess(response);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The error response reaches the screen only when callbacks are attached.
                if (mCallbacks != null) {
                    mCallbacks.onUpdateShippingInformationFailure(response);
                }
            }

            @Override
            protected void onFailureCompletion() {
                mIsLoading.setValue(false);
            }
        });
    }

    /**
     * Every key is always present, so unset fields go out as null; for example, an address with no
     * second line gives street_address_2 null. is_default carries the Boolean itself rather than a
     * flag string.
     */
    private HashMap<String, Object> getUpdateShippingInformationRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("full_name", mFullName.getValue());
        params.put("street_address", mAddressLine1.getValue());
        params.put("street_address_2", mAddressLine2.getValue());
        params.put("city", mCity.getValue());
        params.put("state", mState.getValue());
        params.put("zip", mZip.getValue());
        params.put("country", mCountry.getValue());
        params.put("is_default", mIsDefault.getValue());
        return params;
    }

    /**
     * Overwrites all eight fields at once, replacing any edits, and clears the loading flag; data
     * must not be null, since each getter is called on it directly.
     */
    public void setData(ShippingInformation data) {
        mFullName.setValue(data.getFullName());
        mAddressLine1.setValue(data.getAddressLine1());
        mAddressLine2.setValue(data.getAddressLine2());
        mCity.setValue(data.getCity());
        mState.setValue(data.getState());
        mZip.setValue(data.getZip());
        mCountry.setValue(data.getCountry());
        mIsDefault.setValue(data.isDefault());
        mIsLoading.setValue(false);
    }

    private void handleUpdateShippingInformationSuccess(String response) {
        if (mCallbacks != null) {
            // The parsed copy is passed on but not written back into the field LiveData, so the
            // form keeps the values it sent; parsing is skipped when no callbacks are attached.
            ShippingInformation data = Dalrador.mGson.fromJson(response, ShippingInformation.class);
            mCallbacks.onUpdateShippingInformationSuccess(data);
        }
        mIsLoading.setValue(false);
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public LiveData<String> getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName.setValue(fullName);
    }

    public LiveData<String> getAddressLine1() {
        return mAddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        mAddressLine1.setValue(addressLine1);
    }

    public LiveData<String> getAddressLine2() {
        return mAddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        mAddressLine2.setValue(addressLine2);
    }

    public LiveData<String> getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity.setValue(city);
    }

    public LiveData<String> getState() {
        return mState;
    }

    public void setState(String state) {
        mState.setValue(state);
    }

    public LiveData<String> getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip.setValue(zip);
    }

    public LiveData<String> getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry.setValue(country);
    }

    public LiveData<Boolean> getIsDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault.setValue(isDefault);
    }

    /**
     * A null value counts as false, so callers get a primitive without an unboxing exception.
     */
    public boolean isDefault() {
        Boolean value = mIsDefault.getValue();
        if (value == null) {
            return false;
        }
        return value;
    }

    /**
     * Copies the current values, so later edits to the form do not change the returned object;
     * isDefault goes through isDefault() so null becomes false.
     */
    public NavUtils.Checkout.ShippingInfo getShippingInfo() {
        NavUtils.Checkout.ShippingInfo shippingInfo = new NavUtils.Checkout.ShippingInfo();
        shippingInfo.fullName = getFullName().getValue();
        shippingInfo.address1 = getAddressLine1().getValue();
        shippingInfo.address2 = getAddressLine2().getValue();
        shippingInfo.city = getCity().getValue();
        shippingInfo.state = getState().getValue();
        shippingInfo.zip = getZip().getValue();
        shippingInfo.country = getCountry().getValue();
        shippingInfo.isDefault = isDefault();
        return shippingInfo;
    }

    public LiveData<Integer> getSaveShippingVisibility() {
        return mSaveShippingVisibility;
    }

    public void setSaveShippingVisibility(Integer value) {
        mSaveShippingVisibility.setValue(value);
    }
}
