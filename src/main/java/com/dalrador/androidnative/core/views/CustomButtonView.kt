/*
 * Builds a button from an icon view and a text view inflated into a CustomConstraintLayout, and
 * drives its background through the inherited color, stroke, ripple and corner setters.
 * Construction first turns a style (fill or outline) into default resource IDs and then lets any
 * cbv_ attributes override them. Only after that does initView inflate the layout and push the
 * values into the child views and background, since it reads the fields once. The enabled state
 * picks the colors and decides whether the stored click listener is handed to the parent, so
 * setEnabled and setOnClickListener share mOnClickListener.
 */
package com.dalrador.androidnative.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.util.DeviceUtils

/**
 * Custom button view consisting of an [AppCompatImageView] and an [AppCompatTextView]
 * that can be styled.
 *
 * This custom view supports two styles: Fill and Outline:
 * - the Fill style applies the primary color to the background color of the button view and
 * - the Outline style applies a white background color, neutral stroke color and primary text color
 * to the button view.
 *
 * This custom view is able to set:
 * - custom style
 * - custom corner radius
 * - custom stroke width
 * - custom stroke color
 * - custom background color
 * - custom ripple color
 * - custom icon
 * - custom text
 */
class CustomButtonView : CustomConstraintLayout {

    /**
     * Represents the text displayed in the center of this button.
     */
    private var text: String
    /**
     * Style code read from cbv_style. Only STYLE_FILL and STYLE_OUTLINE are recognised, and
     * setDefaultValues treats any other value as fill.
     */
    private var buttonStyle: Int = STYLE_FILL
    /**
     * Corner radius in pixels, passed to setCornerRadiusPixel without conversion.
     */
    private var buttonCornerRadius: Int = 0
    /**
     * Stroke width in whole dp; the inherited strokeWidth setter converts it to pixels.
     */
    private var buttonStrokeWidth: Int = 0
    /**
     * This and the color fields below hold color resource IDs, not resolved colors; they are
     * resolved when the background is built or in setEnabled.
     */
    private var buttonStrokeColor: Int = 0
    private var buttonBackgroundColor: Int = 0
    private var buttonDisabledBackgroundColor: Int = 0
    private var rippleColor: Int = 0
    /**
     * Drawable resource ID; 0 means no icon, and setIcon then hides the image view.
     */
    private var icon: Int = 0
    private var textColor: Int = 0
    private var disabledTextColor: Int = 0
    private lateinit var mIconImageView: AppCompatImageView
    private lateinit var mTextView: AppCompatTextView

