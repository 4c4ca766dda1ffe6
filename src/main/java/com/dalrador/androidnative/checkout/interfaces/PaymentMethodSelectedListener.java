/*
 * Listener told which payment method was picked, either through its card or its content options.
 */
package com.dalrador.androidnative.checkout.interfaces;

import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;

public interface PaymentMethodSelectedListener {
  void onCardSelected(DrndPaymentMethod paymentMethod);
  void onContentOptionsSelected(DrndPaymentMethod paymentMethod);
}
