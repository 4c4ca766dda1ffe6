/*
 * Callbacks reporting the outcome of loading and updating payment information. Success hands over
 * a payment method; failure hands over fallback text.
 */
package com.dalrador.androidnative.checkout.interfaces;

import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;

public interface PaymentInformationActivityCallbacks {
  void onGetPaymentInformationSuccess(DrndPaymentMethod defaultPaymentMethod);
  void onGetPaymentInformationFailure(String fallbackText);
  void onUpdatePaymentInformationSuccess(DrndPaymentMethod paymentMethod);
  void onUpdatePaymentInformationFailure(String fallbackText);
}
