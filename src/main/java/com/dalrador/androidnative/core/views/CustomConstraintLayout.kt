/*
 * Draws its own background from a background color, stroke and ripple kept as resource IDs and
 * pixel sizes. Every setter calls assignBackgroundDrawable, which builds a fresh GradientDrawable,
 * or a RippleDrawable around one when a click listener is set. Defaults are applied first and then
 * overridden by any ccl_ attributes from the layout, and the first background is built at the end
 * of construction. The listener stored in setOnClickListener chooses between the two kinds of
 * drawable, so a subclass that sets or clears the listener also switches the background.
 */
package com.dalrador.androidnative.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.util.DeviceUtils

/**
 * Custom [ConstraintLayout] that can have custom background color,
 * ripple color, stroke width, stroke color and corner radius.
 *
 * The background is built in code as a [GradientDrawable], wrapped in a [RippleDrawable]
 * once a click listener is set.
 */
open class CustomConstraintLayout : ConstraintLayout {

    /**
     * The resource IDs here are resolved only when a drawable is built; mStrokeWidth holds pixels.
     */
    private var mBackgroundColorResId: Int = 0
    private var mStrokeWidth: Int = 0
    private var mStrokeColorResId: Int = 0
    private var mRippleColorResId: Int = 0

    var backgroundColorResId: Int
        get() = mBackgroundColorResId
        set(value) {
            mBackgroundColorResId = value
            assignBackgroundDrawable()
        }

    /**
     * The setter takes dp and stores pixels, while the getter returns the stored pixel value;
     * setStrokeWidthPixel stores pixels directly.
     */
    var strokeWidth: Int
        get() = mStrokeWidth
        set(value) {
            mStrokeWidth = DeviceUtils.convertDpToPixel(value.toFloat(), context).toInt()
            assignBackgroundDrawable()
        }

    var strokeColorResId: Int
        get() = mStrokeColorResId
        set(value) {
            mStrokeColorResId = value
            assignBackgroundDrawable()
        }

    var rippleColorResId: Int
        get() = mRippleColorResId
        set(value) {
            mRippleColorResId = value
            assignBackgroundDrawable()
        }

    /**
     * Corner radius in pixels, changed through setCornerRadiusDp or setCornerRadiusPixel, both of
     * which rebuild the background.
     */
    var cornerRadius: Int = 0
        private set

    // for creating the correct drawable
    private var mOnClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        initAttrs(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs, defStyleAttr)
    }

    /**
     * Defaults are set first so that any attribute missing from the layout keeps them. A stroke
     * width of 0 draws no visible stroke even though a stroke color is set.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mBackgroundColorResId = R.color.white
        cornerRadius = DeviceUtils.convertDpToPixel(0f, context).toInt()
        mStrokeWidth = DeviceUtils.convertDpToPixel(0f, context).toInt()
        mStrokeColorResId = R.color.neutral_500
        mRippleColorResId = R.color.neutral_100

        attrs?.let {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.CustomConstraintLayout)
            try {
                mBackgroundColorResId = typedArray.getResourceId(
                    R.styleable.CustomConstraintLayout_ccl_backgroundColor,
                    mBackgroundColorResId
                )
                cornerRadius =
                    typedArray.getDimensionPixelSize(R.styleable.CustomConstraintLayout_ccl_cornerRadius, cornerRadius)
                // Read from XML in pixels, with no dp conversion, unlike the strokeWidth setter.
                mStrokeWidth =
                    typedArray.getDimensionPixelSize(R.styleable.CustomConstraintLayout_ccl_strokeWidth, mStrokeWidth)
                mStrokeColorResId =
                    typedArray.getResourceId(R.styleable.CustomConstraintLayout_ccl_strokeColor, mStrokeColorResId)
                mRippleColorResId =
                    typedArray.getResourceId(R.styleable.CustomConstraintLayout_ccl_rippleColor, mRippleColorResId)
            } finally {
                typedArray.recycle()
            }
        }

        initViews(context, attrs, defStyleAttr)
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        assignBackgroundDrawable()
    }

    /**
     * Converts dp to pixels before storing, whereas setCornerRadiusPixel only truncates the given
     * pixel value with toInt.
     */
    fun setCornerRadiusDp(cornerRadius: Int) {
        this.cornerRadius = DeviceUtils.convertDpToPixel(cornerRadius.toFloat(), context).toInt()
        assignBackgroundDrawable()
    }

    fun setCornerRadiusPixel(cornerRadiusPixel: Float) {
        this.cornerRadius = cornerRadiusPixel.toInt()
        assignBackgroundDrawable()
    }

    fun setStrokeWidthPixel(strokeWidth: Int) {
        mStrokeWidth = strokeWidth
        assignBackgroundDrawable()
    }

    /**
     * Replaces the whole background on every call, so changing several properties in a row builds
     * a new drawable each time; the lock is held on this view.
     */
    @Synchronized
    private fun assignBackgroundDrawable() {
        if (mOnClickListener != null) {
            background = rippleDrawable
        } else {
            background = gradientDrawable
        }
        invalidate()
    }

    private val gradientDrawable: GradientDrawable
        /**
         * Creates a new drawable on every access, so each caller gets one that matches the current
         * fields.
         */
        private get() {
            val gradientDrawable = GradientDrawable()

            gradientDrawable.setColor(resources.getColor(backgroundColorResId))

            //rectangle shape
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            //rounded corners
            gradientDrawable.cornerRadius = cornerRadius.toFloat()
            //stroke around the shape
            gradientDrawable.setStroke(strokeWidth, resources.getColor(strokeColorResId))
            return gradientDrawable
        }

    private val rippleDrawable: RippleDrawable
        private get() {
            // Two separate instances are built. One is the visible content, and the other is the
            // mask that keeps the ripple within the same rounded rectangle.
            val gradientDrawable = this.gradientDrawable
            val colorStateList = ColorStateList.valueOf(resources.getColor(rippleColorResId))
            val maskGradientDrawable = this.gradientDrawable
            return RippleDrawable(colorStateList, gradientDrawable, maskGradientDrawable)
        }

    /**
     * The listener is stored before assignBackgroundDrawable runs, so a non-null listener installs
     * the ripple background and null falls back to the plain one.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        mOnClickListener = clickListener
        super.setOnClickListener(clickListener)
        assignBackgroundDrawable()
    }

}
