/*
 * A slide-to-submit control: the user drags a handle along a track, and once the handle's right
 * edge passes the track's right edge the control enters its pending state and tells a listener.
 * Each constructor creates a SubmitSliderViewModel, inflates the layout and copies any XML
 * attributes into that model. setupViewModel then binds the model's LiveData to the child views,
 * so visual state flows from the model to the views. The touch listener on the handle turns raw
 * finger positions into handle offsets and reports progress through SubmitSliderViewListener.
 * Public setters write straight into model fields, and reset, setPendingState, setCompletedState
 * and disable hand their work to the model.
 */
package com.dalrador.androidnative.core.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.databinding.StoreSubmitSliderViewBinding
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.DeviceUtils
import com.dalrador.androidnative.core.viewmodels.SubmitSliderViewModel
import kotlin.math.roundToInt

class SubmitSliderView : FrameLayout {

    /**
     * Child views taken from the binding in initView; nothing may touch them before initView has
     * run.
     */
    private lateinit var mSliderContainer: CustomConstraintLayout
    private lateinit var mSliderHandleContainer: CardView
    private lateinit var mSliderHandle: CustomFrameLayout
    private lateinit var mSliderHandleIcon: ImageView
    private lateinit var mSliderHandlePendingLoader: ProgressBar
    private lateinit var mHint: TextView
    private lateinit var mAlternateHint: TextView

    private lateinit var binding: StoreSubmitSliderViewBinding
    private var mViewModel: SubmitSliderViewModel
    /**
     * Finger x inside the handle at touch-down, subtracted on every move so the handle does not
     * jump under the finger; re-anchored when the handle hits either end and cleared on up or
     * cancel.
     */
    private var mTouchDownXPosition: Float = 0f
    /**
     * X offset the handle snaps back to on release, reset or while disabled.
     */
    private var mSliderStartXPosition: Float = 0f
    /**
     * Rebuilt on every bounds check from this view's current size.
     */
    private var mParentRect: Rect? = null
    /**
     * Optional, but completion depends on it: without a listener the handle is pinned at the end
     * and no state change or submitted flag is set.
     */
    private var mListener: SubmitSliderViewListener? = null

    /**
     * Every constructor assigns mViewModel before calling initView, because initView writes
     * attribute values into the model.
     */
    constructor(context: Context) : super(context) {
        mViewModel = SubmitSliderViewModel()
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mViewModel = SubmitSliderViewModel()
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mViewModel = SubmitSliderViewModel()
        initView(context, attrs, defStyle)
    }

