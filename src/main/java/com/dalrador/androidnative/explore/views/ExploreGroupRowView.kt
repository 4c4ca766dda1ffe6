/*
 * A clickable row that shows a group's avatar, name and public or private label, and opens the
 * group detail screen when tapped. All three constructors run initView, which inflates the layout
 * and binds the child views, so setData works after any of them. setData stores the group for the
 * click handler and returns the view for chaining. A click raises an input barrier that a
 * background thread lowers after INPUT_BARRIER_TIMEOUT_MS, so repeated taps in that window start
 * no second activity.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.explore.R
import com.makeramen.roundedimageview.RoundedImageView

class ExploreGroupRowView : ConstraintLayout {

    private lateinit var mImageView: RoundedImageView
    private lateinit var mGroupNameTextView: AppCompatTextView
    private lateinit var mGroupPrivacyTextView: AppCompatTextView

    private var mGroup: Group? = null
    /**
     * While true, handleRowClick ignores taps.
     */
    private var mAdditionalInputBarrier: Boolean = false
    /**
     * This runs on its own thread, so the sleep never blocks the UI. If the thread is interrupted,
     * the flag is not cleared.
     */
    private val mInputBarrierRunnable = Runnable {
        try {
            Thread.sleep(INPUT_BARRIER_TIMEOUT_MS.toLong())
            mAdditionalInputBarrier = false
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.explore_groups_row_view, this)

        mGroupNameTextView = findViewById(R.id.explore_groups_row_view_title_text_view)
        mGroupPrivacyTextView = findViewById(R.id.explore_groups_row_view_publicity_text_view)
        mImageView = findViewById(R.id.explore_groups_row_view_profile_image_view)
        // The listener is attached to the inflated inner root found by this id, not to this view
        // itself.
        findViewById<ConstraintLayout>(R.id.explore_groups_row_view).setOnClickListener { handleRowClick() }
    }

    /**
     * A null group clears the stored group, so taps do nothing, but the earlier text and image
     * stay on screen.
     */
    fun setData(group: Group?) : ExploreGroupRowView{
        mGroup = group
        group?.let {
            mGroupNameTextView.text = group.displayName

            if (group.isPublic) {
                mGroupPrivacyTextView.setText(R.string.groups__public_group__public_group_title)
            } else {
                mGroupPrivacyTextView.setText(R.string.groups__private_group__private_group_title)
            }

            // The avatar loads at low priority only when a small URL exists; otherwise the image
            // view keeps whatever it showed before.
            group.avatar?.small?.let {
                GlideApp.with(context).load(it).priority(Priority.LOW).into(mImageView)
            }
        }
        return this
    }

    private fun handleRowClick() {
        // For example, a tap at 0 ms launches the activity and raises the barrier, a tap at 500 ms
        // is ignored, and taps after about 750 ms launch again.
        if (mGroup != null && !mAdditionalInputBarrier) {
            mAdditionalInputBarrier = true
            context.startActivity(
                GroupDetailActivity.newIntent(
                    context,
                    mGroup
                )
            )
            Thread(mInputBarrierRunnable).start()
        }
    }
}

/**
 * This value is in milliseconds and is turned into a long for Thread.sleep.
 */
private const val INPUT_BARRIER_TIMEOUT_MS = 750
