/*
 * Builds a confirmation dialog for listing a DFT. Chained setters store the item, price, trade
 * flag and confirm callback, and create() reads that stored state to fill a custom layout and wire
 * its confirm and cancel buttons. The setters therefore have to be called before create(), because
 * later changes do not reach a dialog that is already built.
 */
package com.dalrador.androidnative.base.modules.dfts.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.LocaleUtils
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.CustomFrameLayout

class ConfirmListingDialog(context: Context) : AlertDialog.Builder(context) {
    interface ConfirmCallback {
        fun onConfirm()
    }

    /**
     * Kept nullable; when it is unset, create() leaves the image and name as the layout provides
     * them.
     */
    private var dft: DFT? = null
    private var confirmCallback: ConfirmCallback? = null
    private var hasPriceOption = false
    private var hasTradeOption = false
    /**
     * Read only when create() formats the price; hasPriceOption decides whether that text is
     * visible.
     */
    private var priceAmount = 0

    fun setDFT(dft: DFT?): ConfirmListingDialog {
        this.dft = dft
        return this
    }

    fun setPriceOption(hasPriceOption: Boolean, priceAmount: Int): ConfirmListingDialog {
        this.hasPriceOption = hasPriceOption
        this.priceAmount = priceAmount
        return this
    }

    fun setTradeOption(hasTradeOption: Boolean): ConfirmListingDialog {
        this.hasTradeOption = hasTradeOption
        return this
    }

    fun setConfirmCallback(clickListener: ConfirmCallback?): ConfirmListingDialog {
        confirmCallback = clickListener
        return this
    }

    /**
     * Calls super.create() first so the builder's own settings, including any dismiss listener,
     * are applied before the custom view is attached.
     */
    override fun create(): AlertDialog {

        val dialog = super.create()

        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_dft_confirm_listing, null)

        val confirmBtn: CustomFrameLayout =
            view.findViewById(R.id.dialog_dft_confirm_listing_confirm_button_frame_layout)
        val cancelBtn: CustomFrameLayout =
            view.findViewById(R.id.dialog_dft_confirm_listing_cancel_button_frame_layout)
        val image: AppCompatImageView = view.findViewById(R.id.dialog_dft_confirm_listing_dft_image)
        val dftTitle: AppCompatTextView = view.findViewById(R.id.dialog_dft_confirm_listing_dft_name)
        val price: AppCompatTextView = view.findViewById(R.id.dialog_dft_confirm_listing_dft_price)
        val trade: AppCompatTextView = view.findViewById(R.id.dialog_dft_confirm_listing_dft_trade)

        if (dft != null) {
            GlideApp.with(context!!)
                .load(dft?.thumbnails?.medium)
                .into(image)

            dftTitle.text = dft?.name
        }

        // The amount is formatted even when the price row is hidden, so the default of 0 still
        // produces text; only the visibility follows hasPriceOption.
        price.text = LocaleUtils.formatCurrency(priceAmount, LocaleUtils.getDefaultCurrency(context))
        price.visibility = if (hasPriceOption) View.VISIBLE else View.GONE
        trade.visibility = if (hasTradeOption) View.VISIBLE else View.GONE

        // The branch is chosen once, when create() runs, so a callback set afterwards is never
        // used; without one, confirm reports an error and just closes the dialog.
        if (confirmCallback != null) {
            confirmBtn.setOnClickListener {
                confirmCallback?.onConfirm()
                // Clearing the listener means only dismissals through these buttons skip a
                // builder-supplied dismiss listener; cancelling with back or an outside touch
                // still triggers it.
                dialog.setOnDismissListener(null) // Disable to on dismiss behavior
                dialog.dismiss()
            }
        } else {
            confirmBtn.setOnClickListener {
                RavenUtils.reportError(Exception("Confirm selected but no ConfirmCallback available"), null)
                dialog.setOnDismissListener(null) // Disable to on dismiss behavior
                dialog.dismiss()
            }
        }

        cancelBtn.setOnClickListener {
            dialog.setOnDismissListener(null) // Disable to on dismiss behavior
            dialog.dismiss()
        }

        dialog.setView(view)

        // With a null window the dim and the transparent background cannot be applied, so the
        // dialog is reported and returned without them, which also skips the cancelable settings
        // below.
        val dialogWindow =
            dialog.window ?: run {
                RavenUtils.reportError(Exception(TAG + "Dialog.getWindow() was null"), null)
                return dialog
            }
        dialogWindow.setDimAmount(0.25f)

        val shape: GradientDrawable = GradientDrawable()
        // A transparent rectangle replaces the window's default background, so only the inflated
        // layout is drawn.
        shape.setColor(this.context.getColor(R.color.transparent))
        shape.setShape(GradientDrawable.RECTANGLE)
        dialog.window!!.setBackgroundDrawable(shape)

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    companion object {
        private const val TAG = "ConfirmListingDialog"
    }
}
