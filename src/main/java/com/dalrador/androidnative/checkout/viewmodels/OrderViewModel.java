/*
 * Prepares an order's display date and order number as LiveData. It is a plain class, not a
 * lifecycle ViewModel. setData ignores null, and it posts values, so observers receive them
 * asynchronously. The date string is built by filling a resource placeholder with a timestamp
 * formatted by TimestampUtils.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import android.content.res.Resources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class OrderViewModel {

    private OrderInformation mData;
    private MutableLiveData<String> mOrderPurchaseDate = new MutableLiveData<>();
    private MutableLiveData<String> mOrderNumber = new MutableLiveData<>();

    public OrderViewModel() {

    }

    public OrderInformation getData() {
        return mData;
    }

    public void setData(OrderInformation data) {
        // A null order leaves both the stored data and the posted values unchanged.
        if (data != null) {
            this.mData = data;

            if (data.created != null) {
                // The resource is the format pattern, and the formatted timestamp is its single
                // argument.
                mOrderPurchaseDate.postValue(String.format(getOrderDateFormat(), TimestampUtils.getFormattedOrderViewTimestamp(data.created)));
            }

            // Posted even when null, unlike the date, which is skipped when created is null.
            mOrderNumber.postValue(data.orderNumber);
        }
    }

    /**
     * Uses the application context, so Dalrador must be initialised before any order with a created
     * date is bound.
     */
    private String getOrderDateFormat() {
        Resources contextResources = Dalrador.getAppContext().getResources();
        return contextResources.getString(R.string.checkout__order_history__ordered_date_placeholder);
    }

    public LiveData<String> getOrderPurchaseDate() {
        return mOrderPurchaseDate;
    }

    public LiveData<String> getOrderNumber() {
        return mOrderNumber;
    }
}
