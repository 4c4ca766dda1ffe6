/*
 * Maps an optional ShippingInformation onto LiveData values that a view observes. It either shows
 * an "add" container when there is no data, or a filled shipping container with name, address and
 * a combined city/state/zip line. Call init first so every field has a value. After that, setData
 * only overwrites the fields it touches. The companion formatter builds the combined line and
 * needs no instance.
 */
package com.dalrador.androidnative.core.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.models.ShippingInformation

class ShippingInformationViewModel : ViewModel() {

  public val fullNameText = MutableLiveData<String>()
  public val addressLine1Text = MutableLiveData<String>()
  public val addressLine2Text = MutableLiveData<String>()
  public val addressLine2Visibility = MutableLiveData<Int>()
  public val cityStateZipText = MutableLiveData<String>()
  public val addContainerVisibility = MutableLiveData<Int>()
  public val shippingContainerVisibility = MutableLiveData<Int>()

  fun init() {
    fullNameText.value = ""
    addressLine1Text.value = ""
    addressLine2Text.value = ""
    cityStateZipText.value = ""
    addressLine2Visibility.value = View.GONE
    addContainerVisibility.value = View.VISIBLE
    shippingContainerVisibility.value = View.GONE
  }

  fun setData(shippingInfo: ShippingInformation?) {
    // With no data, only the two container visibilities change. The text fields keep whatever they
    // last held, but they sit inside the hidden container.
    if (shippingInfo == null) {
      shippingContainerVisibility.value = View.GONE
      addContainerVisibility.value = View.VISIBLE
    } else {
      fullNameText.value = shippingInfo.fullName
      addressLine1Text.value = shippingInfo.addressLine1
      // For an empty second line, only the visibility changes, so addressLine2Text keeps its
      // previous value while hidden.
      if (shippingInfo.addressLine2.length > 0) {
        addressLine2Text.value = shippingInfo.addressLine2
        addressLine2Visibility.value = View.VISIBLE
      } else {
        addressLine2Visibility.value = View.GONE
      }
      cityStateZipText.value = formatCityStateZip(
          shippingInfo.city,
          shippingInfo.state,
          shippingInfo.zip
      )
      shippingContainerVisibility.value = View.VISIBLE
      addContainerVisibility.value = View.GONE
    }
  }

  companion object {
    /**
     * Each part is added only when it is non-empty. For example, ("Austin", "TX", "78701") gives
     * "Austin, TX 78701", ("Austin", "", "78701") gives "Austin 78701", ("", "TX", "") gives "TX",
     * and all empty gives "".
     */
    fun formatCityStateZip(
      city: String = "",
      state: String = "",
      zip: String = ""
    ) = buildString {
      if (city.isNotEmpty()) {
        // The separator depends on what follows the city: a comma before a state, a space before a
        // bare zip, and nothing when the city stands alone.
        val separator = when {
          state.isNotEmpty() -> ", "
          zip.isNotEmpty() -> " " // no state, but have zip
          else -> ""
        }
        append(city)
        append(separator)
      }
      if (state.isNotEmpty()) {
        append(state)
        if (zip.isNotEmpty()) append(" ")
      }
      if (zip.isNotEmpty()) {
        append(zip)
      }
    }
  }
}