    /**
     * Binds the views, copies styled attributes into the model, wires the model to the views,
     * records the start position and installs the drag handler, in that order.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {

        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.store_submit_slider_view, this, true)
        mSliderContainer = binding.storeSubmitSliderContainer
        mSliderHandleContainer = binding.storeSubmitSliderHandleContainer
        mSliderHandle = binding.storeSubmitSliderHandle
        mSliderHandleIcon = binding.storeSubmitSliderHandleIcon
        mSliderHandlePendingLoader = binding.storeSubmitSliderHandleProgressbar
        mHint = binding.storeSubmitSliderText
        mAlternateHint = binding.storeSubmitSliderPendingText

        if (attrs != null) {
            // The TypedArray must be released in the finally block below even if reading an
            // attribute throws.
            val array = context.obtainStyledAttributes(attrs, R.styleable.SubmitSliderView)
            try {
                // The default comes from the application-wide border_corner_radius dimension, read
                // from the app context rather than from this view's context.
                mViewModel.mSliderEdgeCornerRadiusInPixels = (
                    array.getDimensionPixelSize(
                        R.styleable.SubmitSliderView_ssv_cornerRadius,
                        Dalrador.getAppContext().resources.getDimensionPixelSize(R.dimen.border_corner_radius)
                    )
                )

                // Each colour or icon default is the model's current value, so an attribute left
                // out of the XML keeps the model's own default.
                mViewModel.mSliderBackgroundInitialColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_backgroundColor,
                        mViewModel.mSliderBackgroundInitialColorResId
                    )
                )
                mViewModel.mSliderHandleBackgroundInitialColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_handleBackgroundColor,
                        mViewModel.mSliderHandleBackgroundInitialColorResId
                    )
                )
                mViewModel.mSliderBackgroundPendingColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_backgroundPendingColor,
                        mViewModel.mSliderBackgroundPendingColorResId
                    )
                )
                mViewModel.mSliderHandleBackgroundPendingColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_handleBackgroundPendingColor,
                        mViewModel.mSliderHandleBackgroundPendingColorResId
                    )
                )

                mViewModel.mSliderBackgroundCompletedColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_backgroundCompletedColor,
                        mViewModel.mSliderBackgroundCompletedColorResId
                    )
                )
                mViewModel.mSliderHandleBackgroundCompletedColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_handleBackgroundCompletedColor,
                        mViewModel.mSliderHandleBackgroundCompletedColorResId
                    )
                )

                mViewModel.mInitialHandleIconResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_initialHandleIcon,
                        mViewModel.mInitialHandleIconResId
                    )
                )

                mViewModel.mHandleCompletedIconResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_handleCompletedIcon,
                        mViewModel.mHandleCompletedIconResId
                    )
                )

                mViewModel.mInitialHintTextColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_initialHintTextColor,
                        mViewModel.mInitialHintTextColorResId
                    )
                )
                mViewModel.mPendingHintTextColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_pendingHintTextColor,
                        mViewModel.mPendingHintTextColorResId
                    )
                )
                mViewModel.mCompletedHintTextColorResId = (
                    array.getResourceId(
                        R.styleable.SubmitSliderView_ssv_completedHintTextColor,
                        mViewModel.mCompletedHintTextColorResId
                    )
                )

                // getString gives null for an absent attribute; only attributes that are present
                // overwrite the model's text.
                array.getString(R.styleable.SubmitSliderView_ssv_initialHintText)?.let {
                    mViewModel.mInitialHintText = (it)
                }
                array.getString(R.styleable.SubmitSliderView_ssv_pendingHintText)?.let {
                    mViewModel.mPendingHintText = (it)
                }
                array.getString(R.styleable.SubmitSliderView_ssv_completedHintText)?.let {
                    mViewModel.mCompletedHintText = (it)
                }
                array.getString(R.styleable.SubmitSliderView_ssv_disabledHintText)?.let {
                    mViewModel.mDisabledHintText = (it)
                }
            } finally {
                array.recycle()
            }
        }

        // Observers are attached before drag handling exists, so model state reaches the views
        // before any touch event arrives.
        setupViewModel()
        // Reads this view's own x during construction, before layout has run.
        mSliderStartXPosition = x

        // Listens on the handle container, so motionEvent.x and y are in the handle's coordinates
        // while rawX is in screen coordinates. Example: this view starts at screen x 100, the
        // finger went down 50 px into a 200 px handle and rawX is now 500, giving location 350.
        mSliderHandleContainer.setOnTouchListener { view, motionEvent ->
            val coords = IntArray(2)
            this.getLocationOnScreen(coords)
            val x = motionEvent.rawX
            val parentLeftX = coords[0]
            // Handle position relative to this view, keeping the initial touch offset inside the handle
            val location = x - parentLeftX - mTouchDownXPosition

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    DLog.d("ACTION_DOWN")
                    // Stores where inside the handle the finger landed; location was computed
                    // above with the previous offset but is not used for DOWN.
                    mTouchDownXPosition = motionEvent.x
                    // Stops this view and its ancestors, such as a scrolling parent, from taking
                    // over the drag.
                    requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    when {
                        // Disabled is checked first: the handle is held at its start position,
                        // unless a submit already happened, in which case it stays where it is.
                        mViewModel.isDisabled ->{
                            DLog.d("ACTION_MOVE_disabled")
                            if (!mViewModel.submitted) {
                                mSliderHandleContainer.x = mSliderStartXPosition
                            }

                        }
                        // Once submitted, any further drag keeps the handle pinned flush with the
                        // right edge.
                        mViewModel.submitted -> {
                            DLog.d("ACTION_MOVE_submitted")
                            view.x = (measuredWidth - view.width).toFloat()
                        }
                        // Clamps at the left edge and re-anchors the finger offset so the next
                        // move is measured from the new finger position.
                        location < 0f -> {
                            DLog.d("ACTION_MOVE_location < 0:$location")
                            mTouchDownXPosition = motionEvent.x
                            view.x = 0f
                            mListener?.onSlideProgress(0f)
                        }
                        // With measuredWidth 1000 and handle width 200, a location of 850 gives
                        // 1050 > 1000, so the handle is pinned at x 800 and the slide completes.
                        location + view.width > measuredWidth -> {
                            DLog.d("ACTION_MOVE_location > slider width:$location")
                            mTouchDownXPosition = motionEvent.x
                            view.x = (measuredWidth - view.width).toFloat()

                            mListener?.let {
                                DLog.d("ACTION_MOVE_completed")
                                // Pending state and the submitted flag are set before the
                                // callbacks run, so the listener already sees a submitted slider
                                // and later moves fall into the submitted branch above.
                                setPendingState()
                                mViewModel.submitted = (true)
                                it.onSlideComplete()
                                it.onSlideProgress(1f)
                            }
                        }
                        // Reached only when the handle is within the track, so a finger that
                        // strays off the control is handled after the edge checks.
                        isMoveOutsideViewBounds(view, motionEvent) -> {
                            DLog.d("ACTION_MOVE_location is outside bounds:$location")
                            // Keep consuming the gesture while the touch is left of the handle
                            if (motionEvent.x < 0f) {
                                return@setOnTouchListener true
                            } else {
                                view.x = 0f
                                mListener?.onSlideProgress(0f)
                                requestDisallowInterceptTouchEvent(false)
                                return@setOnTouchListener false
                            }
                        }
                        else -> {
                            DLog.d("ACTION_MOVE_move: $location")
                            // Progress is measured at the handle's right edge: location 350 with
                            // width 200 in a 1000 px track reports 0.55, and location 0 reports
                            // 0.2.
                            view.x = location
                            mListener?.onSlideProgress((location + view.width) / measuredWidth)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    DLog.d("ACTION_UP")
                    // Clearing the offset means a stale touch-down value cannot leak into the next
                    // gesture.
                    mTouchDownXPosition = 0f
                    // Snap the handle back unless the slide was submitted
                    if (!mViewModel.submitted) {
                        mSliderHandleContainer.x = mSliderStartXPosition
                    }
                }
            }
            // Consuming every event except the declined case above keeps the rest of the gesture
            // coming to this listener.
            true
        }
    }

    /**
     * Observers are registered only when an AppCompatActivity is found in the context chain, with
     * that activity as lifecycle owner; initialize runs either way.
     */
    private fun setupViewModel() {
        val lifecycleOwner = ContextUtils.findAppCompatActivity(context)
        lifecycleOwner?.let {
            // One radius value drives both the handle card and the track, so their rounded ends
            // match.
            mViewModel.sliderEdgeCornerRadius.observe(it, { sliderEdgeCornerRadiusPixels ->
                mSliderHandleContainer.radius = sliderEdgeCornerRadiusPixels.toFloat()
                mSliderContainer.setCornerRadiusPixel(sliderEdgeCornerRadiusPixels.toFloat())
            })

            mViewModel.sliderBackgroundColorResId.observe(it, { sliderBackgroundResId ->
                mSliderContainer.backgroundColorResId = sliderBackgroundResId
            })

            mViewModel.sliderHandleBackgroundColorResId
                .observe(it, { sliderHandleBackgroundResId ->
                    mSliderHandle.setBackgroundColorResId(sliderHandleBackgroundResId)
                })

            // The handle icon is loaded by Glide from the drawable resource id given by the model.
            mViewModel.handleIconResId.observe(it, { iconResId ->
                GlideApp.with(mSliderHandleIcon)
                    .load(iconResId)
                    .into(mSliderHandleIcon)
            })

            mViewModel.hintText.observe(it, { hintText ->
                mHint.text = hintText
            })

            mViewModel.alternateHintText.observe(it, { alternateHintText ->
                mAlternateHint.text = alternateHintText
            })

            // The model emits colour resource ids, not colour ints, so they are resolved here
            // through resources.
            mViewModel.hintTextColor.observe(it, { hintTextColor ->
                mHint.setTextColor(resources.getColor(hintTextColor))
            })

            mViewModel.alternateHintTextColor.observe(it, { pendingHintTextColor ->
                mAlternateHint.setTextColor(resources.getColor(pendingHintTextColor))
            })

            mViewModel.hintVisibility.observe(it, { visibility ->
                mHint.visibility = visibility
            })

            mViewModel.alternateHintVisibility.observe(it, { visibility ->
                mAlternateHint.visibility = visibility
            })

            mViewModel.sliderHandleIconVisibility.observe(it, { visibility ->
                mSliderHandleIcon.visibility = visibility
            })

            mViewModel.sliderHandlePendingLoaderVisibility.observe(it, { visibility ->
                mSliderHandlePendingLoader.visibility = visibility
            })
        }
        mViewModel.initialize()
    }

