/*
 * A ConstraintLayout that inflates a fixed header layout into itself and shows one line of text.
 * Every constructor runs the same setup, which caches the title TextView, and setData writes the
 * given string into it; a null string leaves the TextView empty.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalrador.androidnative.explore.R

class ExploreRecyclerHeaderView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView()
    }


    //----------------------------------------------
    // view components
    //----------------------------------------------


    private lateinit var mTitleText: TextView


    //----------------------------------------------
    // private functions
    //----------------------------------------------


    private fun initView() {
        // Passing this as the root attaches the inflated children directly to this layout, so
        // findViewById below can find the title among them.
        inflate(context, R.layout.explore_recycler_header_view, this)

        mTitleText = findViewById(R.id.explore_recycler_header_text)
    }


    //----------------------------------------------
    // public functions
    //----------------------------------------------


    fun setData(displayText: String?) {
        mTitleText.text = displayText
    }
}
