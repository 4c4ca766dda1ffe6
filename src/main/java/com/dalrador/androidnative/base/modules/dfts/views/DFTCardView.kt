/*
 * Displays one DFT as a card whose text and image come from a view model observed through
 * LiveData. Each constructor inflates the layout into this view and starts observing through the
 * AppCompatActivity found from the context. Observers are added on attach and removed on detach.
 * setData stores the item and passes it to the view model, and the nested ViewHolder forwards list
 * items to setData. Clicking the card content shows a short toast with the item's id.
 */
package com.dalrador.androidnative.base.modules.dfts.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.views.viewmodels.DFTCardViewModel
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.core.views.CustomConstraintLayout

class DFTCardView : CustomConstraintLayout {
    constructor(context: Context) : super(context) {
        initViews(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs, defStyleAttr)
    }

    interface Callback {
        fun onClick()
    }

    /**
     * Used only by the click toast; it stays null until setData runs, so an earlier click shows a
     * null id.
     */
    private var dft: DFT? = null

    private lateinit var viewModel: DFTCardViewModel
    private lateinit var cardView: CardView
    private lateinit var cardViewContent: CustomConstraintLayout
    private lateinit var text: AppCompatTextView
    private lateinit var image: AppCompatImageView

    private fun initAttrs(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        initViews(context, attrs, defStyleAttr)
    }

    private fun initViews(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Passing this as the parent attaches the inflated layout to the card, so root is the card
        // itself and the lookups search its new children.
        val root = inflate(getContext(), R.layout.view_dft_card, this)

        viewModel = DFTCardViewModel()

        text = root.findViewById(R.id.dft_card_view_2)
        image = root.findViewById(R.id.dft_card_view_image)

        cardView = root.findViewById(R.id.dft_card_view_card_view)
        cardViewContent = root.findViewById(R.id.dft_card_view_card_view_content)

        setupViewModel()

        cardViewContent.setOnClickListener {
            Toast.makeText(
                context,
                "DFT Clicked: ${dft?.id}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * If no AppCompatActivity can be reached from the context, no observers are added here, and
     * onAttachedToWindow tries again once the view is attached.
     */
    private fun setupViewModel() {
        viewModel = DFTCardViewModel()

        val activity: AppCompatActivity =
            ContextUtils.findAppCompatActivity(getContext()) ?: run {
                return
            }

        // The observers are bound to the activity lifecycle and are removed while this view is
        // detached from the window.
        observeViewModel(activity)
    }

    /**
     * Both observers are tied to the activity's lifecycle, so updates arrive only while it is at
     * least started and stop when it is destroyed.
     */
    private fun observeViewModel(activity: AppCompatActivity) {
        viewModel.getText().observe(activity) { data ->
            text.text = data
        }

        viewModel.getImageURL().observe(activity) { data ->
            GlideApp.with(getContext())
                .load(data)
                .centerCrop()
                .placeholder(
                    ColorDrawable(resources.getColor(R.color.placeholder_grey, null))
                )
                .into(image)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = ContextUtils.findAppCompatActivity(getContext()) ?: return
        // Only the text LiveData is checked, which works because both observers are always added
        // and removed together; this avoids registering duplicates when the constructor has
        // already added them.
        if (!viewModel.getText().hasObservers()) {
            observeViewModel(activity)
        }
    }

    override fun onDetachedFromWindow() {
        val activity = ContextUtils.findAppCompatActivity(getContext())
        if (activity != null) {
            // Removal happens before super, so the card stops receiving updates as soon as it
            // leaves the window.
            viewModel.getText().removeObservers(activity)
            viewModel.getImageURL().removeObservers(activity)
        }
        super.onDetachedFromWindow()
    }

    fun setData(dft: DFT) {
        this.dft = dft
        viewModel.setDft(dft)
    }

    class ViewHolder(itemView: DFTCardView) : BaseViewHolder(itemView) {
        companion object {
            val TAG: String = ViewHolder::class.java.simpleName
        }

        private var mDFTCardView: DFTCardView = itemView
        private var mDFT: DFT? = null

        /**
         * Items that are not a DFT are ignored silently; a DFT is smart-cast, so the call resolves
         * to the typed overload below instead of recursing.
         */
        override fun setData(data: Any) {
            if (data is DFT) {
                setData(data)
            }
        }

        fun setData(data: DFT) {
            mDFT = data
            mDFTCardView.setData(data)
        }
    }

    companion object {
        val TAG: String = DFTCardView::class.java.simpleName
    }
}
