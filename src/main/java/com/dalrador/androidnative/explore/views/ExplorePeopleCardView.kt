/*
 * Shows one membership as a card with a name, an avatar and a follow button, and lets the user
 * open the profile or toggle following. setData passes the membership both to the view model and
 * to renderData. The view model's LiveData, observed against the host activity, then pushes back
 * the membership, the follow state that picks the button style, and an in-flight flag that blocks
 * repeated follow taps. A background thread clears a flag after a delay, so that quick repeated
 * card taps open the profile once. Membership updates from the view model are sent as a local
 * broadcast with the membership as JSON.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.BrandUtils
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import com.dalrador.androidnative.explore.viewmodels.ExplorePeopleCardViewViewModel

class ExplorePeopleCardView : LinearLayout {
    private lateinit var mAvatarImageView: ImageView
    private lateinit var mDisplayNameTextView1: AppCompatTextView
    private lateinit var mDisplayNameTextView2: AppCompatTextView
    private lateinit var mExplorePeopleFollowFrameLayout: FrameLayout
    private lateinit var mExplorePeopleCardViewContainer: ConstraintLayout
    private lateinit var mFollowButtonBackgroundFrameLayout: FrameLayout
    private lateinit var mFollowButtonTextView: TextView
    @Suppress("SpellCheckingInspection")
    lateinit var mViewModel: ExplorePeopleCardViewViewModel
    /**
     * Mirrors the view model's isRequestInFlight; while it is true, taps on the follow button do
     * nothing.
     */
    private var mIsRequestInFlight = false
    /**
     * Set on a card tap and cleared by inputBarrierRunnable after mInputBarrierTimeoutMs (750 ms).
     */
    private var mAdditionalInputBarrier = false
    private val mInputBarrierTimeoutMs = 750
    private var mMembership: Membership? = null
    /**
     * The layout's own bottom margin of the first name line, in pixels. The "P" layout sets that
     * margin to zero, and the "M" layout restores it from here.
     */
    private var mDisplayNameBottomMarginPx = 0

    val data: Membership?
        get() = mMembership

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.explore_people_card_view, this)
        mDisplayNameTextView1 = findViewById(R.id.explore_people_name_text_view_1)
        mDisplayNameTextView2 = findViewById(R.id.explore_people_name_text_view_2)
        // Read right after inflation, before renderData can change this margin.
        mDisplayNameBottomMarginPx = (mDisplayNameTextView1.layoutParams as ConstraintLayout.LayoutParams).bottomMargin
        mAvatarImageView = findViewById(R.id.explore_people_card_view_profile_image_view)
        mFollowButtonTextView = findViewById(R.id.explore_people_follow_text_view)
        mExplorePeopleFollowFrameLayout = findViewById(R.id.explore_people_follow_click_frame_layout)
        mExplorePeopleCardViewContainer = findViewById(R.id.explore_people_card_view_container)

        mFollowButtonBackgroundFrameLayout = findViewById(R.id.explore_people_follow_frame_background)

        // Taps do nothing until a membership has been set.
        mExplorePeopleCardViewContainer.setOnClickListener {
            mMembership?.let {
                if (!mAdditionalInputBarrier) {
                    mAdditionalInputBarrier = true
                    BrandUtils.openProfile(context, it)
                    // The thread sleeps and then clears the barrier, so further taps within that
                    // window are ignored.
                    val thread = Thread(inputBarrierRunnable)
                    thread.start()
                }
            }
        }

        mExplorePeopleFollowFrameLayout.setOnClickListener {
            if (!mIsRequestInFlight) {
                mMembership?.let {
                    // The choice comes from the cached membership's isFollowing, not from the view
                    // model's isFollowing stream that styles the button.
                    if (it.isFollowing) {
                        mViewModel.unfollow()
                    } else {
                        mViewModel.follow()
                    }
                }
            }
        }
        // Runs last because the observers it registers update views looked up above.
        initViewModel()
    }

    private fun initViewModel() {
        val callback = object : ExplorePeopleCardViewViewModel.ExplorePeopleCardViewCallback {
            override fun makeToast(resId: Int) {
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
            }

            override fun handleMembershipUpdated(membership: Membership) {
                membership?.let {
                    val intent = Intent("com.dalrador.membership.updated")
                    intent.putExtra(
                        "data",
                        Dalrador.mGson.toJson(it)
                    )
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }

        // If no AppCompatActivity can be found from the context, init and setCallbackListener are
        // never called and no observers are attached. The button style and the in-flight flag then
        // never change.
        mViewModel = ExplorePeopleCardViewViewModel()
        (ContextUtils.findAppCompatActivity(context))?.let { activity ->
            val repository = ExploreRepository.getInstance(activity.application)
            mViewModel.init(repository)
            mViewModel.setCallbackListener(callback)
            // The activity is the lifecycle owner, so these observers stay active for the
            // activity's lifetime, not for this view's attachment.
            mViewModel.data.observe(activity) {
                mMembership = it
            }
            mViewModel.isFollowing.observe(activity) {
                if (it) {
                    setToggleButtonToFollowing()
                } else {
                    setToggleButtonToFollow()
                }
            }
            mViewModel.isRequestInFlight.observe(activity) {
                mIsRequestInFlight = it
            }
        }
    }

    // Releases the click barrier after a short delay so the profile is not opened twice
    private val inputBarrierRunnable = Runnable {
        try {
            Thread.sleep(mInputBarrierTimeoutMs.toLong())
            mAdditionalInputBarrier = false
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * marginBottom is in dp. The other three margins are reapplied unchanged.
     */
    private fun setDisplayNameBottomMargin(marginBottom: Int) {
        (mDisplayNameTextView1.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Existing margins are kept in pixels. Only the bottom margin is converted from the
            // given dp.
            setMargins(
                leftMargin,
                topMargin,
                rightMargin,
                getPxFromDp(marginBottom)
            )
            mDisplayNameTextView1.layoutParams = this
        }
    }

    /**
     * A null membership leaves the card exactly as it was.
     */
    fun setData(membership: Membership?) {
        membership?.let {
            // The view model gets the membership before it is rendered. A later emission from the
            // data observer can replace mMembership again.
            mViewModel.setData(it)

            renderData(it)

        }
    }

    private fun renderData(membership: Membership) {
        // Set data
        mMembership = membership
        // With "P", displayName gets up to two lines, the bottom margin is zeroed and the second
        // line is hidden. With "M", the first and last names each get one line and the original
        // margin is restored. Any other type changes only the avatar and leaves the name views as
        // they were.
        if (membership.type == "P") {
            mDisplayNameTextView1.maxLines = 2
            mDisplayNameTextView1.text = membership.displayName
            setDisplayNameBottomMargin(0)
            mDisplayNameTextView2.visibility = View.GONE
        } else if (membership.type == "M") {
            mDisplayNameTextView1.maxLines = 1
            mDisplayNameTextView1.setLines(1)
            (mDisplayNameTextView1.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = mDisplayNameBottomMarginPx
                mDisplayNameTextView1.layoutParams = this
            }
            mDisplayNameTextView2.visibility = View.VISIBLE
            // A null firstName or lastName leaves whatever text the view already showed.
            membership.firstName?.let {
                mDisplayNameTextView1.text = it
            }
            membership.lastName?.let {
                mDisplayNameTextView2.text = it
                mDisplayNameTextView2.maxLines = 1
                mDisplayNameTextView2.setLines(1)
            }
        }

        // Load preview images
        membership.smallAvatar?.let {
            // Only a NullPointerException is caught and logged; other exceptions propagate to the
            // caller.
            try {
                val multi = GlideApp.with(context)
                    .load(it)
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.default_avatar)
                multi.into(mAvatarImageView)
            } catch (e: NullPointerException) {
                DLog.e("Post did not exist, skipping avatar retrieval")
            }
        }
    }

    private fun setToggleButtonToFollowing() {
        mFollowButtonTextView.setText(R.string.common__button_title__following)
        // Sets white text on the following shape. setToggleButtonToFollow is the opposite state.
        mFollowButtonTextView.setTextColor(resources.getColor(R.color.white))
        mFollowButtonBackgroundFrameLayout.background = resources.getDrawable(R.drawable.explore_following_button_shape)
    }

    private fun setToggleButtonToFollow() {
        mFollowButtonTextView.setText(R.string.common__button_title__follow)
        mFollowButtonTextView.setTextColor(resources.getColor(R.color.primary_500))
        mFollowButtonBackgroundFrameLayout.background = resources.getDrawable(R.drawable.explore_follow_button_shape)
    }

    /**
     * Replaces the container's layout params with new WRAP_CONTENT params, so any earlier size
     * settings are dropped. Arguments are in dp; for example, 8 at density 2.0 becomes 16 px.
     */
    fun setMargins (left: Int, top: Int, right: Int, bottom: Int) {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            getPxFromDp(left),
            getPxFromDp(top),
            getPxFromDp(right),
            getPxFromDp(bottom)
        )
        mExplorePeopleCardViewContainer.layoutParams = params
    }

    private fun getPxFromDp(dpValue: Int): Int {
        // toInt truncates, so 3 dp at density 1.5 gives 4.5 and then 4 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), resources.displayMetrics).toInt()
    }

    companion object {
        /**
         * dpValue is a dp value, not a resource id.
         */
        fun getPixelValue(context: Context, dpValue: Float): Int {
            // Converts in the same way as getPxFromDp but needs only a Context, so it works
            // without a card instance.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
        }
    }
}
