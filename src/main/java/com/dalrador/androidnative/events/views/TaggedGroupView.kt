/*
 * Shows a group's display name and opens the group detail screen when tapped. Every constructor
 * runs initView, which inflates the layout before looking up the name text. setData stores the
 * group that the click handler later reads.
 */
package com.dalrador.androidnative.events.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.events.R

class TaggedGroupView : FrameLayout {
    private var mGroup: Group? = null
    private lateinit var mNameText: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.tagged_group_view, this)

        setOnClickListener {
            // A tap before setData passes a null group to newIntent.
            context.startActivity(GroupDetailActivity.newIntent(context, mGroup))
        }

        // This lookup must come after inflate, because the text view exists only once the layout
        // has been added to this view.
        mNameText = findViewById(R.id.tagged_group_view_text)
    }

    fun setData(group: Group) {
        mGroup = group
        mNameText.text = mGroup?.displayName
    }
}
