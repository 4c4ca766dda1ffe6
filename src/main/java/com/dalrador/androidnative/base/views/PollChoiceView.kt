/*
 * A FrameLayout widget that shows one poll choice, either as its plain uppercased text or as a
 * result row with the text, a vote percentage and a horizontal fill bar. The `data` setter stores
 * the choice, fills the texts and shows either the selected container (the user voted for this
 * choice) or the unselected one. `showResults` then swaps which texts are shown and either
 * animates or directly sizes the overlay bar in the visible container. The bar's width is a share
 * of this view's measured width, so it is computed in a one-shot pre-draw listener. Set `data`
 * before calling `showResults`, because the fill logic reads the stored choice. Clicks pass the
 * stored choice to the registered listener.
 */
package com.dalrador.androidnative.base.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.interfaces.OnPollChoiceSelectedListener
import com.dalrador.androidnative.core.animations.ExpandHorizontalAnimation
import com.dalrador.androidnative.core.models.PollChoice
import java.util.Locale

class PollChoiceView : FrameLayout {
    /**
     * Stays null until `data` is given a non-null choice; it is read by the click handler and by
     * both fill paths.
     */
    private var mPollChoice: PollChoice? = null

    // Vote Percentage
    private lateinit var mVotePercentageText: TextView

    // Choice Text
    private lateinit var mPostVoteChoiceText: TextView
    private lateinit var mChoiceText: TextView

    // Voted
    private lateinit var mSelectedView: FrameLayout
    private lateinit var mSelectedBackgroundView: View
    private lateinit var mSelectedOverlayView: View

    // Unvoted
    private lateinit var mUnselectedView: FrameLayout
    private lateinit var mUnselectedBackgroundView: View
    private lateinit var mUnselectedOverlayView: View

    // Listeners
    private var mListener: OnPollChoiceSelectedListener? = null

    /**
     * Every constructor runs initView, so the lateinit views are bound before `data` or
     * `showResults` can use them.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Inflating with this view as the root attaches the layout's children here, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.poll_choice_view, this)
        mVotePercentageText = findViewById(R.id.poll_choice_view_percentage_text)
        mPostVoteChoiceText = findViewById(R.id.poll_choice_view_post_voting_text)
        mChoiceText = findViewById(R.id.poll_choice_view_pre_voting_text)

        mSelectedView = findViewById(R.id.poll_choice_selected_view)
        mSelectedBackgroundView = findViewById(R.id.poll_choice_selected_background_view)
        mSelectedOverlayView = findViewById(R.id.poll_choice_selected_overlay_view)

        mUnselectedView = findViewById(R.id.poll_choice_unselected_view)
        mUnselectedBackgroundView = findViewById(R.id.poll_choice_unselected_background_view)
        mUnselectedOverlayView = findViewById(R.id.poll_choice_unselected_overlay_view)

        // Clickable view
        val clickableView = findViewById<View>(R.id.poll_choice_view_clickable_container)
        // Sends the currently stored choice, which is null if `data` was never set; without a
        // listener, a click does nothing.
        clickableView.setOnClickListener {
            if (mListener != null) {
                mListener!!.onSelected(mPollChoice);
            }
        }
    }

    private fun animateVoteFillView() {
        // Returns when there is no choice, the votes are null, or the vote count is zero, so no
        // bar is drawn for a choice without votes.
        if (mPollChoice?.votes == null || (mPollChoice != null && mPollChoice?.votes != null && mPollChoice?.votes?.count == 0))
            return;

        // The measured width is only reliable once layout is done, so the work waits for the next
        // pre-draw; the listener removes itself so it runs once.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (viewTreeObserver.isAlive)
                    viewTreeObserver.removeOnPreDrawListener(this)

                // For example, if percentage is a floating value, 25 on a 400 px wide view gives
                // 0.25 × 400 = 100 px; toInt truncates any fraction.
                val maxWidth = (mPollChoice!!.votes!!.percentage / 100 * measuredWidth).toInt()

                val handler = Handler(Looper.getMainLooper())
                // Starts the fill 250 ms later on the main thread; the choice is checked again
                // inside because `data` may have changed during the delay.
                handler.postDelayed({
                    var isSelectedRendered = false
                    if (mPollChoice != null && mPollChoice!!.votes != null && mPollChoice!!.votes!!.voted) {
                        val fillAnimation = ExpandHorizontalAnimation(mSelectedOverlayView, 1, maxWidth)
                        fillAnimation.setInterpolator(AccelerateDecelerateInterpolator())
                        fillAnimation.duration = 250

                        // The width is reset to 0 before the overlay becomes visible, so the bar
                        // grows from empty instead of briefly showing an earlier width.
                        val params = mSelectedOverlayView.layoutParams as LayoutParams
                        params.width = 0
                        mSelectedOverlayView.layoutParams = params
                        mSelectedOverlayView.visibility = View.VISIBLE
                        mSelectedOverlayView.startAnimation(fillAnimation)
                        isSelectedRendered = true
                    }

                    // If the choice was not voted for, the unselected overlay is animated instead,
                    // with the same timing.
                    if (!isSelectedRendered) {
                        val fillAnimation = ExpandHorizontalAnimation(mUnselectedOverlayView, 1, maxWidth)
                        fillAnimation.setInterpolator(AccelerateDecelerateInterpolator())
                        fillAnimation.duration = 250

                        val params = mUnselectedOverlayView.layoutParams as LayoutParams
                        params.width = 0
                        mUnselectedOverlayView.layoutParams = params
                        mUnselectedOverlayView.visibility = View.VISIBLE
                        mUnselectedOverlayView.startAnimation(fillAnimation)
                    }
                }, 250)

                // Returning true lets the current frame draw.
                return true
            }
        });
    }

    /**
     * The getter returns the stored choice; the setter ignores null, which keeps the previous
     * choice and its display.
     */
    var data: PollChoice?
        get() = mPollChoice
        set(pollChoice) {
            if (pollChoice == null) {
                return
            }

            mPollChoice = pollChoice
            mChoiceText.text = pollChoice.text?.uppercase(Locale.getDefault())
            mPostVoteChoiceText.text = pollChoice.text?.uppercase(Locale.getDefault())
            // The percentage is shown as a whole number by truncating it with toInt, inside the
            // format of the poll_vote_percentage string.
            mVotePercentageText.text = String.format(resources.getString(R.string.poll_vote_percentage), pollChoice.votes?.percentage?.toInt())

            // When votes is null, the choice is shown as not voted.
            if (pollChoice.votes?.voted != null) {
                if (pollChoice.votes!!.voted) {
                    mSelectedView.visibility = View.VISIBLE
                    mUnselectedView.visibility = View.GONE
                } else {
                    mUnselectedView.visibility = View.VISIBLE
                    mSelectedView.visibility = View.GONE
                }
            } else {
                mUnselectedView.visibility = View.VISIBLE
                mSelectedView.visibility = View.GONE
            }
        }

