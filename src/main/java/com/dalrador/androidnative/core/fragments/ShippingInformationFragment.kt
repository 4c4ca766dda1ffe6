/*
 * Shows the user's shipping information and lets them change it in a separate activity. Tapping
 * the view starts that activity for a result under the UPDATE_SHIPPING_INFO request code. When it
 * returns RESULT_OK with a "data" extra, the JSON in that extra is parsed with Gson into
 * ShippingInformation. The parsed value is pushed into the view first and then to the optional
 * callback. The view is bound in onCreateView, so a result must not be handled before the view
 * exists.
 */
package com.dalrador.androidnative.core.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.enums.RequestCodes
import com.dalrador.androidnative.core.enums.RequestCodes.UPDATE_SHIPPING_INFO
import com.dalrador.androidnative.core.models.ShippingInformation
import com.dalrador.androidnative.core.util.NavUtils
import com.dalrador.androidnative.core.views.ShippingInformationView

import kotlin.jvm.JvmStatic

class ShippingInformationFragment
    : BaseDalradorFragment() {

    /*************************************************************************************************************
    * PUBLIC FUNCTIONS
    *************************************************************************************************************/
    companion object {
        @JvmStatic
        fun newInstance() =
            ShippingInformationFragment()
    }

    /*************************************************************************************************************
    * OVERRIDDEN FUNCTIONS
    *************************************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment framework attaches the returned view itself, so the layout is inflated with
        // attachToRoot false.
        val rootView = inflater.inflate(R.layout.fragment_shipping_information, container, false)
        // components
        this.shippingInformationView = rootView.findViewById(R.id.shipping_info_view)
        //render
        this.shippingInformationView.setClickListener {
            // The enum's code is the request code, so the result comes back to this fragment's
            // onActivityResult and is matched there.
            startActivityForResult(
                NavUtils.Checkout.getShippingInformationActivityIntent(it.context, false),
                UPDATE_SHIPPING_INFO.code
            )
        }

        //return
        return rootView
    }

    override fun initialize() {
        // Initialization loads nothing; it only marks the fragment as initialized.
        mIsInitialized = true
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // handle code
        when (RequestCodes.fromInt(requestCode)) {
            UPDATE_SHIPPING_INFO -> {
                // A cancelled result, a null intent or a missing extra leaves both the view and
                // the callback unchanged.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("data")) {
                    // The extra carries ShippingInformation as a JSON string, which Gson maps onto
                    // the model by field name.
                    val shippingInformation = Dalrador.mGson.fromJson(data.getStringExtra("data"), ShippingInformation::class.java)
                    this.shippingInformationView.setData(shippingInformation)
                    this.shippingInformationCallback?.onShippingInformationUpdate(shippingInformation)
                }
            }
            else -> {}
        }
    }

    fun setShippingInformationCallback(shippingInformationCallback: ShippingInformationCallback?) {
        this.shippingInformationCallback = shippingInformationCallback
    }
    /*************************************************************************************************************
    * PRIVATE FIELDS
    *************************************************************************************************************/
    private lateinit var shippingInformationView: ShippingInformationView

    // Stays null until a caller sets it; until then, updates reach only the view.
    private var shippingInformationCallback: ShippingInformationCallback? = null

    /*************************************************************************************************************
    * PUBLIC INTERFACES
    *************************************************************************************************************/
    interface ShippingInformationCallback {
        /**
         * Called only after the activity returned RESULT_OK with data that parsed, and after the
         * view has already shown the new information.
         */
        fun onShippingInformationUpdate(shippingInformation: ShippingInformation)
    }
}