    /**
     * Check if Motion event is outside parent view bounds
     */
    private fun isMoveOutsideViewBounds(v: View, event: MotionEvent): Boolean {
        // Rect spans this view's size, but the event coordinates are relative to the handle. With
        // height 120, an event y of 130 or of -1 counts as outside, as does any negative x.
        mParentRect = Rect(0, 0, this.width, this.height)
        return !mParentRect!!.contains(event.x.roundToInt(), event.y.roundToInt())
    }

    /**
     * A null listener removes the callback. Completion then no longer sets the pending state or
     * the submitted flag.
     */
    fun setOnSubmitListener(listener: SubmitSliderViewListener?) {
        mListener = listener
    }

    /**
     * Moves the handle back to the start before the model resets, so the position does not wait on
     * any observer.
     */
    fun reset() {
        mSliderHandleContainer.x = mSliderStartXPosition
        mViewModel.reset()
    }

    /**
     * Public so callers can drive the state themselves; the drag handler calls it on completion.
     */
    fun setPendingState() {
        mViewModel.setPendingState()
    }

    fun setCompletedState() {
        mViewModel.setCompletedState()
    }

    fun disable(){
        mViewModel.disable()
    }

    /**
     * The converted pixel value is truncated by toInt, so 10.5 px becomes 10. Unlike the colour
     * and text setters, this one does not return the view for chaining.
     */
    fun setSliderCornerRadiusInDp(@Dimension radiusDp: Int) {
        val pixels = DeviceUtils.convertDpToPixel(radiusDp.toFloat(), context)
        mViewModel.mSliderEdgeCornerRadiusInPixels = (pixels.toInt())
    }

