package com.dalrador.androidnative.core.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.firebase.iid.FirebaseInstanceId

class DeviceUtils private constructor() {

    init {
        // The private constructor plus this throw keep the class as a holder for its companion
        // members only.
        throw InstantiationError("Instances of this class are not allowed.")
    }

    companion object {

        val Int.dp: Int
            get() {
                // Uses the system display density, not a Context's, and truncates toward zero;
                // with density 2.75, 10.dp gives 27.
                return (this * Resources.getSystem().displayMetrics.density).toInt()
            }

        @JvmStatic
        val deviceMD5Hash: String
            get() {
                // Hashes the Firebase instance ID token; DigestUtils returns an empty string if
                // that token is null or empty.
                val deviceId = FirebaseInstanceId.getInstance().token
                return DigestUtils.getMd5Hash(deviceId)
            }


        /**
         * Converts dp to px
         *
         * @param dp      measurement in dp
         * @param context the context
         *
         * @return measurement in px
         */
        @JvmStatic
        fun convertDpToPixel(dp: Float, context: Context): Float {
            val metrics = context.resources.displayMetrics
            // densityDpi divided by the 160 dpi baseline gives the scale factor; at 480 dpi, 10 dp
            // becomes 30 px.
            return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * Converts px to dp
         *
         * @param px      measurement in px
         * @param context the context
         *
         * @return measurement in dp
         */
        @JvmStatic
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val metrics = context.resources.displayMetrics
            // Inverse of convertDpToPixel with the same density ratio; at 480 dpi, 30 px becomes
            // 10 dp.
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * Converts scale independent pixels (sp) to pixels
         *
         * @param sp The scale independent pixels value
         *
         * @return The pixels value
         */
        @JvmStatic
        fun convertSpToPx(sp: Float, context: Context): Int {
            // The sp unit includes the user's font scale, and the result is truncated rather than
            // rounded.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
            return px.toInt()
        }

        /**
         * Hides the keyboard in a given context
         *
         * @param context to hide soft keyboard
         * @param view    The view to hide a keyboard from.
         */
        @JvmStatic
        fun hideKeyboard(context: Context?, view: View?) {
            DLog.d("DEVICE_UTILS", "hideKeyboard: ")
            try {
                if (view == null) {
                    return
                }

                // A null context or missing service leaves the keyboard as it is, with no error.
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(view.windowToken, 0)

            } catch (e: IllegalStateException) {
            }

        }
    }
}
