/*
 * Shows the details of one DFT: a two-sided card that flips when tapped, title and rarity info,
 * preference switches, transaction history rows and the listing buttons. The caller hands a DFT to
 * the view model through setDFT, either before or after the view exists. onCreateView inflates the
 * data-binding layout, keeps references to the child views, wires their listeners and then
 * subscribes to the view model's LiveData. Each observer pushes new values into the views. Switch
 * and button actions go back to the view model, so data moves from the view model to the views and
 * user input moves the other way.
 */
package com.dalrador.androidnative.base.modules.dfts.fragments

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.databinding.FragmentDftDetailsBinding
import com.dalrador.androidnative.base.modules.dfts.activities.DFTHistoryListActivity
import com.dalrador.androidnative.base.modules.dfts.tests.MockDFTHistoryFactory
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel
import com.dalrador.androidnative.base.modules.dfts.views.DFTHistoryRowView
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.ViewUtils
import com.dalrador.androidnative.core.views.CustomConstraintLayout
import com.dalrador.androidnative.core.views.CustomFrameLayout
import com.dalrador.androidnative.core.views.OverlayLoader

import me.relex.circleindicator.CircleIndicator

class DFTDetailsFragment : BaseDalradorFragment() {

    /**
     * Built together with the fragment rather than fetched from a provider, so it exists before
     * onCreateView runs and lasts exactly as long as this fragment instance.
     */
    private val mViewModel = DFTDetailsFragmentViewModel()

    private lateinit var binding: FragmentDftDetailsBinding

    private lateinit var mOverlayLoader: OverlayLoader

    private lateinit var mCurrentlyListedNotification: CustomConstraintLayout
    private lateinit var mCurrentlyListedNotificationText: TextView

    private lateinit var mCardContainer: FrameLayout
    private lateinit var mCardFrontView: CardView
    private lateinit var mCardBackView: CardView
    private lateinit var mCircleIndicator: CircleIndicator

    private lateinit var mTitleTextView: TextView
    private lateinit var mSerialTextView: TextView
    private lateinit var mIssueDate: TextView
    private lateinit var mSeriesTextView: TextView
    private lateinit var mRarityRow: LinearLayout
    private lateinit var mRarityContainer: CustomFrameLayout
    private lateinit var mRarityTextView: TextView

    private lateinit var mShowOnProfileSwitch: SwitchCompat
    private lateinit var mAcceptPrivateOffersSwitch: SwitchCompat

    private lateinit var mTransactionHistorySection: LinearLayout
    private lateinit var mHistoryContainer: LinearLayout
    private lateinit var mSeeAllHistoryButton: LinearLayout

    private lateinit var mCreateListingContainer: LinearLayout
    private lateinit var mCreateListingButton: CustomConstraintLayout
    private lateinit var mManageListingMessage: TextView
    private lateinit var mManageListingContainer: LinearLayout
    private lateinit var mManageListingButton: CustomConstraintLayout

