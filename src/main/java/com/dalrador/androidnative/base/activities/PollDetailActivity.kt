package com.dalrador.androidnative.base.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.views.PollView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.activities.BaseDalradorActivity
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.models.Poll
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.request.Request
import okhttp3.Headers

/**
 * One poll with all of its choices, where the member votes and sees the results. It is opened
 * with the poll itself ("data") or with its ids ("id", "group_id", "is_community", as a push
 * notification sends them), and always fetches the current poll.
 */
class PollDetailActivity : BaseDalradorActivity() {

    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_ID = "id"
        private const val KEY_GROUP_ID = "group_id"
        private const val KEY_IS_COMMUNITY = "is_community"
        private const val KEY_POST_ID = "post_id"

        /**
         * postId is the post that shows the poll, or -1; after a vote PollView refreshes that post
         * instead of the poll.
         */
        @JvmStatic
        fun newIntent(context: Context, poll: Poll?, postId: Int): Intent {
            return Intent(context, PollDetailActivity::class.java).apply {
                putExtra(KEY_DATA, Dalrador.mGson.toJson(poll))
                putExtra(KEY_POST_ID, postId)
            }
        }
    }

    private lateinit var mPollView: PollView
    private var mPollId = -1
    private var mGroupId = -1
    private var mIsCommunity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll_detail)

        val toolbar: Toolbar = findViewById(R.id.toolbar_poll_detail_activity)
        setSupportActionBar(toolbar)

        mPollView = findViewById(R.id.poll_detail_poll_view)
        mPollView.enableDetailViewMode()
        mPollView.setPostId(intent.getIntExtra(KEY_POST_ID, -1))

        // A "null" data extra parses to null, so the ids are read instead.
        val poll = intent.getStringExtra(KEY_DATA)?.let { Dalrador.mGson.fromJson(it, Poll::class.java) }
        if (poll != null) {
            mPollId = poll.id
            mGroupId = poll.group?.id ?: -1
            mIsCommunity = poll.author == null
            mPollView.setData(poll, false)
        } else {
            mPollId = intent.getIntExtra(KEY_ID, -1)
            mGroupId = intent.getIntExtra(KEY_GROUP_ID, -1)
            mIsCommunity = intent.getBooleanExtra(KEY_IS_COMMUNITY, false)
        }

        getData()
    }

    /**
     * Same endpoint order as PollView: a group poll first, then a community poll, else a member's.
     */
    private fun getData() {
        val endpoint = if (mGroupId != -1) {
            Endpoints.getGroupPollDetails(mGroupId, mPollId)
        } else if (mIsCommunity) {
            Endpoints.getCommunityPollDetails(mPollId)
        } else {
            Endpoints.getPollDetails(mPollId)
        }

        Request.get(this, endpoint, null, object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                mPollView.setData(Dalrador.mGson.fromJson(response, Poll::class.java), false)
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                Toast.makeText(this@PollDetailActivity, R.string.error_get_poll, Toast.LENGTH_SHORT).show()
            }

            override fun onFailureCompletion() {
            }
        })
    }
}
