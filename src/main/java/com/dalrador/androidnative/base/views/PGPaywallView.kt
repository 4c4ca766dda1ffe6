/*
 * Shows a premium-content prompt in one of three layouts, chosen by the pgpv_style attribute. Its
 * text comes from pgpv_text, or from a default string tied to the chosen style. The constructor
 * reads the attributes, then inflates the matching layout and binds its text view. It also
 * installs an empty click listener. Callers can replace the text later through either setText
 * overload.
 */
package com.dalrador.androidnative.base.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import com.dalrador.androidnative.base.R

@SuppressLint("ViewConstructor")
class PGPaywallView : LinearLayout {

    companion object {
        private const val STYLE_FULL = 0
        private const val STYLE_SMALL = 1
        private const val STYLE_MICRO = 2
    }

    /**
     * This is used as is when no attributes are supplied. In that case style also stays 0, which
     * is the full layout.
     */
    private var defaultText = R.string.pg__stats__premium_level_content_header
    private var style = 0

    lateinit var textView: AppCompatTextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        var textResId = 0
        if (attrs != null) {
            val array =
                getContext().obtainStyledAttributes(attrs, R.styleable.PGPaywallView)
            try {
                // If the attribute is absent, style keeps its current value of 0.
                style = array.getInt(R.styleable.PGPaywallView_pgpv_style, style)
                // Example: pgpv_style=1 with no pgpv_text yields the small header string. A
                // pgpv_text value overrides the per-style default.
                textResId = when (style) {
                    STYLE_FULL -> R.string.pg__stats__premium_level_content_header
                    STYLE_SMALL -> R.string.pg__stats__premium_level_content_small_header
                    STYLE_MICRO -> R.string.pg__stats__premium_level_content_micro_header
                    else -> 0
                }
                defaultText =
                    array.getResourceId(R.styleable.PGPaywallView_pgpv_text, textResId)
            } finally {
                // Recycling in finally returns the typed array even if a read throws.
                array.recycle()
            }
        }
        initViews()
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        when (style) {
            STYLE_FULL -> layoutInflater.inflate(R.layout.pg_premium_content_layout, this)
            STYLE_SMALL -> layoutInflater.inflate(R.layout.pg_premium_content_small_layout, this)
            STYLE_MICRO -> layoutInflater.inflate(R.layout.pg_premium_content_micro_layout, this)
        }
        // The lookup runs after inflation because the text view belongs to the inflated layout.
        textView = findViewById(R.id.text)
        setText(defaultText)
        setDefaultClickListener()
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setText(@StringRes textResId: Int) {
        textView.setText(textResId)
    }

    private fun setDefaultClickListener() {
        // An empty listener still makes the view clickable. Taps are therefore consumed here and
        // do not reach the views behind it.
        setOnClickListener { }
    }
}
