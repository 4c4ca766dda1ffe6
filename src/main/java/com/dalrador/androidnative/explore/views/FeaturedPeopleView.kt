/*
 * Shows the featured-people section by turning each list emitted by a FeaturedPeopleViewModel into
 * a column of ExplorePeopleCardView cards. Construction inflates the layout, hooks the see-more
 * label to a replaceable listener and starts observing. After that, getData asks for a fetch, and
 * handleMembershipUpdated refreshes matching cards without rebuilding the list.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.databinding.FeaturedPeopleViewBinding
import com.dalrador.androidnative.explore.enums.ExploreFeatures
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.FeaturedPeopleViewModel

internal class FeaturedPeopleView: FrameLayout {
    private lateinit var mViewModel: FeaturedPeopleViewModel
    private var mSeeMoreListener: ExploreFeaturedSeeMoreListener? = null
    private lateinit var mContentContainer: LinearLayout

    constructor(context: Context): super(context) { initView() }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { initView() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { initView() }

    private fun initView() {
        val binding = DataBindingUtil.inflate<FeaturedPeopleViewBinding>(
            LayoutInflater.from(context),
            R.layout.featured_people_view,
            this,
            true
        ) ?: return

        val lifecycleOwner = ContextUtils.findAppCompatActivity(context)
        if (lifecycleOwner != null) {
            binding.lifecycleOwner = lifecycleOwner
        }
        // Tags the request with ExploreFeatures.PEOPLE; the listener is read at click time, so
        // setting it later still takes effect.
        binding.featuredPeopleViewSeeMoreLabel.setOnClickListener {
            mSeeMoreListener?.onSeeMoreSelected(ExploreFeatures.PEOPLE)
        }
        // Kept before initViewModel because the observer there uses this container.
        mContentContainer = binding.featuredPeopleViewContentContainer

        //ViewModel
        initViewModel()
        // Placed after initViewModel because mViewModel is lateinit until then.
        binding.viewModel = mViewModel
    }

    private fun initViewModel() {
        mViewModel = FeaturedPeopleViewModel()
        // If no activity is found, the view model is created but never initialised or observed.
        ContextUtils.findAppCompatActivity(context)?.let { lifecycleOwner ->
            mViewModel.init(ExploreRepository.getInstance(lifecycleOwner.application))
            // The whole column is rebuilt on every emission; an empty list leaves the container
            // empty.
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
     * Works only once initViewModel has run, and new data shows up through the observer.
     */
    fun getData() {
        mViewModel.fetchData()
    }

    fun setSeeMoreListener(listener: ExploreFeaturedSeeMoreListener?) {
        mSeeMoreListener = listener
    }

    /**
     * Scans all children, skips any that are not cards or have no data, and replaces the data of
     * each card whose id equals membership.id. If two cards share that id, both are updated.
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
