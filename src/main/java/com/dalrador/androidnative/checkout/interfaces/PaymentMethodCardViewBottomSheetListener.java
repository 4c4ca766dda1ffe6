/*
 * Listener for a payment method bottom sheet: loader show and hide requests, plus notice of a
 * default change or deletion with the affected method.
 */
package com.dalrador.androidnative.checkout.interfaces;

import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;

public interface PaymentMethodCardViewBottomSheetListener {
  void showLoader();
  void hideLoader();
  void onPaymentMethodDefaultChanged(DrndPaymentMethod previousDefaultMethod);
  void onPaymentMethodDeleted(DrndPaymentMethod deletedPaymentMethod);
}
