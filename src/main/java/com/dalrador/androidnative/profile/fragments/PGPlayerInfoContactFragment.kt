/*
 * Shows a player's info and contact screen as five collapsible accordion sections built from a
 * data-binding layout. A Membership is passed in as a JSON string through newInstance, parsed back
 * in onCreate, and handed to the view model in onCreateView. onCreateView stores the header, text,
 * content and chevron views in fields, registers the five content views with an
 * AccordionViewUtils, and wires each header to handleHeaderClicked with its content view's id.
 * That handler lets the accordion toggle the section, resets every header to its plain look, then
 * highlights the header whose section is now open. initialize calls getData at most once, guarded
 * by the base class's mIsInitialized flag.
 */
package com.dalrador.androidnative.profile.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.util.AccordionViewUtils
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.ViewPumpUtils
import com.dalrador.androidnative.core.views.CustomConstraintLayout
import com.dalrador.androidnative.profile.R
import com.dalrador.androidnative.profile.databinding.PgFragmentPlayerInfoContactBinding
import com.dalrador.androidnative.profile.repositories.HomeRepository
import com.dalrador.androidnative.profile.viewmodels.PGPlayerInfoContactViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [PGPlayerInfoContactFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PGPlayerInfoContactFragment : BaseDalradorFragment() {

    lateinit var binding: PgFragmentPlayerInfoContactBinding
    lateinit var viewModel: PGPlayerInfoContactViewModel
    /**
     * Assigned only in onCreate, and only when the arguments hold a "data" string, so the fragment
     * must be built through newInstance; otherwise the read in onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMembership: Membership
    /**
     * Header containers are the click targets; the matching Text fields are restyled to show which
     * section is open.
     */
    lateinit var mHeaderSummerTeam: CustomConstraintLayout
    lateinit var mHeaderSummerTeamText: AppCompatTextView
    lateinit var mHeaderFallTeam: CustomConstraintLayout
    lateinit var mHeaderFallTeamText: AppCompatTextView
    lateinit var mHeaderHSCoach: CustomConstraintLayout
    lateinit var mHeaderHSCoachText: AppCompatTextView
    lateinit var mHeaderAcademics: CustomConstraintLayout
    lateinit var mHeaderAcademicsText: AppCompatTextView
    lateinit var mHeaderAdditionalInfo: CustomConstraintLayout
    lateinit var mHeaderAdditionalInfoText: AppCompatTextView
    /**
     * Content views whose ids are the keys shared by the accordion helper, the click listeners and
     * the checks in handleHeaderClicked.
     */
    lateinit var mContentSummerTeam: CustomConstraintLayout
    lateinit var mContentFallTeam: CustomConstraintLayout
    lateinit var mContentHSCoach: CustomConstraintLayout
    lateinit var mContentAcademics: LinearLayout
    lateinit var mContentAdditionalInfo: CustomConstraintLayout
    /**
     * Chevrons show the down icon for closed sections and the up icon for the open one.
     */
    lateinit var mSection1Chevron: AppCompatImageView
    lateinit var mSection2Chevron: AppCompatImageView
    lateinit var mSection3Chevron: AppCompatImageView
    lateinit var mAcademicsChevron: AppCompatImageView
    lateinit var mSection4Chevron: AppCompatImageView
    /**
     * Created fresh in setupAccordionViews on every onCreateView, so a recreated view never uses
     * the helper built for an earlier one.
     */
    lateinit var mAccordionViewUtils: AccordionViewUtils

    /**
     * Returns a string resource id, not the text itself.
     */
    override fun getTitle(): Int = R.string.pg_player_profile__player_info_contact__window_title

    /*
     * fragment lifecycle methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments or no "data" key, nothing is parsed and mMembership stays
        // uninitialized.
        arguments?.let {
            it.getString("data")?.let { data ->
                mMembership = Dalrador.mGson.fromJson(data, Membership::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // inflate this fragment's layout
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_fragment_player_info_contact, container, false)
        // The lifecycle owner is set only when the context resolves to an AppCompatActivity;
        // otherwise the binding has none.
        ContextUtils.findAppCompatActivity(context)?.let { binding.lifecycleOwner = it }

        // set up the member vars and use the Kotlin Syntactic sugar (or hip way) instead of findViewById
        this.mHeaderSummerTeam = binding.pgPlayerInfoHeader1
        this.mHeaderSummerTeamText = binding.pgPlayerInfoHeader1Text
        this.mHeaderFallTeam = binding.pgPlayerInfoHeader2
        this.mHeaderFallTeamText = binding.pgPlayerInfoHeader2Text
        this.mHeaderHSCoach = binding.pgPlayerInfoHeader3
        this.mHeaderHSCoachText = binding.pgPlayerInfoHeader3Text
        this.mHeaderAcademics = binding.pgPlayerInfoHeaderAcademics
        this.mHeaderAcademicsText = binding.pgPlayerInfoHeaderAcademicsText
        this.mHeaderAdditionalInfo = binding.pgPlayerInfoHeader4
        this.mHeaderAdditionalInfoText = binding.pgPlayerInfoHeader4Text
        this.mContentSummerTeam = binding.pgPlayerInfoContent1
        this.mContentFallTeam = binding.pgPlayerInfoContent2
        this.mContentHSCoach = binding.pgPlayerInfoContent3
        this.mContentAcademics = binding.pgPlayerInfoContentAcademics
        this.mContentAdditionalInfo = binding.pgPlayerInfoContent4
        this.mSection1Chevron = binding.pgPlayerInfoHeader1Chevron
        this.mSection2Chevron = binding.pgPlayerInfoHeader2Chevron
        this.mSection3Chevron = binding.pgPlayerInfoHeader3Chevron
        this.mAcademicsChevron = binding.pgPlayerInfoHeaderAcademicsChevron
        this.mSection4Chevron = binding.pgPlayerInfoHeader4Chevron

        // Must run after the content fields are assigned, because it reads them, and before any
        // header can be clicked, because handleHeaderClicked needs mAccordionViewUtils.
        setupAccordionViews()

        // set click listeners
        mHeaderSummerTeam.setOnClickListener {
            // Each header passes its content view's id, not its own, because the accordion
            // registered sections under the content ids.
            handleHeaderClicked(binding.pgPlayerInfoContent1.id)
        }

        mHeaderFallTeam.setOnClickListener {
            handleHeaderClicked(binding.pgPlayerInfoContent2.id)
        }

        mHeaderHSCoach.setOnClickListener {
            handleHeaderClicked(binding.pgPlayerInfoContent3.id)
        }

        mHeaderAcademics.setOnClickListener {
            handleHeaderClicked(binding.pgPlayerInfoContentAcademics.id)
        }

        mHeaderAdditionalInfo.setOnClickListener {
            handleHeaderClicked(binding.pgPlayerInfoContent4.id)
        }

        // set initialized view model
        viewModel = PGPlayerInfoContactViewModel()
        // The view model gets its repository before it is bound and before setMembership, so it is
        // fully set up before it receives data.
        viewModel.init(HomeRepository.getInstance(requireContext()))
        binding.viewModel = viewModel

        // update our view model
        viewModel.setMembership(mMembership)
        // The Membership has already been pushed into the bound view model, so the layout's
        // binding expressions have data when the view is first laid out.
        return binding.root
    }

    /**
     * Can be called more than once; the flag makes every call after the first return at once.
     */
    override fun initialize() {
        // fragment is visible and active -- we're initialized at this point but not a lifecycle state:
        // all the setup and data fetch requests can be handled here.
        // we can withstand lazy loading, we also cannot withstand multiple executions

        // NOTE: initialization doesn't actually matter with this fragment because there are no API calls to be made
        if (mIsInitialized) return
        // The flag is set before getData, so a repeat call made while getData runs still returns
        // early.
        mIsInitialized = true

        // now we can get our data
        getData()
    }

    fun getData() {

    }

    /**
     * Each content view is registered under its own view id, and handleHeaderClicked later matches
     * the same ids.
     */
    private fun setupAccordionViews() {
        mAccordionViewUtils = AccordionViewUtils()
        mAccordionViewUtils.addView(mContentSummerTeam, binding.pgPlayerInfoContent1.id)
        mAccordionViewUtils.addView(mContentFallTeam, binding.pgPlayerInfoContent2.id)
        mAccordionViewUtils.addView(mContentHSCoach, binding.pgPlayerInfoContent3.id)
        mAccordionViewUtils.addView(mContentAcademics, binding.pgPlayerInfoContentAcademics.id)
        mAccordionViewUtils.addView(mContentAdditionalInfo, binding.pgPlayerInfoContent4.id)
    }

    /**
     * Example: tapping the Fall Team header passes pgPlayerInfoContent2's id; the accordion
     * toggles that section; all five headers go back to normal weight, neutral_900 and a down
     * chevron; if content2 is now open, Fall Team turns bold, primary_500 and gets an up chevron.
     * Only the clicked section is tested, so at most one header is highlighted after a click.
     */
    private fun handleHeaderClicked(sectionResId: Int) {
        // The toggle must come first, so that isViewOpen below sees the state after the click.
        mAccordionViewUtils.handleViewClicked(sectionResId)

        // set everything to the unselected state
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderSummerTeamText, Typeface.NORMAL)
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderFallTeamText, Typeface.NORMAL)
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderHSCoachText, Typeface.NORMAL)
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderAcademicsText, Typeface.NORMAL)
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderAdditionalInfoText, Typeface.NORMAL)
        mHeaderSummerTeamText.setTextColor(resources.getColor(R.color.neutral_900))
        mHeaderFallTeamText.setTextColor(resources.getColor(R.color.neutral_900))
        mHeaderHSCoachText.setTextColor(resources.getColor(R.color.neutral_900))
        mHeaderAcademicsText.setTextColor(resources.getColor(R.color.neutral_900))
        mHeaderAdditionalInfoText.setTextColor(resources.getColor(R.color.neutral_900))
        mSection1Chevron.setImageResource(R.drawable.chevron_down_o_24dp)
        mSection2Chevron.setImageResource(R.drawable.chevron_down_o_24dp)
        mSection3Chevron.setImageResource(R.drawable.chevron_down_o_24dp)
        mAcademicsChevron.setImageResource(R.drawable.chevron_down_o_24dp)
        mSection4Chevron.setImageResource(R.drawable.chevron_down_o_24dp)

        // When the click closed the section, the reset above stays as it is and no header is
        // highlighted.
        if (mAccordionViewUtils.isViewOpen(sectionResId)) {
            // select the particular header and change the chevron
            if (sectionResId == binding.pgPlayerInfoContent1.id) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderSummerTeamText, Typeface.BOLD)
                mHeaderSummerTeamText.setTextColor(resources.getColor(R.color.primary_500))
                mSection1Chevron.setImageResource(R.drawable.chevron_up_o_24dp)

            } else if (sectionResId == binding.pgPlayerInfoContent2.id) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderFallTeamText, Typeface.BOLD)
                mHeaderFallTeamText.setTextColor(resources.getColor(R.color.primary_500))
                mSection2Chevron.setImageResource(R.drawable.chevron_up_o_24dp)

            } else if (sectionResId == binding.pgPlayerInfoContent3.id) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderHSCoachText, Typeface.BOLD)
                mHeaderHSCoachText.setTextColor(resources.getColor(R.color.primary_500))
                mSection3Chevron.setImageResource(R.drawable.chevron_up_o_24dp)

            } else if (sectionResId == binding.pgPlayerInfoContentAcademics.id) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderAcademicsText, Typeface.BOLD)
                mHeaderAcademicsText.setTextColor(resources.getColor(R.color.primary_500))
                mAcademicsChevron.setImageResource(R.drawable.chevron_up_o_24dp)

            } else if (sectionResId == binding.pgPlayerInfoContent4.id) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderAdditionalInfoText, Typeface.BOLD)
                mHeaderAdditionalInfoText.setTextColor(resources.getColor(R.color.primary_500))
                mSection4Chevron.setImageResource(R.drawable.chevron_up_o_24dp)

            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param membership [Membership] is the membership / team object.
         * @return A new instance of fragment PGPlayerInfoContactFragment.
         */
        fun newInstance(
            membership: Membership,
        ) = PGPlayerInfoContactFragment().apply {
            // The membership is stored as a Gson JSON string under "data", the key onCreate reads;
            // parsing it back produces a new Membership object instead of the caller's instance.
            arguments = Bundle().apply {
                // put the membership as a string, it will be newly constructed in onCreate
                putString("data", Dalrador.mGson.toJson(membership))
            }
        }
    }
}
