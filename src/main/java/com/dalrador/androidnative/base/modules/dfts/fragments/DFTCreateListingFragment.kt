/*
 * Runs the form for publishing a DFT listing. Each input (the cash and trade switches, the price
 * field and the terms checkbox) writes its value into a DFTCreateListingViewModel and then calls
 * validateForm. LiveData from that view model enables or disables the price field and the publish
 * button. Publishing opens ConfirmListingDialog with the current values and calls submit only
 * after the user confirms. Each new dft value clears the terms checkbox, so the terms must be
 * accepted again.
 */
package com.dalrador.androidnative.base.modules.dfts.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.databinding.FragmentDftCreateListingBinding
import com.dalrador.androidnative.base.modules.dfts.tests.DFTMockDataTests
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTCreateListingViewModel
import com.dalrador.androidnative.base.modules.dfts.views.ConfirmListingDialog
import com.dalrador.androidnative.core.classes.DecimalDigitsInputFilter
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.NumberUtils
import com.dalrador.androidnative.core.util.SimpleTextWatcher
import com.dalrador.androidnative.core.util.StringUtils

/**
 * A simple [BaseDalradorFragment] subclass.
 * Use the [DFTCreateListingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DFTCreateListingFragment : BaseDalradorFragment() {

    /**
     * Both lateinit fields are assigned only in onCreateView, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : FragmentDftCreateListingBinding
    private lateinit var viewModel : DFTCreateListingViewModel

    companion object {
        @JvmStatic
        fun newInstance() : DFTCreateListingFragment {
            return DFTCreateListingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dft_create_listing, container, false)
        // The lifecycle owner is set only when an AppCompatActivity can be found from the context;
        // otherwise the binding keeps none.
        ContextUtils.findAppCompatActivity(context)?.let { binding.lifecycleOwner = it }

        // The view model is constructed directly on each onCreateView, so every new view starts
        // with fresh form state.
        viewModel = DFTCreateListingViewModel()
        binding.viewModel = viewModel

        // Listeners and observers are attached after binding and viewModel are set, because both
        // read them.
        initListeners()
        initObservables()
        finishViewInit()
        return binding.root
    }

    override fun initialize() {
        // The mIsInitialized flag ensures mock data and switch defaults are applied once per
        // fragment instance, even if initialize runs again.
        if (!mIsInitialized) {
            mIsInitialized = true
            // Potential mock data injection
            if (DFTMockDataTests.isInjectMockDataEnabled)
                viewModel.setData(DFTMockDataTests.getMockDFT())

            // Populate default values for switches
            viewModel.priceOptionCashEnabled = binding.dftCreateListingListingPricingOptionCash.isChecked
            viewModel.priceOptionTradeEnabled = binding.dftCreateListingListingPricingOptionTrade.isChecked

            // Flushes pending bindings so the layout reflects the view model at once.
            binding.executePendingBindings()
        }
    }

    private fun initListeners() {
        binding.dftCreateListingListingPricingOptionCash.setOnCheckedChangeListener { _, isChecked ->
            viewModel.priceOptionCashEnabled = isChecked
            viewModel.validateForm()
        }

        binding.dftCreateListingListingPricingOptionTrade.setOnCheckedChangeListener { _, isChecked ->
            viewModel.priceOptionTradeEnabled = isChecked
            viewModel.validateForm()
        }

        // Assigning the array replaces any filters already on the field with this single
        // DecimalDigitsInputFilter.
        binding.dftCreateListingListPriceInput.editText.filters = arrayOf<InputFilter>(
            DecimalDigitsInputFilter(10, 2)
        )

        binding.dftCreateListingListPriceInput.editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The view model's price is updated on every keystroke, and text that is empty or
                // cannot be converted becomes 0.
                viewModel.listPrice = stringToAmount(s.toString())
                viewModel.validateForm()
                super.onTextChanged(s, start, before, count)
            }
        })

        binding.dftCreateListingTermsCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.termsAccepted = isChecked
            viewModel.validateForm()
        }

        binding.dftCreateListingPublishListingButton.setOnClickListener {
            showConfirmDialog()
        }
    }

    private fun initObservables() {
        // Runs on every dft emission, including the first, so the terms link and checkbox are
        // rebuilt each time data changes.
        viewModel.dft.observe(viewLifecycleOwner, {
            // When new data is set, reload the terms link
            initTermsLink("https://terms.example/page/terms/")
        })

        // The price field is disabled whenever the view model's flag is false.
        viewModel.listingPriceFormEditTextEnabled.observe(viewLifecycleOwner) { b -> binding.dftCreateListingListPriceInput.setIsDisabled(!b)}

        viewModel.publishListingButtonEnabled.observe(viewLifecycleOwner) {
                enabled -> binding.dftCreateListingPublishListingButton.isEnabled = enabled
        }
    }

    override fun getTitle(): Int {
        return R.string.dft__create_listing__activity_title
    }

    private fun initTermsLink(url: String) {
        // Reset checkbox & observable when new terms are reloaded
        binding.dftCreateListingTermsCheckbox.isChecked = false
        viewModel.termsAccepted = false

        // Tapping the linked span starts an ACTION_VIEW intent for the given url.
        StringUtils.createSimpleSpannableLink(requireContext(), binding.dftCreateListingTermsLink, R.string.dft__create_listing__terms_and_conditions_text, R.string.dft__create_listing__terms_and_conditions_link_text, R.color.link_500, object: ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
            }
        })
    }

    private fun showConfirmDialog() {
        // When the fragment has no context, tapping publish does nothing.
        context?.let {
            val dialog = ConfirmListingDialog(it)
            // The dialog gets the view model's values as they are when publish is tapped, with the
            // cash flag passed along with the list price.
            dialog
                .setDFT(viewModel.dft.value)
                .setPriceOption(viewModel.priceOptionCashEnabled, viewModel.listPrice)
                .setTradeOption(viewModel.priceOptionTradeEnabled)
                .setConfirmCallback(object : ConfirmListingDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // submit runs only from this confirm callback, so dismissing the dialog
                        // leaves the form as it was.
                        viewModel.submit()
                    }
                })
                .create()
                .show()
        }
    }

    private fun stringToAmount(s: String?) : Int {
        // Example: "" returns 0 here, and a null from convertDollarToCents is also mapped to 0, so
        // an empty price and an unconvertible price look the same to the view model.
        if (s.isNullOrEmpty()) return 0
        return NumberUtils.convertDollarToCents(s) ?: 0
    }
}
