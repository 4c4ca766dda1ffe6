/*
 * Shows one history entry as a list row. It inflates its layout, creates its own
 * DFTHistoryRowViewModel and observes the model's thumbnail, date, name and cost LiveData, using
 * the AppCompatActivity found from the context as lifecycle owner. Data flows one way: setData,
 * usually called through the nested ViewHolder, hands a DFTHistory to the model. The model fills
 * its LiveData, and the observers copy each value into a text view or load it into the image with
 * Glide. Observers are removed on detach and registered again on attach.
 */
package com.dalrador.androidnative.base.modules.dfts.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.views.viewmodels.DFTHistoryRowViewModel
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.core.views.CustomConstraintLayout

class DFTHistoryRowView : CustomConstraintLayout {
    companion object {
        private const val TAG = "DFTHistoryRowView"
    }

    interface Callback {
        fun onClick()
    }

    /**
     * Created in setupViewModel during construction, so it exists before any public method or
     * lifecycle callback runs.
     */
    private lateinit var viewModel: DFTHistoryRowViewModel
    /**
     * Kept only so the click toast can show the entry's id, which prints as null until setData is
     * called.
     */
    private var dftHistory: DFTHistory? = null
    private var mCallback: Callback? = null
    private lateinit var image: AppCompatImageView
    private lateinit var type: AppCompatTextView
    private lateinit var date: AppCompatTextView
    private lateinit var cost: AppCompatTextView
    private lateinit var container: CustomConstraintLayout

    constructor(context: Context) : super(context) {
        initViews(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs, defStyleAttr)
    }

    fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        initViews(context, attrs, defStyleAttr)
    }

    //----------------------------------------------
    // Helpers
    //----------------------------------------------

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Passing this as root attaches the inflated views under this row, so the lookups below
        // search this row's own children.
        val view = ConstraintLayout.inflate(this.context, R.layout.view_dft_history_row, this)
        type = view.findViewById(R.id.dft_history_row_type_text)
        date = view.findViewById(R.id.dft_history_row_date_text)
        cost = view.findViewById(R.id.dft_history_row_cost_text)
        image = view.findViewById(R.id.dft_history_row_image)
        container = view.findViewById(R.id.dft_history_row_container)

        // Comes after the lookups because the observers write into the views assigned above.
        setupViewModel()

        container.setOnClickListener {
            Toast.makeText(context, "DFT History clicked: ${dftHistory?.id}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupViewModel() {
        viewModel = DFTHistoryRowViewModel()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Without an AppCompatActivity in the context, nothing is observed and setData changes
        // nothing on screen. Because the date LiveData is then left without observers,
        // onAttachedToWindow tries again.
        val activity = ContextUtils.findAppCompatActivity(context) ?: return

        viewModel.getThumbnailURL().observe(activity, Observer { url ->
            GlideApp.with(context).load(url).centerCrop()
                    .placeholder(ColorDrawable(resources.getColor(R.color.placeholder_grey, null)))
                    .into(image)
        })

        viewModel.getDate().observe(activity, Observer { date ->
            this.date.text = date
        })

        viewModel.getName().observe(activity, Observer { name ->
            type.text = name
        })

        viewModel.getCost().observe(activity, Observer { cost ->
            this.cost.text = cost
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the date LiveData is checked, standing in for all four, because observeViewModel
        // registers them together. After onDetachedFromWindow has removed them, this adds them
        // back.
        if (!viewModel.getDate().hasObservers()) observeViewModel()
    }

    override fun onDetachedFromWindow() {
        // removeObservers(activity) drops every observer that the LiveData holds for that
        // activity. Each row owns its model, so only this row's observers are removed.
        ContextUtils.findAppCompatActivity(context)?.let { activity ->
            viewModel.getThumbnailURL().removeObservers(activity)
            viewModel.getDate().removeObservers(activity)
            viewModel.getName().removeObservers(activity)
            viewModel.getCost().removeObservers(activity)
        }
        super.onDetachedFromWindow()
    }

    //----------------------------------------------
    // Public
    //----------------------------------------------

    fun setData(dftHistory: DFTHistory): DFTHistoryRowView {
        this.dftHistory = dftHistory
        viewModel.setData(dftHistory)
        return this
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    class ViewHolder(itemView: DFTHistoryRowView) : BaseViewHolder(itemView) {
        companion object {
            private val TAG = ViewHolder::class.java.simpleName
        }
        var mDFTRowView: DFTHistoryRowView = itemView
        var mDFTHistory: DFTHistory? = null

        /**
         * Data of any other type is ignored and the row keeps its content. Inside the if, data is
         * smart-cast, so the call resolves to the DFTHistory overload rather than recursing.
         */
        override fun setData(data: Any) {
            if (data is DFTHistory) {
                setData(data)
            }
        }

        fun setData(data: DFTHistory) {
            mDFTHistory = data
            mDFTRowView.setData(data)
        }
    }
}
