/*
 * Shows shipping information in a LinearLayout that inflates its own data-bound layout and creates
 * its own ShippingInformationViewModel. Every constructor calls initViews, so the binding and view
 * model are ready before setData or setClickListener can be called. setData hands the model to the
 * view model, which the layout reads through the binding. setClickListener puts one listener on
 * both the whole view and the change text.
 */
package com.dalrador.androidnative.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.databinding.ShippingInformationViewBinding
import com.dalrador.androidnative.core.models.ShippingInformation
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.viewmodels.ShippingInformationViewModel

open class ShippingInformationView : LinearLayout {

    private lateinit var binding: ShippingInformationViewBinding
    private lateinit var viewModel: ShippingInformationViewModel

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.shipping_information_view, this, true)

        // The lifecycle owner is set only when ContextUtils finds an AppCompatActivity for this
        // context; otherwise the binding is left without one.
        val activity = ContextUtils.findAppCompatActivity(context)
        if (activity != null) {
            binding.lifecycleOwner = activity
        }

        viewModel = ShippingInformationViewModel()
        binding.viewModel = viewModel

        // init runs only after the view model is assigned to the binding, so the layout is already
        // bound to this instance.
        viewModel.init()

    }

    fun setData(data: ShippingInformation) {
        viewModel.setData(data)
    }

    /**
     * The same listener goes on the root view and the change text, so a tap on either one reaches
     * it; passing null clears both.
     */
    fun setClickListener(l: View.OnClickListener?) {
        setOnClickListener(l)
        binding.shippingInformationChangeText.setOnClickListener(l)
    }
}
