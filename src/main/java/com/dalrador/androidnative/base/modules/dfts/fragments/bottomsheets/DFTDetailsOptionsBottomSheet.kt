/*
 * Shows a bottom sheet with an export row and a transfer row that pass taps to a Callback, and can
 * grey both rows out. The disabled flag is kept in a field, so setDisabled may be called before
 * the views exist. onCreateView looks up the views and then applies the flag through
 * setViewsDisabled. Later calls to setDisabled apply it straight away. The listener from
 * setCallbackListener is read at tap time, so it can be set or replaced after the sheet is shown.
 */
package com.dalrador.androidnative.base.modules.dfts.fragments.bottomsheets

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dalrador.androidnative.base.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DFTDetailsOptionsBottomSheet : BottomSheetDialogFragment() {

    private lateinit var exportIcon: AppCompatImageView
    private lateinit var transferIcon: AppCompatImageView
    private lateinit var exportRow: LinearLayout
    private lateinit var transferRow: LinearLayout
    private lateinit var subTitle: AppCompatTextView
    private lateinit var exportTitle: AppCompatTextView
    private lateinit var transferTitle: AppCompatTextView

    /**
     * Read inside the click lambdas on each tap rather than captured when they are built; while it
     * is null, taps on enabled rows do nothing.
     */
    private var mCallback:Callback?=null
    /**
     * Defaults to enabled and holds the last value given to setDisabled, so onCreateView can apply
     * it.
     */
    private var isDisabled: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.bottom_sheet_dft_details_options, container)

        exportRow = view.findViewById(R.id.dft_details_options_bottom_sheet_export_row)
        transferRow = view.findViewById(R.id.dft_details_options_bottom_sheet_transfer_row)

        subTitle = view.findViewById(R.id.dft_details_options_bottom_sheet_disabled_sub_title)
        exportTitle = view.findViewById(R.id.dft_details_options_bottom_sheet_export_text)
        transferTitle = view.findViewById(R.id.dft_details_options_bottom_sheet_transfer_text)

        exportIcon = view.findViewById(R.id.dft_details_options_bottom_sheet_export_icon)
        transferIcon = view.findViewById(R.id.dft_details_options_bottom_sheet_transfer_icon)

        // Runs only after every lateinit view above is assigned, because setViewsDisabled touches
        // all of them and would throw if any were still unset.
        setViewsDisabled(isDisabled)

        return view
    }

    /**
     * Returns this so it can be chained after newInstance. Called before onCreateView, the state
     * is only stored and is applied once the views exist.
     */
    fun setDisabled(isDisabled: Boolean): DFTDetailsOptionsBottomSheet {
        this.isDisabled = isDisabled
        // view is null before onCreateView and after the view is destroyed; updating the lateinit
        // fields before the first onCreateView would throw, so the stored flag waits for
        // onCreateView.
        if (view != null) setViewsDisabled(isDisabled)
        return this
    }

    /**
     * When disabled, it shows the sub title, tints text and icons neutral_300 and removes both row
     * listeners. When enabled, it hides the sub title, uses neutral_900 and attaches new
     * listeners, so switching back restores taps.
     */
    private fun setViewsDisabled(disabled: Boolean) {
        if(disabled) {
            subTitle.visibility = View.VISIBLE
            exportTitle.setTextColor(resources.getColor(R.color.neutral_300,null))
            transferTitle.setTextColor(resources.getColor(R.color.neutral_300, null))

            setIconTint(transferIcon, R.color.neutral_300)
            setIconTint(exportIcon, R.color.neutral_300)

            exportRow.setOnClickListener(null)
            transferRow.setOnClickListener(null)

        } else {
            subTitle.visibility = View.GONE
            exportTitle.setTextColor(resources.getColor(R.color.neutral_900,null))
            transferTitle.setTextColor(resources.getColor(R.color.neutral_900, null))

            setIconTint(exportIcon, R.color.neutral_900)
            setIconTint(transferIcon, R.color.neutral_900)

            exportRow.setOnClickListener { mCallback?.onExportedSelected() }
            transferRow.setOnClickListener { mCallback?.onTransferSelected() }

        }
    }

    /**
     * SRC_IN keeps the icon's shape and alpha but replaces its colour with the resolved one.
     */
    private fun setIconTint(view: AppCompatImageView, @ColorRes colorResId: Int) {
        val iconColor = ContextCompat.getColor(view.context, colorResId)
        view.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
    }

    fun setCallbackListener(listener: Callback?) {
        mCallback = listener
    }

    interface Callback {
        fun onExportedSelected()
        fun onTransferSelected()
    }

    companion object {
        fun newInstance(): DFTDetailsOptionsBottomSheet {
            return DFTDetailsOptionsBottomSheet()
        }
    }
}
