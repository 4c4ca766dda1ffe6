/*
 * Shows featured events as a vertical list of EventView rows, rebuilt each time the view model
 * publishes a response. Setup inflates a data-bound layout, connects the see-more label to a
 * listener, and registers an observer tied to the hosting AppCompatActivity's lifecycle. getData
 * then asks the view model to fetch, and the results come back through that observer. Each
 * emission clears the container, adds the optional featured event first, and then adds the regular
 * events with spacer views between them.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.DeviceUtils
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.databinding.FeaturedEventsViewBinding
import com.dalrador.androidnative.explore.enums.ExploreFeatures
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.FeaturedEventsViewModel

class FeaturedEventsView : FrameLayout {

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


    private lateinit var mViewModel: FeaturedEventsViewModel
    /**
     * Optional and replaceable at any time; the see-more click reads it when it fires, so a
     * listener set after setup still receives EVENTS.
     */
    private var mSeeMoreListener: ExploreFeaturedSeeMoreListener? = null
    private lateinit var mContentContainer: LinearLayout


    //----------------------------------------------
    // private functions
    //----------------------------------------------


    private fun initView() {
        val binding = DataBindingUtil
            .inflate<FeaturedEventsViewBinding>(
                LayoutInflater.from(context),
                R.layout.featured_events_view,
                this,
                true
            ) ?: return

        // Lets expressions in the layout observe LiveData; when no AppCompatActivity is found, the
        // binding has no lifecycle owner.
        ContextUtils.findAppCompatActivity(context)?.let {
            binding.lifecycleOwner = it
        }

        binding.featuredEventsViewSeeMoreLabel.setOnClickListener { mSeeMoreListener?.onSeeMoreSelected(ExploreFeatures.EVENTS) }
        // Must be assigned before initViewModel, because the observer registered there writes into
        // this container.
        mContentContainer = binding.featuredEventsViewContentContainer

        initViewModel()
        // Runs after initViewModel so the lateinit view model is set before the binding reads it.
        binding.viewModel = mViewModel
    }

    private fun initViewModel() {
        mViewModel = FeaturedEventsViewModel()
        // Without an AppCompatActivity in the context chain, the view model gets no repository and
        // no observer is registered.
        ContextUtils.findAppCompatActivity(context)?.let { parentActivity ->
            mViewModel.init(ExploreRepository.getInstance(parentActivity.application))
            mViewModel.data.observe(parentActivity, Observer { featuredEventsResponse ->
                mContentContainer.removeAllViews()

                featuredEventsResponse.featuredEvent?.let {
                    val eventRow = EventView(context)
                    eventRow.setData(it)
                    mContentContainer.addView(eventRow)

                    // The spacer after the featured event is added whether or not any regular
                    // events follow.
                    val paddingView = View(context)
                    paddingView.layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        height = DeviceUtils.convertDpToPixel(6f, context).toInt()
                    }

                    mContentContainer.addView(paddingView)
                }

                featuredEventsResponse.data?.let {
                    for (i in it.indices) {
                        val event = it[i]
                        val eventRow = EventView(context)
                        eventRow.setData(event)
                        mContentContainer.addView(eventRow)

                        // Spacers go only between rows: three events give row, spacer, row,
                        // spacer, row.
                        if (i != it.size - 1) {
                            val paddingView = View(context)
                            paddingView.layoutParams = LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            ).apply {
                                // The height is six times Dalrador.mDensity, truncated to Int; for
                                // example, 2.75 gives 16 pixels.
                                height = (Dalrador.mDensity * 6).toInt()
                            }

                            mContentContainer.addView(paddingView)
                        }
                    }
                }
            })
        }
    }


    //----------------------------------------------
    // public functions
    //----------------------------------------------


    fun getData() {
        // Returns nothing; any result reaches the list only through the observer registered in
        // initViewModel.
        mViewModel.fetchData()
    }

    fun setSeeMoreListener(listener: ExploreFeaturedSeeMoreListener?) {
        mSeeMoreListener = listener
    }
}
