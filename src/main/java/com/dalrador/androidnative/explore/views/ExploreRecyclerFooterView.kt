/*
 * A footer row for the explore list. It inflates its layout on construction and shows one label
 * that the caller supplies through setData.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalrador.androidnative.explore.R

class ExploreRecyclerFooterView : ConstraintLayout {
    private lateinit var mTitleText: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Each constructor calls this once, so mTitleText is bound before setData can be used.
     */
    fun initView () {
        inflate(context, R.layout.explore_people_recyclerview_footer, this)
        mTitleText = findViewById(R.id.explore_no_more_people_section_label)
    }

    /**
     * Replaces the label text on each call.
     */
    fun setData(displayText: String) {
        mTitleText.text = displayText
    }
}
