package com.dalrador.androidnative.base.views

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.activities.PollDetailActivity
import com.dalrador.androidnative.base.interfaces.OnPollChoiceSelectedListener
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.enums.ContentTypes
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.models.Poll
import com.dalrador.androidnative.core.models.PollChoice
import com.dalrador.androidnative.core.models.Post
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.LoginUtils
import com.dalrador.androidnative.core.util.PermissionUtils
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.CustomButtonView
import com.dalrador.androidnative.core.views.MediaView
import com.makeramen.roundedimageview.RoundedImageView
import okhttp3.Headers
import java.util.Locale

/**
 * View representing a poll. Responsible for inflating the view and
 * potentially for making requests to vote on the poll.
 */
class PollView : MediaView {

    // Views
    private lateinit var mHeaderView: RelativeLayout
    private lateinit var mAvatar: RoundedImageView
    private lateinit var mTitleText: TextView
    private lateinit var mTimestampText: TextView
    private lateinit var mQuestionLabel: TextView
    private lateinit var mTotalVotesText: TextView
    private lateinit var mChoicesContainer: LinearLayout
    private lateinit var mHeaderAccentDivider: View
    private lateinit var mFooterAccentDivider: View
    private lateinit var mTopLevelLayout: LinearLayout
    private lateinit var mSeeAllChoicesButton: CustomButtonView

    // Data props
    private var mPoll: Poll? = null
    private var mPostId = -1

    // Misc
    private var mVoteRequestInFlight: Boolean = false
    private var mIsDetailModeEnabled: Boolean = false
    private var mShouldHideAccentBars: Boolean = false
    private var mOnPollChoiceSelectedListener: OnPollChoiceSelectedListener? = null


    // ================================
    // Constructors
    // ================================