    /**
     * Kept here even while the button is disabled, so that setEnabled(true) can hand it back to
     * the parent; the parent only sees it while the button is enabled.
     */
    private var mOnClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        text = ""
        // No attributes exist in this path, so the fill defaults are applied before the views are
        // built.
        setDefaultValues(buttonStyle)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        text = ""
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        text = ""
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView)
            try {
                // The style is read first because setDefaultValues overwrites every styled field,
                // and the attributes read after it must override those defaults rather than be
                // overwritten by them.
                buttonStyle = typedArray.getInt(R.styleable.CustomButtonView_cbv_style, STYLE_FILL)
                setDefaultValues(buttonStyle)
                buttonCornerRadius = typedArray.getDimensionPixelSize(
                    R.styleable.CustomButtonView_cbv_cornerRadius,
                    buttonCornerRadius
                )
                // STROKE_WIDTH_EXCEPTION marks an absent attribute so the style's default width
                // stays. The value arrives in pixels and is turned back into dp because the
                // parent's strokeWidth setter expects dp; toInt drops any fractional part of the
                // dp result.
                val width = typedArray.getDimensionPixelSize(
                    R.styleable.CustomButtonView_cbv_strokeWidth,
                    STROKE_WIDTH_EXCEPTION
                )
                if (width != STROKE_WIDTH_EXCEPTION) {
                    buttonStrokeWidth = DeviceUtils.convertPixelsToDp(width.toFloat(), context).toInt()
                }
                // getResourceId keeps the current default when the attribute is missing or is not
                // a resource reference, so a literal color value leaves the style default in
                // place.
                buttonStrokeColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_strokeColor, buttonStrokeColor)
                buttonBackgroundColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_backgroundColor, buttonBackgroundColor)
                buttonDisabledBackgroundColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_disabledBackgroundColor, buttonDisabledBackgroundColor)
                rippleColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_rippleColor, rippleColor)
                textColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_textColor, textColor)
                disabledTextColor = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_disabledTextColor, disabledTextColor)
                icon = typedArray.getResourceId(R.styleable.CustomButtonView_cbv_buttonIcon, icon)
                // A string resource reference is resolved through getString, otherwise the raw
                // text is used. A missing attribute becomes an empty string, which setText turns
                // into a hidden text view.
                text = if (typedArray.getResourceId(
                        R.styleable.CustomButtonView_cbv_buttonText,
                        0
                    ) != 0
                ) {
                    context.getString(typedArray.getResourceId(R.styleable.CustomButtonView_cbv_buttonText, 0))
                } else {
                    typedArray.getString(R.styleable.CustomButtonView_cbv_buttonText) ?: ""
                }
            } finally {
                typedArray.recycle()
            }
        }
        // With null attributes the let block is skipped, so the style defaults are applied here
        // instead.
        if (attrs == null) {
            setDefaultValues(buttonStyle)
        }
        initView()
    }

    private fun initView() {
        // inflate attaches custom_button_view to this layout, so both children must be looked up
        // before any of the setters below touch them.
        inflate(context, R.layout.custom_button_view, this)
        mIconImageView = findViewById(R.id.custom_button_icon)
        mTextView = findViewById(R.id.custom_button_text)

        val horizontalPadding = DeviceUtils.convertDpToPixel(BUTTON_HORIZONTAL_PADDING_DP, context).toInt()
        val verticalPadding = DeviceUtils.convertDpToPixel(BUTTON_VERTICAL_PADDING_DP, context).toInt()

        // Fixed 16 dp padding on every side replaces any padding set by the layout.
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )

        // Each of these setters rebuilds the background drawable, so after the last one the
        // background reflects all of the values.
        setCornerRadiusPixel(buttonCornerRadius.toFloat())
        strokeColorResId = buttonStrokeColor
        strokeWidth = buttonStrokeWidth
        rippleColorResId = rippleColor
        // Called with the current state, which may come from the layout, because the override is
        // what applies the matching background and text colors.
        isEnabled = isEnabled
        setIcon(icon)
        setText(text)
    }

    /**
     * Resets the corner radius, the ripple and every style color, so any value set before this
     * call is lost. For example, style 3 falls back to fill and gets a primary_500 background,
     * white text and no stroke.
     */
    private fun setDefaultValues(styleParam: Int) {
        buttonCornerRadius = resources.getDimensionPixelSize(R.dimen.border_corner_radius)
        rippleColor = R.color.neutral_100

        var style = styleParam
        if (style != STYLE_FILL && style != STYLE_OUTLINE) {
            style = STYLE_FILL
        }

        when (style) {
            STYLE_FILL -> {
                buttonBackgroundColor = R.color.primary_500
                buttonDisabledBackgroundColor = R.color.neutral_50
                buttonStrokeWidth = 0
                buttonStrokeColor = R.color.transparent
                textColor = R.color.white
                disabledTextColor = R.color.neutral_300
            }
            STYLE_OUTLINE -> {
                buttonBackgroundColor = R.color.white
                buttonDisabledBackgroundColor = R.color.neutral_50
                buttonStrokeWidth = 1
                buttonStrokeColor = R.color.neutral_300
                textColor = R.color.primary_500
                disabledTextColor = R.color.neutral_300
            }
        }
    }

    /**
     * With 0 the image view is only hidden, so any previous drawable stays set on it while
     * invisible.
     */
    fun setIcon(icon: Int) {
        if (icon != 0) {
            mIconImageView.setImageResource(icon)
            mIconImageView.visibility = VISIBLE
        } else {
            mIconImageView.visibility = GONE
        }
    }

    /**
     * Only the view is updated; the text field read during construction is not changed here.
     */
    fun setText(text: String) {
        if (text.isNotEmpty()) {
            mTextView.text = text
            mTextView.visibility = VISIBLE
        } else {
            mTextView.visibility = GONE
        }
    }

    fun setText(textResId: Int) {
        if (textResId != 0) {
            mTextView.setText(textResId)
            mTextView.visibility = VISIBLE
        } else {
            mTextView.visibility = GONE
        }
    }

    /**
     * While the button is disabled the listener is only stored, and setEnabled(true) installs it
     * later.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        mOnClickListener = clickListener
        if (isEnabled) {
            super.setOnClickListener(mOnClickListener)
        }
    }

    /**
     * Swapping the listener through super also switches the parent between the ripple and the
     * plain background. The backgroundColorResId assignment then rebuilds that background with the
     * matching color, and the icon is tinted with the same color as the text.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            super.setOnClickListener(mOnClickListener)
            backgroundColorResId = buttonBackgroundColor
            mIconImageView.setColorFilter(ContextCompat.getColor(context, textColor))
            mTextView.setTextColor(ContextCompat.getColor(context, textColor))
        } else {
            // Clearing the listener makes the parent drop the ripple, so a disabled button gives
            // no touch feedback.
            super.setOnClickListener(null)
            backgroundColorResId = buttonDisabledBackgroundColor
            mIconImageView.setColorFilter(ContextCompat.getColor(context, disabledTextColor))
            mTextView.setTextColor(ContextCompat.getColor(context, disabledTextColor))
        }
    }
}
