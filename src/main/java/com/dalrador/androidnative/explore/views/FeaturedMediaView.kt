/*
 * Shows featured media in a three-column grid backed by a RecyclerView whose adapter dataset is
 * swapped whenever the view model publishes a new list. Setup inflates a data-bound layout and
 * configures the grid's spacing decoration, layout manager and adapter. It then creates the view
 * model and observes it with the hosting AppCompatActivity as lifecycle owner. Calling getData
 * starts a fetch, and the result reaches the grid only through that observer.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.views.GridPaddingItemDecoration
import com.dalrador.androidnative.core.views.NoScrollGridLayoutManager
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.adapters.FeaturedMediaRecyclerAdapter
import com.dalrador.androidnative.explore.databinding.FeaturedMediaViewBinding
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.FeaturedMediaViewModel

/**
 * Used by both the spacing decoration and the layout manager so their column counts agree.
 */
private const val NUM_COLUMNS = 3

class FeaturedMediaView : FrameLayout {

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


    private lateinit var mAdapter: FeaturedMediaRecyclerAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mViewModel: FeaturedMediaViewModel


    //----------------------------------------------
    // private functions
    //----------------------------------------------


    private fun initView() {
        val binding = DataBindingUtil
            .inflate<FeaturedMediaViewBinding>(
                LayoutInflater.from(context),
                R.layout.featured_media_view,
                this,
                true
            ) ?: return

        ContextUtils.findAppCompatActivity(context)?.let {
            binding.lifecycleOwner = it
        }

        // The adapter is created before initViewModel because the observer registered there
        // assigns its dataset.
        mAdapter = FeaturedMediaRecyclerAdapter()
        mRecyclerView = binding.featuredMediaViewContentView
        mRecyclerView.addItemDecoration(
            GridPaddingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.featured_media_view_padding),
                NUM_COLUMNS
            )
        )
        mRecyclerView.layoutManager = NoScrollGridLayoutManager(context, NUM_COLUMNS)
        mRecyclerView.adapter = mAdapter

        initViewModel()
        binding.viewModel = mViewModel
    }

    private fun initViewModel() {
        mViewModel = FeaturedMediaViewModel()
        // Without an AppCompatActivity, the view model gets no repository and no observer is
        // added, so this view never fills the grid.
        ContextUtils.findAppCompatActivity(context)?.let { parentActivity ->
            mViewModel.init(ExploreRepository.getInstance(parentActivity.application))
            // Each emission replaces the adapter's whole dataset instead of merging into it.
            mViewModel.data.observe(parentActivity, Observer { postMediaList ->
                mAdapter.dataset = postMediaList
            })
        }
    }


    //----------------------------------------------
    // public functions
    //----------------------------------------------


    fun getData() {
        // Requires that construction set up the view model, since this calls straight into the
        // lateinit field.
        mViewModel.fetchData()
    }
}
