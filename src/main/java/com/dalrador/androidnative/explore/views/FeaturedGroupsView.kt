/*
 * Lists featured groups as ExploreGroupRowView rows separated by drawable dividers, rebuilt from
 * each collection the view model publishes. Setup inflates a data-bound layout, sets the see-more
 * label to report GROUPS, and observes the view model's data for as long as the hosting
 * AppCompatActivity lives. getData starts a fetch whose result comes back through that observer.
 * The container must be assigned before the observer is registered, because every emission clears
 * it and refills it.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.databinding.FeaturedGroupsViewBinding
import com.dalrador.androidnative.explore.enums.ExploreFeatures
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.FeaturedGroupsViewModel

class FeaturedGroupsView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView()
    }


    //----------------------------------------------
    // view components
    //----------------------------------------------


    private lateinit var mViewModel: FeaturedGroupsViewModel
    private var mSeeMoreListener: ExploreFeaturedSeeMoreListener? = null
    private lateinit var mContentContainer: LinearLayout


    //----------------------------------------------
    // private functions
    //----------------------------------------------


    private fun initView() {
        val binding = DataBindingUtil
            .inflate<FeaturedGroupsViewBinding>(
                LayoutInflater.from(context),
                R.layout.featured_groups_view,
                this,
                true
            ) ?: return

        ContextUtils.findAppCompatActivity(context)?.let {
            binding.lifecycleOwner = it
        }

        // The listener is read at click time, so setSeeMoreListener may be called after setup.
        binding.featuredGroupsViewSeeMoreLabel.setOnClickListener { mSeeMoreListener?.onSeeMoreSelected(ExploreFeatures.GROUPS) }
        mContentContainer = binding.featuredGroupsViewContentContainer

        initViewModel()
        // Set after initViewModel, which is what assigns the lateinit view model.
        binding.viewModel = mViewModel
    }

    private fun initViewModel() {
        mViewModel = FeaturedGroupsViewModel()
        // If no AppCompatActivity is found, nothing is observed and the view model gets no
        // repository.
        ContextUtils.findAppCompatActivity(context)?.let { parentActivity ->
            mViewModel.init(ExploreRepository.getInstance(parentActivity.application))
            mViewModel.data.observe(parentActivity, Observer { featuredGroupsResponse ->
                mContentContainer.removeAllViews()

                // Loaded once per emission and used as the background of every divider added in
                // that pass.
                val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.event_recycler_view_divider)

                var counter = 0
                for (group in featuredGroupsResponse) {
                    counter++

                    val groupRow = ExploreGroupRowView(context)
                    groupRow.setData(group)
                    mContentContainer.addView(groupRow)

                    // counter is the 1-based position of the current row, so a divider follows
                    // every row but the last: with 3 groups, dividers follow rows 1 and 2.
                    if (counter < featuredGroupsResponse.size) {
                        val divider = View(context)
                        divider.background = dividerDrawable
                        mContentContainer.addView(divider)
                    }
                }
            })
        }
    }


    //----------------------------------------------
    // public functions
    //----------------------------------------------


    fun getData() {
        // Only requests a fetch; the rows are rebuilt when the observer above sees new data.
        mViewModel.fetchData()
    }

    fun setSeeMoreListener(listener: ExploreFeaturedSeeMoreListener?) {
        mSeeMoreListener = listener
    }
}