    fun setSliderCornerRadiusInPixels(@Dimension radiusPixels: Float) {
        mViewModel.mSliderEdgeCornerRadiusInPixels = (radiusPixels.toInt())
    }

    /**
     * These setters only update the model field and return this, so calls can be chained.
     */
    fun setSliderBackgroundColorResId(@ColorRes sliderBackgroundColorResId: Int): SubmitSliderView {
        mViewModel.mSliderBackgroundInitialColorResId = (sliderBackgroundColorResId)
        return this
    }

    fun setSliderHandleBackgroundColorResId(@ColorRes sliderHandleBackgroundColorResId: Int): SubmitSliderView {
        mViewModel.mSliderHandleBackgroundInitialColorResId = (sliderHandleBackgroundColorResId)
        return this
    }

    fun setSliderBackgroundPendingColorResId(@ColorRes sliderBackgroundPendingColorResId: Int): SubmitSliderView {
        mViewModel.mSliderBackgroundPendingColorResId = (sliderBackgroundPendingColorResId)
        return this
    }

    fun setSliderHandleBackgroundPendingColorResId(@ColorRes sliderHandleBackgroundPendingColorResId: Int): SubmitSliderView {
        mViewModel.mSliderHandleBackgroundPendingColorResId = (sliderHandleBackgroundPendingColorResId)
        return this
    }