    constructor (context: Context) : super(context) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.poll_view, this)

        // Find views
        mHeaderView = findViewById(R.id.poll_view_header_view)
        mAvatar = findViewById(R.id.poll_view_avatar)
        mTitleText = findViewById(R.id.poll_view_title_text)
        mTimestampText = findViewById(R.id.poll_view_timestamp_text)
        mQuestionLabel = findViewById(R.id.poll_view_question)
        mTotalVotesText = findViewById(R.id.poll_view_total_votes_text)
        mChoicesContainer = findViewById(R.id.poll_view_choice_container)
        mHeaderAccentDivider = findViewById(R.id.poll_view_header_accent_divider)
        mFooterAccentDivider = findViewById(R.id.poll_view_footer_accent_divider)
        mTopLevelLayout = findViewById(R.id.poll_view_top_level_layout)
        mSeeAllChoicesButton = findViewById(R.id.poll_view_see_all_choices_button)

        // Set the on click listeners
        mSeeAllChoicesButton.setOnClickListener {
            context.startActivity(
                    PollDetailActivity.newIntent(context, mPoll, mPostId))
        }

        // On poll choice click listener
        mOnPollChoiceSelectedListener = OnPollChoiceSelectedListener { choice ->
            // Show registration alert for anonymous users
            if (Dalrador.isUserAnonymous()) {
                LoginUtils.showRegistrationAlert(context, resources.getString(
                        R.string.anonymous_alert_dialog_message_vote_poll));

            } else {
                val poll = mPoll
                if (poll != null) {
                    // The permission check is done before the in-flight check, so a user without
                    // permission sees the dialog even while a vote request is pending.
                    if (!PermissionUtils.canCreatePollVote(poll.group)) {
                        val builder = AlertDialog.Builder(context)
                                .setTitle(R.string.permission_required_generic_title)
                                .setMessage(R.string.permission_required_create_poll_vote)
                                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        builder.create().show()
                    } else if (!mVoteRequestInFlight) {
                        // Only set right before the early return below, so the later check is
                        // always true when reached; the return alone is what skips voting.
                        var sendToDetailActivity = false

                        poll.getChoices()?.let {
                            // Check if there are more than three choices. If so, tapping on
                            // poll choice view should start the PollDetailActivity unless
                            // the user is in poll detail mode.
                            if (it.size > 3 && !mIsDetailModeEnabled) {
                                sendToDetailActivity = true
                                context.startActivity(PollDetailActivity.newIntent(context,
                                        poll, mPostId))
                                // Returns from the listener lambda only, not from initView.
                                return@OnPollChoiceSelectedListener
                            }
                        }

                        // Check if the user has already voted. If so, display a
                        // "You have already voted" toast. Otherwise, send the request.
                        if (!sendToDetailActivity) {
                            // membershipVoted comes from the last poll passed to setData; it only
                            // changes when a refreshed poll arrives, so a second tap before the
                            // refresh lands is caught by the in-flight flag, not by this check.
                            if (poll.membershipVoted) {
                                Toast.makeText(context, R.string.poll_alert_already_voted,
                                        Toast.LENGTH_SHORT).show()

                            } else {
                                // Set before the request is sent so repeated taps are ignored. It
                                // is cleared only when the follow-up poll fetch succeeds or a
                                // request's failure completes; the success path of the post
                                // refresh never clears it, so after a vote on a post-backed poll
                                // further votes from this view stay blocked.
                                mVoteRequestInFlight = true
                                submitVote(choice)
                            }
                        }
                    }
                }
            }
        }
    }

    // ================================
    // Initializing data
    // ================================

    /**
     * Method used to set the full poll information for the view.
     *
     * @param media The [Poll] object that will populate this view.
     */
    fun setData(media: PostMedia) {
        if (media is Poll) {
            setData(media, false)
        }
    }

    /**
     * Method used to populate the view with a full poll object.
     *
     * @param poll The [Poll] object that will populate this view.
     * @param animateResults Boolean determining if a vote animation should be shown on load.
     */
    fun setData(poll: Poll, animateResults: Boolean) {
        mPoll = poll

        // Hide the accent bars by default
        mHeaderAccentDivider.visibility = View.GONE
        mFooterAccentDivider.visibility = View.GONE

        // Set the avatar image
        val author = poll.author
        if (author != null) {
            mTitleText.text = resources.getString(R.string.poll_view_member_header)
            val authorAvatarPath = poll.author?.smallAvatar
            if (!authorAvatarPath.isNullOrBlank()) {
                // Avatar loads only when a non-blank small avatar path exists; otherwise the
                // previously loaded image is left in place.
                GlideApp.with(context).load(poll.author?.smallAvatar).into(mAvatar)
            }
        } else {
            mTitleText.text = resources.getString(R.string.poll_view_community_header)
            // hideAccentViews must be called before setData for it to take effect; it is never
            // reset.
            if (!mShouldHideAccentBars) {
                mHeaderAccentDivider.visibility = View.VISIBLE
                mFooterAccentDivider.visibility = View.VISIBLE
            }
            val communityAvatar = Dalrador.getCommunityAvatar()
            if (communityAvatar != null) {
                GlideApp.with(context).load(communityAvatar).into(mAvatar)
            }
        }

        // Get the formatted timestamp for the timestamp text view
        mTimestampText.text = getFormattedTimestamp(poll.timestamp)
        poll.question?.let {
            mQuestionLabel.text = it.toUpperCase(Locale.getDefault())
        }

        // Remove any pre-existing choice views, and set the data for
        // all of them based on the choices from the poll.
        mChoicesContainer.removeAllViews()
        poll.getChoices()?.let {
            // Set even when the button ends up hidden; the count is the full number of choices,
            // e.g. 5 for a five-choice poll of which three are shown.
            mSeeAllChoicesButton.setText(String.format(resources.getString(
                    R.string.polls_see_all_choices), it.size).toUpperCase(Locale.getDefault()))
            if (it.size > 3) {
                if (!mIsDetailModeEnabled) {
                    // Indices 0, 1 and 2; safe because this branch requires at least four choices.
                    for (i in 0..2) {
                        // If there are more than three poll options and the
                        // detail view is not enabled, then only three poll
                        // choices should be shown.
                        val pollChoiceView = PollChoiceView(context)
                        pollChoiceView.data = it[i]
                        pollChoiceView.showResults(poll.membershipVoted, animateResults)
                        pollChoiceView.setOnPollChoiceSelectedListener(mOnPollChoiceSelectedListener)
                        mChoicesContainer.addView(pollChoiceView)
                    }

                    // Show the "See all" button
                    mSeeAllChoicesButton.visibility = View.VISIBLE

                } else {
                    it.forEach { choice ->
                        // All of the choices should be shown, and there should be
                        // no "See all" button.
                        val pollChoiceView = PollChoiceView(context)
                        pollChoiceView.data = choice
                        pollChoiceView.showResults(poll.membershipVoted, animateResults)
                        pollChoiceView.setOnPollChoiceSelectedListener(mOnPollChoiceSelectedListener)
                        mChoicesContainer.addView(pollChoiceView)
                    }

                    // Hide the "See all" button
                    mSeeAllChoicesButton.visibility = View.GONE
                }
            } else {
                // There are three or less options, so hide the "See all" button,
                // and show all the choices normally.
                mSeeAllChoicesButton.visibility = View.GONE
                it.forEach { choice ->
                    val pollChoiceView = PollChoiceView(context)
                    pollChoiceView.data = choice
                    pollChoiceView.showResults(poll.membershipVoted, animateResults)
                    pollChoiceView.setOnPollChoiceSelectedListener(mOnPollChoiceSelectedListener)
                    mChoicesContainer.addView(pollChoiceView)
                }

            }
        }

        // Get the total votes amount being cast
        poll.getVotes()?.let {
            // Only updated when votes are present, so a poll without them keeps the previous total
            // text.
            val count = it.count
            mTotalVotesText.text = resources.getQuantityString(R.plurals.poll_votes_count_short,
                    count, count)
        }
    }


    // ================================
    // Request methods
    // ================================

    /**
     * Method used to submit a vote to the appropriate endpoint based on the poll's configuration.
     *
     * @param pollChoice The selected [PollChoice] to be voted on.
     */
    private fun submitVote(pollChoice: PollChoice) {
        val poll = mPoll ?: return

        // Each poll type's vote request has a different creation endpoint,
        // so determine what endpoint should be used based on that.
        var pollVoteEndpoint: String
        val group = poll.group
        // Endpoint choice order matters: a group poll uses the group endpoint even when it has an
        // author; only polls with neither group nor author count as community polls. getData below
        // uses the same precedence.
        if (group != null) {
            pollVoteEndpoint = Endpoints.createGroupPollVote(group.id, poll.id, pollChoice.getId())
        } else if (poll.author != null) {
            pollVoteEndpoint = Endpoints.createPollVote(poll.id, pollChoice.getId())
        } else {
            pollVoteEndpoint = Endpoints.createCommunityPollVote(poll.id, pollChoice.getId())
        }

        Request.post(context, pollVoteEndpoint, null, object : CustomHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                // -1 is the sentinel for "not shown as part of a post"; setPostId supplies a real
                // id, and any other value sends the refresh through the post endpoint instead of
                // the poll endpoint.
                if (mPostId != -1) {
                    // If this poll is from a post, request the post details
                    // instead of the poll details.
                    getUpdatedPostData()
                } else {
                    getData()
                }
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                DLog.e("onFailure for createPollVote: " + errorResponse)
                Toast.makeText(this@PollView.context, R.string.error_poll_vote_create,
                        Toast.LENGTH_SHORT).show()

                val body = HashMap<String, String>()
                body["server_error"] = errorResponse
                RavenUtils.reportError(Exception("There was an error voting on the poll."), body)
            }

            // Only the failure path clears the flag here; on success it stays set until the
            // follow-up details request finishes, so no second vote can start while results are
            // still stale.
            override fun onFailureCompletion() {
                // Reset mVoteRequestInFlight once the vote request has failed
                mVoteRequestInFlight = false
            }
        })
    }

    /**
     * Method that retrieves the poll's details after a vote has been cast to update any
     * poll choice percentages that may have changed.
     */
    private fun getData() {
        var pollDetailsEndpoint: String = ""
        val poll = mPoll ?: return
        val group = poll.group
        if (group != null) {
            // Poll within group container
            pollDetailsEndpoint = Endpoints.getGroupPollDetails(group.id, poll.id)
        } else if (poll.author == null) {
            // Community poll
            pollDetailsEndpoint = Endpoints.getCommunityPollDetails(poll.id)
        } else {
            // Member poll
            pollDetailsEndpoint = Endpoints.getPollDetails(poll.id)
        }

        Request.get(context, pollDetailsEndpoint, null, object : CustomHttpResponseHandler() {

            public override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                // Pass true so the updated results are animated.
                setData(Dalrador.mGson.fromJson(response, Poll::class.java), true)
                // Cleared after setData so the rebuilt choices are in place before another vote
                // can start.
                mVoteRequestInFlight = false
            }

            public override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                handleUpdatePollFailure(errorResponse)
            }

            override fun onFailureCompletion() {
                // Reset mVoteRequestInFlight once the poll details request has failed
                mVoteRequestInFlight = false
            }
        })
    }

    /**
     * Method that retrieves the post's details after a vote has been cast to update any poll
     * choice percentages that may have changed.
     */
    private fun getUpdatedPostData() {
        var pollDetailsEndpoint: String = ""
        // Group comes from the current poll; with no poll set, this falls back to the plain post
        // endpoint for mPostId.
        val group = mPoll?.group

        if (group != null) {
            // Group post
            pollDetailsEndpoint = Endpoints.getGroupPostDetails(group.id, mPostId)
        } else {
            // Community / Member post
            pollDetailsEndpoint = Endpoints.getPostDetails(mPostId)
        }

        Request.get(context, pollDetailsEndpoint, null, object : CustomHttpResponseHandler() {

            public override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                // Other screens listening for this action get the raw post JSON under "data" so
                // they can refresh their own copy of the post.
                val intent = Intent("com.dalrador.post.updated")
                intent.putExtra("data", response)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                // In detail mode, refresh this view with the poll from the updated post.
                if (mIsDetailModeEnabled) {
                    val post = Dalrador.mGson.fromJson(response, Post::class.java)
                    if (post.hasMedia()) {
                        // The media is cast to Poll only after its type string matches the poll
                        // content type, so other media in the post is ignored.
                        if (post.getMedia() != null && post.getMedia()?.getMediaType() == ContentTypes.poll.toString()) {
                            setData(post.getMedia() as Poll, true)
                        }
                    }
                }
            }

            public override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                handleUpdatePollFailure(errorResponse)
            }

            override fun onFailureCompletion() {
                // Reset mVoteRequestInFlight once the post details request has failed
                mVoteRequestInFlight = false
            }
        })
    }

    private fun handleUpdatePollFailure(errorResponse: String) {
        DLog.e("There was an error retrieving the poll data.")
        Toast.makeText(context, R.string.error_get_poll,
                Toast.LENGTH_SHORT).show()
        val body = HashMap<String, String>()
        body["server_error"] = errorResponse
        RavenUtils.reportError(Exception("There was an error getting the poll details."), body)
    }


    // ================================
    // Helper methods
    // ================================

    private fun getFormattedTimestamp(timestamp: Long): CharSequence {
        // The timestamp is in seconds and is scaled to milliseconds; e.g. 1000 becomes 1,000,000
        // ms. Output is rounded to whole minutes, so anything under a minute reads as "0 minutes
        // ago" or similar.
        return DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS)
    }

    /**
     * Method used to enable this view's detail view mode.
     */
    fun enableDetailViewMode() {
        // Must be set before setData to show all choices; it is never turned off.
        mIsDetailModeEnabled = true
    }

    /**
     * Method used to keep this view's accent bars hidden.
     */
    fun hideAccentViews() {
        mShouldHideAccentBars = true
    }


    // ================================
    // Getter / Setters
    // ================================

    override fun enableMediaStyle() {
        layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        isClickable = true
        // A one-dp border inset, converted to pixels with the stored screen density; e.g. density
        // 2.0 gives 2 px on each side.
        setPadding((1f * Dalrador.mDensity).toInt(), (1f * Dalrador.mDensity).toInt(),
                (1f * Dalrador.mDensity).toInt(), (1f * Dalrador.mDensity).toInt())
        background = ResourcesCompat.getDrawable(resources, R.drawable.rounded_border, null)
    }

    override fun enableClickListener() {
        // Opens the detail screen only once a poll has been set; before setData the tap does
        // nothing.
        mTopLevelLayout.setOnClickListener {
            if (mPoll != null) {
                context.startActivity(
                        PollDetailActivity.newIntent(context, mPoll, mPostId))
            }
        }
    }

    /**
     * Call before a vote is cast; the id decides which refresh endpoint is used after voting.
     */
    fun setPostId(postId: Int) {
        mPostId = postId
    }
}
