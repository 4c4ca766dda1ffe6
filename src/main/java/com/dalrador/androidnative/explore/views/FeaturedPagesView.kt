/*
 * Shows a section of featured people as a vertical stack of ExplorePeopleCardView cards, built
 * from the list that a FeaturedPagesViewModel publishes. Every constructor calls initView, which
 * wires the see-more label, keeps the card container and creates and observes the view model.
 * Callers start loading with getData and push single-item changes through handleMembershipUpdated,
 * which edits existing cards in place.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.databinding.FeaturedPagesViewBinding
import com.dalrador.androidnative.explore.enums.ExploreFeatures
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.FeaturedPagesViewModel

internal class FeaturedPagesView: FrameLayout {
    private lateinit var mViewModel: FeaturedPagesViewModel
    private var mSeeMoreListener: ExploreFeaturedSeeMoreListener? = null
    private lateinit var mContentContainer: LinearLayout
    private lateinit var mLoader: ProgressBar

    constructor(context: Context): super(context) { initView() }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { initView() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { initView() }

    private fun initView() {
        val binding = DataBindingUtil.inflate<FeaturedPagesViewBinding>(
            LayoutInflater.from(context),
            R.layout.featured_pages_view,
            this,
            true
        ) ?: return

        val lifecycleOwner = ContextUtils.findAppCompatActivity(context)
        if (lifecycleOwner != null) {
            binding.lifecycleOwner = lifecycleOwner
        }
        // The click passes ExploreFeatures.PAGES so a shared listener can tell which section
        // asked; with no listener set, a tap does nothing.
        binding.featuredPagesViewSeeMoreLabel.setOnClickListener {
            mSeeMoreListener?.onSeeMoreSelected(ExploreFeatures.PAGES)
        }
        
        // Assigned before initViewModel runs, because the observer registered there writes into
        // mContentContainer.
        mContentContainer = binding.featuredPagesViewContentContainer
        mLoader = binding.featuredPagesViewLoader
        
        //ViewModel
        initViewModel()
        // Must follow initViewModel, since mViewModel is lateinit and reading it earlier throws.
        binding.viewModel = mViewModel
    }

    private fun initViewModel() {
        mViewModel = FeaturedPagesViewModel()
        // If no activity is found, the view model gets no repository and nothing is observed, so
        // no cards appear.
        ContextUtils.findAppCompatActivity(context)?.let { lifecycleOwner ->
            mViewModel.init(ExploreRepository.getInstance(lifecycleOwner.application))
            // Each emission clears the container and then adds one card per membership in list
            // order; a list of 3 followed by a list of 2 leaves exactly 2 cards.
            mViewModel.data.observe(lifecycleOwner) { data ->
                mContentContainer.removeAllViews()
                for(membership in data) {
                    val view = ExplorePeopleCardView(context)
                    view.setData(membership)
                    mContentContainer.addView(view)
                }
            }
        }
    }

    /**
     * Results reach the screen only through the observer set up in initViewModel.
     */
    fun getData() {
        mViewModel.fetchData()
    }

    fun setSeeMoreListener(listener: ExploreFeaturedSeeMoreListener?) {
        mSeeMoreListener = listener
    }

    /**
     * Every card whose current data has a matching id gets the new membership. Cards without data
     * and other children are skipped, and nothing is added when no id matches.
     */
    fun handleMembershipUpdated(membership: Membership) {
        for (i in 0 until mContentContainer.childCount) {
            if (mContentContainer.getChildAt(i) is ExplorePeopleCardView) {
                (mContentContainer.getChildAt(i) as ExplorePeopleCardView).let { child ->
                    child.data?.let { data ->
                        if (data.id == membership.id) {
                            child.setData(membership)
                        }
                    }
                }
            }
        }
    }
}
