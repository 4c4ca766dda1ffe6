/*
 * Holds the form state for creating a DFT listing. Callers set the plain fields for the price
 * options, terms and list price, then call validateForm. validateForm recomputes the three
 * LiveData values a bound view observes: error visibility, price field enabled and publish button
 * enabled. The companion adds a data binding adapter that loads image URLs into AppCompatImageView
 * through Glide.
 */
package com.dalrador.androidnative.base.modules.dfts.viewmodels

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.request.GlideApp

class DFTCreateListingViewModel {
    val dft = MutableLiveData<DFT>()
    var priceOptionCashEnabled: Boolean = false

    var priceOptionTradeEnabled: Boolean = false
    var termsAccepted: Boolean = false
    /**
     * At the start the error is hidden, the price field is enabled and publishing is off. These
     * values hold until the first validateForm call.
     */
    val priceOptionErrorMessageVisibility = MutableLiveData<Int>(View.GONE)
    val listingPriceFormEditTextEnabled = MutableLiveData<Boolean>(true)
    val publishListingButtonEnabled = MutableLiveData<Boolean>(false)
    /**
     * The price is only checked when the cash option is on, and then it must be above 0.
     */
    var listPrice: Int = 0

    fun init() {

    }

    fun setData(data: DFT) {
        // setValue on LiveData must run on the main thread. The same applies to every assignment
        // in validateForm.
        dft!!.value = data
    }

    fun validateForm(): Boolean {
        // There is no early return, so all three LiveData values are updated on every call.
        // Example: cash on, trade off, price 0, terms accepted hides the error and enables the
        // price field, but the form is invalid. With cash off and trade on, a price of 0 still
        // passes.
        var isValid = true

        if (!priceOptionCashEnabled && !priceOptionTradeEnabled) {
            priceOptionErrorMessageVisibility.value = View.VISIBLE
            isValid = false
        } else {
            priceOptionErrorMessageVisibility.value = View.GONE
        }

        // If Cash, then validate price field
        listingPriceFormEditTextEnabled.value = priceOptionCashEnabled
        if (priceOptionCashEnabled) {
            if (listPrice <= 0) {
                isValid = false
            }
        }

        // Validate terms accepted
        if (!termsAccepted) {
            isValid = false
        }

        // The publish button's enabled state mirrors the returned result.
        publishListingButtonEnabled.value = isValid
        return isValid
    }

    fun submit() {

    }

    companion object {

        /**
         * Binding android:src to a String routes it through Glide. A null or empty URL leaves the
         * view's current image unchanged.
         */
        @BindingAdapter("android:src")
        @JvmStatic fun loadImage(view: AppCompatImageView, url: String?) {
            if (url.isNullOrEmpty()) {
                return
            }
            val requestBuilder = GlideApp.with(view.context)
                    .load(url)
                    .priority(Priority.HIGH)
                    .placeholder(R.color.placeholder_grey)
            // The grey placeholder color shows while the high-priority request loads.
            requestBuilder.into(view)
        }

    }

}