    fun setSliderBackgroundCompletedColorResId(@ColorRes sliderBackgroundCompletedColorResId: Int): SubmitSliderView {
        mViewModel.mSliderBackgroundCompletedColorResId = (sliderBackgroundCompletedColorResId)
        return this
    }

    fun setSliderHandleBackgroundCompletedColorResId(@ColorRes sliderHandleBackgroundCompletedColorResId: Int): SubmitSliderView {
        mViewModel.mSliderHandleBackgroundCompletedColorResId = (sliderHandleBackgroundCompletedColorResId)
        return this
    }

    fun setInitialHandleIconResId(@DrawableRes initialHandleIconResId: Int): SubmitSliderView {
        mViewModel.mInitialHandleIconResId = (initialHandleIconResId)
        return this
    }

    fun setHandleCompletedIconResId(@DrawableRes handleCompletedIconResId: Int): SubmitSliderView {
        mViewModel.mHandleCompletedIconResId = (handleCompletedIconResId)
        return this
    }

    /**
     * The string is resolved now and stored as plain text in the model, the same field the String
     * overload sets.
     */
    fun setHintText(@StringRes hintTextResId: Int): SubmitSliderView {
        val hintText = resources.getString(hintTextResId)
        mViewModel.mInitialHintText = (hintText)
        return this
    }

    fun setHintText(hintText: String): SubmitSliderView {
        mViewModel.mInitialHintText = (hintText)
        return this
    }

    fun setPendingHintText(@StringRes pendingHintTextResId: Int): SubmitSliderView {
        val hintText = resources.getString(pendingHintTextResId)
        mViewModel.mPendingHintText = (hintText)
        return this
    }

    fun setPendingHintText(pendingHintText: String): SubmitSliderView {
        mViewModel.mPendingHintText = (pendingHintText)
        return this
    }

    fun setCompletedHintText(@StringRes completedHintTextResId: Int): SubmitSliderView {
        val hintText = resources.getString(completedHintTextResId)
        mViewModel.mCompletedHintText = (hintText)
        return this
    }

    fun setCompletedHintText(completedHintText: String): SubmitSliderView {
        mViewModel.mCompletedHintText = (completedHintText)
        return this
    }

    fun setInitialHintTextColor(@ColorRes colorResId: Int): SubmitSliderView {
        mViewModel.mInitialHintTextColorResId = (colorResId)
        return this
    }

    fun setPendingHintTextColor(@ColorRes colorResId: Int): SubmitSliderView {
        mViewModel.mPendingHintTextColorResId = (colorResId)
        return this
    }

    fun setCompletedHintTextColor(@ColorRes colorResId: Int): SubmitSliderView {
        mViewModel.mCompletedHintTextColorResId = (colorResId)
        return this
    }

    /**
     * onSlideProgress gets 0 when the handle clamps at the left edge or is let go off the control,
     * (location + handle width) / track width while dragging, and 1 right after onSlideComplete.
     */
    interface SubmitSliderViewListener {
        fun onSlideComplete()
        fun onSlideProgress(progress: Float)
    }

}
