/*
 * A ConstraintLayout that inflates the header layout into itself from every constructor, then
 * exposes a single text field for setData to fill.
 */
package com.dalrador.androidnative.events.temp.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalrador.androidnative.events.R

class DefaultListSectionHeaderView: ConstraintLayout {

    private lateinit var mTitleText: TextView

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Every constructor calls this right after super. mTitleText is lateinit, so setData would
     * throw if it ran before this had finished.
     */
    private fun initView() {
        inflate(context, R.layout.view_default_list_section_header, this)
        mTitleText = findViewById(R.id.default_list_section_header_text)
    }

    fun setData(displayText: String) {
        mTitleText.text = displayText
    }

}
