/*
 * Callbacks reporting the outcome of loading and updating shipping information. Success passes the
 * shipping information; failure passes fallback text.
 */
package com.dalrador.androidnative.checkout.interfaces;

import com.dalrador.androidnative.core.models.ShippingInformation;

public interface ShippingInformationActivityCallbacks {
  void onGetShippingInformationSuccess(ShippingInformation shippingInformation);
  void onGetShippingInformationFailure(String fallbackText);
  void onUpdateShippingInformationSuccess(ShippingInformation shippingInformation);
  void onUpdateShippingInformationFailure(String fallbackText);
}