    /**
     * True while the back face is the shown side; flipCard toggles it and uses it to choose which
     * card comes in.
     */
    private var mIsCardBackActive = false
    /**
     * Set for the whole length of a flip so that taps during the animation are ignored; the end
     * listener in flipCard clears it.
     */
    var mIsCardFlipAnimationActive = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_dft_details, container, false)
        val view = binding.root
        val appCompatActivity = ContextUtils.findAppCompatActivity(context)
        // Without an AppCompatActivity the binding gets no lifecycle owner, so binding expressions
        // will not follow LiveData updates.
        if (appCompatActivity != null) {
            binding.lifecycleOwner = appCompatActivity
        }
        binding.viewModel = mViewModel

        mOverlayLoader = binding.dftDetailsOverlayLoader

        mCurrentlyListedNotification = binding.dftDetailsCurrentlyListedNotificationContainer
        mCurrentlyListedNotificationText = binding.dftDetailsCurrentlyListedNotificationText

        mCardContainer = binding.dftDetailsCardContainer
        mCardFrontView = binding.dftDetailsCardFront
        mCardBackView = binding.dftDetailsCardBack
        mCircleIndicator = binding.dftDetailsCardIndicator

        mTitleTextView = binding.dftDetailsTitle
        mSerialTextView = binding.dftDetailsSeries
        mIssueDate = binding.dftDetailsIssueDate
        mSeriesTextView = binding.dftDetailsSerialNumber
        mRarityRow = binding.dftDetailsRarityRow
        mRarityContainer = binding.dftDetailsRarityContainer
        mRarityTextView = binding.dftDetailsRarity


        mShowOnProfileSwitch = binding.fragmentDftDetailsPreferencesLayout.dftDetailsPreferenceShowOnProfileToggle
        mAcceptPrivateOffersSwitch = binding.fragmentDftDetailsPreferencesLayout.dftDetailsPreferencePrivateOffersToggle

        mTransactionHistorySection = binding.fragmentDftDetailsHistoryLayout.dftDetailsHistorySection
        mHistoryContainer = binding.fragmentDftDetailsHistoryLayout.dftDetailsHistoryContainer
        mSeeAllHistoryButton = binding.fragmentDftDetailsHistoryLayout.dftDetailsSeeAllHistoryButton

        mCreateListingContainer = binding.fragmentDftDetailsOptionsLayout.dftDetailsCreateListingButtonContainer
        mCreateListingButton = binding.fragmentDftDetailsOptionsLayout.dftDetailsCreateListingButton
        mManageListingMessage = binding.fragmentDftDetailsOptionsLayout.dftDetailsManageListingMessage
        mManageListingContainer = binding.fragmentDftDetailsOptionsLayout.dftDetailsManageListingButtonContainer
        mManageListingButton = binding.fragmentDftDetailsOptionsLayout.dftDetailsManageListingButton

        // Listeners are wired before the observers are registered. An observer that fires straight
        // away, such as the one for mDFT setting the switches, then reaches listeners that already
        // exist.
        initViews()
        initViewModel()
        finishViewInit()
        return view
    }

    override fun getTitle(): Int {
        return R.string.dft__details__fragment_title
    }

    override fun initialize() {
        // Only ever moves the flag from false to true; calling it again changes nothing.
        if (!mIsInitialized) mIsInitialized = true
    }

    fun setDFT(dft: DFT) {
        mViewModel.setDFT(dft)
    }

    fun setDFTListing(dftListing: DFT) {
        // Only the id is copied from the given DFT; its other fields are not passed to the view
        // model here.
        mViewModel.mDFTid = dftListing.id
    }

    private fun initViews() {
        // currently listed notification
        val marketplaceTitle = getString(R.string.dft_marketplace_title)
        val raw =
            getString(R.string.dft__details__fragment_currently_listed_notification_text)

        // The marketplace title goes into the notification template, and the spans below then
        // cover just the title's characters. For example, if the result were "Listed on Market",
        // the title would start at 10 and end at 16.
        val notificationTextFormatted = String.format(raw, marketplaceTitle)
        val spanText = SpannableString(notificationTextFormatted)
        val marketPlaceTitleStart = spanText.indexOf(marketplaceTitle)
        val marketPlaceTitleEnd = marketPlaceTitleStart + marketplaceTitle.length

        // Link colour and underline share the same range, so the title looks like a link.
        // INCLUSIVE_INCLUSIVE lets text inserted at either edge pick up the styling.
        spanText.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.link_500)),
            marketPlaceTitleStart, marketPlaceTitleEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanText.setSpan(
            UnderlineSpan(),
            marketPlaceTitleStart,
            marketPlaceTitleEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        mCurrentlyListedNotificationText.setText(spanText, TextView.BufferType.SPANNABLE)

        // card container

        mCardContainer.setOnClickListener { v: View? -> flipCard() }

        // Two dots, one per card face, with dot 0 (the front) selected at first; flipCard moves
        // the selection between 0 and 1.
        mCircleIndicator.createIndicators(2, 0)

        // preferences section

        mShowOnProfileSwitch.setOnCheckedChangeListener { _, b -> mViewModel.setShowOnProfileSetting(b) }
        // Each toggle, whether from the user or from initPreferencesSection setting isChecked, is
        // passed straight to the view model.
        mAcceptPrivateOffersSwitch.setOnCheckedChangeListener { _, b -> mViewModel.setAcceptOffersSetting(b) }

        mSeeAllHistoryButton.setOnClickListener {
            val activity: FragmentActivity? = getLifecycleActivity()
            if (activity != null) {
                // The intent is null when the fragment has no context; the history list activity
                // opens only when a lifecycle activity exists.
                val intent: Intent? = context?.let { it1 -> DFTHistoryListActivity.newIntent(it1) }
                activity.startActivity(intent)
            }
        }

        // listing options
        val rawManageListingMessage =
            getString(R.string.dft__details__fragment_options_manage_listing_message)

        val manageListingMessage = String.format(
            rawManageListingMessage, marketplaceTitle
        )
        mManageListingMessage.text = manageListingMessage

        // Create and manage only flip the view model's listing flag to true or false; any change
        // in the visible sections comes through the bound layout.
        mCreateListingButton.setOnClickListener { v: View? -> mViewModel.setIsListingActive(true) }

        mManageListingButton.setOnClickListener { v: View? -> mViewModel.setIsListingActive(false) }
    }

    private fun initViewModel() {

        val appCompatActivity = ContextUtils.findAppCompatActivity(context)
        if (appCompatActivity != null) {
            // Every observer here is tied to the host activity's lifecycle, not to the fragment's
            // view lifecycle.
            mViewModel.mDFT.observe(appCompatActivity, {
                initPreferencesSection(it)
            })
            mViewModel.overlayLoaderVisibility.observe(appCompatActivity, {
                mOverlayLoader.visibility = it
            })

            mViewModel.cardFrontImage.observe(appCompatActivity, {
                // Null or empty URLs leave the ImageView as it is instead of clearing it.
                if (it.isNullOrEmpty() == false) {
                    GlideApp.with(binding.dftDetailsCardFrontImage)
                        .load(it)
                        .into(binding.dftDetailsCardFrontImage)
                }
            })

            mViewModel.cardBackImage.observe(appCompatActivity, {
                if (it.isNullOrEmpty() == false){
                    GlideApp.with(binding.dftDetailsCardBackImage)
                        .load(it)
                        .into(binding.dftDetailsCardBackImage)
                }
            })

            // The value is a colour resource id, not a resolved colour.
            mViewModel.rarityContainerColor.observe(appCompatActivity, {
                mRarityContainer.setBackgroundColorResId(it)
            })

            // Each new list replaces all the current rows, so a repeated emission leaves no
            // duplicates behind.
            mViewModel.transactionHistoryList.observe(appCompatActivity, { list ->
                mHistoryContainer.removeAllViews()
                for (item in list) {
                    // If the fragment has lost its context, each row is skipped and the container
                    // stays empty.
                    val context = this.context ?: continue
                    val rowView = DFTHistoryRowView(context)
                    rowView.setData(item)
                    mHistoryContainer.addView(rowView)
                }
            })
        } else {
            // This branch runs only when no AppCompatActivity is found. No observers are
            // registered in that case, and the rarity row is hidden.
            mRarityRow.visibility = View.GONE
        }
    }

    private fun initPreferencesSection(dft: DFT) {
        val showOnProfile = dft.showOnProfile
        val openToOffersOrTrades = dft.openToOffersOrTrades

        // showOnProfile is compared as text, so only the exact string "true" turns the switch on;
        // anything else, including null, turns it off.
        val show = showOnProfile == "true"
        // A null openToOffersOrTrades counts as false.
        val accept = openToOffersOrTrades ?: false

        mShowOnProfileSwitch.isChecked = show
        mAcceptPrivateOffersSwitch.isChecked = accept
    }


    private fun initTransactionHistorySection() {
        val context: Context? = context
        val items = context?.let {
            MockDFTHistoryFactory.getInstance(it).getSimpleResponse()?.data
        }
        // A missing response or a missing context leaves the section exactly as it is.
        if (items == null) {
            return
        }
        if (items.isEmpty()) {
            mTransactionHistorySection.visibility = View.GONE
            return
        } else {
            mTransactionHistorySection.visibility = View.VISIBLE
        }
        // The see-all button appears only when there are more rows than the three shown. For
        // example, 5 items give 3 rows and a visible button, and 2 items give 2 rows and a hidden
        // button.
        if (items.size > 3) {
            mSeeAllHistoryButton.visibility = View.VISIBLE
        } else {
            mSeeAllHistoryButton.visibility = View.GONE
        }

        // show at most three history rows
        val count = if (items.size > 3) {
            3
        } else {
            items.size
        }
        var i = 0

        // i runs from 1 to count and item i - 1 is added each time, so the first count items go in
        // order. Rows are appended without clearing the container first.
        if (count > 0) {
            do {
                i++
                if (context != null) {
                    val view = DFTHistoryRowView(context)
                    view.setData(items[i - 1])
                    mHistoryContainer.addView(view)
                }
            } while (i < count)
        }
    }

    /**
     * Sets fixed switch states, then swaps in listeners that do nothing, so later toggles no
     * longer reach the view model.
     */
    private fun initPreferencesSection() {
        mShowOnProfileSwitch.isChecked = true
        mAcceptPrivateOffersSwitch.isChecked = false
        mShowOnProfileSwitch.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean -> }
        mAcceptPrivateOffersSwitch.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean -> }
    }

    private fun flipCard() {

        // A tap during a running flip returns at once, so two animations can never overlap on the
        // same cards.
        if (mIsCardFlipAnimationActive) return
        mIsCardFlipAnimationActive = true

        // visibleCard is the face about to be shown and hiddenCard is the face about to be hidden.
        // Both are chosen from mIsCardBackActive before it is flipped.
        val visibleCard: CardView
        val hiddenCard: CardView

        if (mIsCardBackActive) {
            visibleCard = mCardFrontView
            hiddenCard = mCardBackView

            mCircleIndicator.animatePageSelected(0)
            mIsCardBackActive = false
        } else {
            visibleCard = mCardBackView
            hiddenCard = mCardFrontView

            mCircleIndicator.animatePageSelected(1)
            mIsCardBackActive = true
        }

        // Camera distance is set on both faces so their rotation about the vertical axis is drawn
        // with the right perspective.
        ViewUtils.setCameraDistanceForHorizontalRotation(visibleCard)
        ViewUtils.setCameraDistanceForHorizontalRotation(hiddenCard)

        try {
            // The incoming card has to be visible before its rotation starts, or it would not be
            // drawn during the animation.
            visibleCard.visibility = View.VISIBLE

            val leftOut =
                AnimatorInflater.loadAnimator(context, R.animator.dft_card_flip_right_out) as AnimatorSet
            // The out animator rotates the outgoing face away while the in animator brings the new
            // face around; both start together.
            leftOut.setTarget(hiddenCard)

            val rightIn =
                AnimatorInflater.loadAnimator(context, R.animator.dft_card_flip_right_in) as AnimatorSet
            rightIn.setTarget(visibleCard)

            leftOut.start()
            rightIn.start()
            rightIn.addListener(object : Animator.AnimatorListener {
                // At the end the outgoing face is removed from layout and new taps are allowed
                // again. If an error occurs before this listener is added, the flag stays set and
                // taps remain blocked.
                override fun onAnimationEnd(animation: Animator) {
                    hiddenCard.visibility = View.GONE
                    mIsCardFlipAnimationActive = false
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        } catch (e: Exception) {
            // Errors from loading or casting the animators are only logged.
            DLog.e(e.toString())
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DFTDetailsFragment {
            return DFTDetailsFragment()
        }
    }
}