    /**
     * Shows or hides the vote results
     *
     * @param show    True to show the vote results, false to show only the choice text.
     * @param animate Show animation
     */
    fun showResults(show: Boolean, animate: Boolean) {
        // Both overlays are hidden first, so a bar from an earlier call does not stay on screen
        // when results are hidden or the code returns early.
        mSelectedOverlayView.visibility = View.GONE
        mUnselectedOverlayView.visibility = View.GONE

        if (show) {
            mPostVoteChoiceText.visibility = View.VISIBLE
            mVotePercentageText.visibility = View.VISIBLE
            mChoiceText.visibility = View.GONE

            if (animate) {
                animateVoteFillView()
            } else {
                // A zero vote count skips sizing and leaves both bars hidden; null votes are
                // handled inside the listener instead.
                if (mPollChoice != null && mPollChoice!!.votes != null && mPollChoice?.votes?.count == 0)
                    return;

                // Uses the same one-shot pre-draw wait as the animated path, because maxWidth
                // depends on measuredWidth.
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (viewTreeObserver.isAlive)
                            viewTreeObserver.removeOnPreDrawListener(this)

                        if (mPollChoice != null && mPollChoice?.votes != null) {
                            val votePercentage = mPollChoice!!.votes!!.percentage
                            val maxWidth = (votePercentage / 100 * measuredWidth).toInt()

                            var isExpectedDrawn = false;
                            if (mPollChoice != null && mPollChoice?.votes != null) {
                                // Only the overlay that matches the voted flag gets the width and
                                // is shown; the other overlay is hidden.
                                if (mPollChoice!!.votes!!.voted) {
                                    val selectedParams = mSelectedOverlayView.layoutParams as LayoutParams
                                    selectedParams.width = maxWidth
                                    mSelectedOverlayView.layoutParams = selectedParams
                                    mSelectedOverlayView.visibility = VISIBLE
                                    mUnselectedOverlayView.visibility = GONE
                                } else {
                                    val unselectedParams = mUnselectedOverlayView.layoutParams as LayoutParams
                                    unselectedParams.width = maxWidth
                                    mUnselectedOverlayView.layoutParams = unselectedParams
                                    mUnselectedOverlayView.visibility = VISIBLE
                                    mSelectedOverlayView.visibility = GONE
                                }

                                isExpectedDrawn = true
                            }

                            if (!isExpectedDrawn) {
                                val unselectedParams = mUnselectedOverlayView.layoutParams as LayoutParams
                                unselectedParams.width = maxWidth
                                mUnselectedOverlayView.layoutParams = unselectedParams
                                mUnselectedOverlayView.visibility = VISIBLE
                                mSelectedOverlayView.visibility = GONE
                            }

                            return true
                        }

                        // When the choice or its votes are null, this returns false, which cancels
                        // the current drawing pass.
                        return false
                    }
                });
            }
        } else {
            // Hiding the results leaves only the pre-vote choice text; both overlays were already
            // hidden at the start of this method.
            mChoiceText.visibility = View.VISIBLE
            mPostVoteChoiceText.visibility = View.GONE
            mVotePercentageText.visibility = View.GONE
        }
    }

    /**
     * Setter for OnPollChoiceSelectedListener
     *
     * @param listener Listener to use for on choice selected listener
     */
    fun setOnPollChoiceSelectedListener(listener: OnPollChoiceSelectedListener?) {
        // Passing null clears the listener, so later clicks do nothing.
        mListener = listener
    }
}
