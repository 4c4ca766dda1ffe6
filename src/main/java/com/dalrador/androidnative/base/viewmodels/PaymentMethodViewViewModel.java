/*
 * Formats a DrndPaymentMethod's card into LiveData for a payment method row: card icon resource,
 * an ending-in line and an expiry line. String resources are resolved through
 * PaymentMethodViewCallback, so the view model holds no Context, and init must supply the callback
 * before setData runs for a method that has a card.
 */
package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;

public class PaymentMethodViewViewModel extends ViewModel {

    private MutableLiveData<DrndPaymentMethod> mCard;
    private MutableLiveData<Integer> mCardImageResource;
    private MutableLiveData<String> mCardNumberText;
    private MutableLiveData<String> mCardExpiryText;

    private PaymentMethodViewCallback mViewCallback;

    public PaymentMethodViewViewModel() {
        mCard = new MutableLiveData<>();
        mCardImageResource = new MutableLiveData<>();
        mCardNumberText = new MutableLiveData<>();
        mCardExpiryText = new MutableLiveData<>();
    }

    /**
     * Replaces any earlier callback; the current one is used on each setData with a card.
     */
    public void init(PaymentMethodViewCallback viewCallback) {
        mViewCallback = viewCallback;
    }

    public LiveData<DrndPaymentMethod> getData() {
        return mCard;
    }

    public void setData(DrndPaymentMethod drndPaymentMethod) {
        if (drndPaymentMethod != null) {
            mCard.postValue(drndPaymentMethod);

            if(drndPaymentMethod.card != null)
                mCardImageResource.postValue(drndPaymentMethod.card.getIcon());

            // The last four digits fill the ending-in format, and expiry month then year fill the
            // expires format. Nothing is posted when the card is null, so earlier text remains.
            if(drndPaymentMethod.card != null) {
                mCardNumberText.postValue(String.format(mViewCallback.getStringResource(R.string.billing_card_ending_in_text), drndPaymentMethod.card.last4));
                mCardExpiryText.postValue(String.format(mViewCallback.getStringResource(R.string.billing_card_expires_text), drndPaymentMethod.card.expMonth, drndPaymentMethod.card.expYear));
            }
        }
    }

    public LiveData<Integer> getCardImageResource() {
        return mCardImageResource;
    }

    public LiveData<String> getCardNumberText() {
        return mCardNumberText;
    }

    public LiveData<String> getCardExpiryText() {
        return mCardExpiryText;
    }

    public interface PaymentMethodViewCallback {
        String getStringResource(int resId);
    }
}
