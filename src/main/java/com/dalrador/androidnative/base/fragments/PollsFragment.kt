/*
 * Shows a paged list of polls in a recycler view and keeps it in sync with local broadcasts for
 * created, updated and deleted polls. onCreate builds the shared dataset and adapter, and
 * onCreateView inflates the layout and registers the three receivers. initialize runs the first
 * getData, and each response is appended through renderData. refresh clears the list and reloads,
 * retrying every 100 ms while a load is still running. The membership id and community flag are
 * read each time getData builds a request, so set them before initialize.
 */
package com.dalrador.androidnative.base.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.adapters.PollsListRecyclerAdapter
import com.dalrador.androidnative.base.models.responses.PollsResponse
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment
import com.dalrador.androidnative.core.interfaces.Callbacks
import com.dalrador.androidnative.core.models.Poll
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration
import okhttp3.Headers

class PollsFragment : RecyclerDalradorFragment() {
    private var mPollCreatedReceiver: BroadcastReceiver? = null
    private var mPollUpdatedReceiver: BroadcastReceiver? = null
    private var mPollDeletedReceiver: BroadcastReceiver? = null

    /**
     * -1 means no membership. getData uses the member endpoint only when this holds another value.
     */
    private var mMembershipId = -1
    private var mIsCommunity = false

    /**
     * This is the same list the adapter renders, so every change to it here is followed by a
     * notify call on mAdapter.
     */
    private lateinit var mDataset: ArrayList<Poll>

    fun setMembershipId(membershipId: Int) {
        mMembershipId = membershipId
    }

    fun setIsCommunity(isCommunity: Boolean) {
        mIsCommunity = isCommunity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mDataset = ArrayList()
        // The adapter gets a reference to mDataset, so later clear and add calls on the list are
        // visible to it without rebuilding the adapter.
        mAdapter = PollsListRecyclerAdapter(mDataset)
        mLoadLimit = LOAD_LIMIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_polls, container, false)
        mRecyclerLayout = view.findViewById(R.id.polls_recycler_layout)
        mRecyclerLayout.setNoContentActionButtonListener { refresh() }
        mRecyclerLayout.showNoContentViewActionButton()
        initViews()
        finishViewInit()
        // The receivers are created and registered only when a context is available at view
        // creation.
        context?.let { context ->
            mPollCreatedReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
            mPollUpdatedReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
            mPollDeletedReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
            mPollCreatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Each receiver expects the poll as JSON in the "data" extra and parses it
                    // with the shared Gson instance.
                    val json = intent.getStringExtra("data")
                    val poll = Dalrador.mGson.fromJson(json, Poll::class.java)
                    handlePollCreated(poll)
                }
            }

            mPollUpdatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val json = intent.getStringExtra("data")
                    val poll = Dalrador.mGson.fromJson(json, Poll::class.java)
                    handlePollUpdated(poll)
                }
            }

            mPollDeletedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val json = intent.getStringExtra("data")
                    val poll = Dalrador.mGson.fromJson(json, Poll::class.java)
                    // Only the id of the parsed poll is used for removal.
                    handlePollDeleted(poll.id)
                }
            }
            // These receivers are removed in onDestroy; a view recreated on the same instance
            // first unregisters the earlier set above before registering the new one.
            LocalBroadcastManager.getInstance(context).registerReceiver(mPollCreatedReceiver!!,
                    IntentFilter("com.dalrador.poll.created"))
            LocalBroadcastManager.getInstance(context).registerReceiver(mPollUpdatedReceiver!!,
                    IntentFilter("com.dalrador.poll.updated"))
            LocalBroadcastManager.getInstance(context).registerReceiver(mPollDeletedReceiver!!,
                    IntentFilter("com.dalrador.poll.deleted"))
        }

        return view
    }

    override fun initialize() {
        // The flag makes the first load run once per fragment instance, even if initialize is
        // called again.
        if (!mIsInitialized) {
            mIsInitialized = true
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            mPollCreatedReceiver?.let { receiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
            mPollUpdatedReceiver?.let { receiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
            mPollDeletedReceiver?.let { receiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        }
    }

    override fun getTitle(): Int {
        return R.string.title_activity_polls
    }

    private fun initViews() {
        mRecyclerLayout.recyclerView.addItemDecoration(FeedDividerItemDecoration(context,
                DividerItemDecoration.VERTICAL))
        mRecyclerLayout.showNoContentViewActionButton()
        mRecyclerLayout.setNoContentActionButtonListener { refresh() }
    }

    override fun getData() {
        super.getData()
        val params = getBaseRequestParams()
        val endpoint: String
        // Three cases: membership id 5 fetches that member's polls; -1 with mIsCommunity true
        // fetches community polls with no filter; -1 with mIsCommunity false fetches the same
        // endpoint with filter=aggregate.
        if (mMembershipId != -1) {
            endpoint = Endpoints.getMemberPolls(mMembershipId)
        } else {
            if (mIsCommunity) {
                endpoint = Endpoints.communityPolls
            } else {
                endpoint = Endpoints.communityPolls
                params["filter"] = "aggregate"
            }
        }
        Request.get(context, endpoint, params, object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                renderData(Dalrador.mGson.fromJson(response, PollsResponse::class.java))
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                // The endpoint and a localized message are passed to the base class, which handles
                // how the failure is shown.
                onGetDataFailure(endpoint, statusCode, errorResponse,
                        resources.getString(R.string.get_polls_error))
            }

            override fun onFailureCompletion() {
                onGetDataFailureComplete()
            }
        })
    }

    private fun renderData(response: PollsResponse) {
        // A null or empty data list appends nothing, but finishRenderData still runs so the base
        // class can finish its load state.
        response.data?.let { data ->
            if (data.size != 0) {
                // Pages are appended after earlier ones, so only refresh, which clears first,
                // keeps a reload from duplicating rows.
                mDataset.addAll(data)
                mAdapter.notifyDataSetChanged()
            }
        }
        finishRenderData(response)
    }

    /**
     * getData adds no offset itself, so the next page relies on whatever paging values
     * getBaseRequestParams supplies.
     */
    override fun onNextPage() {
        getData()
    }

    override fun refresh() {
        // The loader is shown before the check, so it stays visible while a retry is waiting.
        mRecyclerLayout.showLoader()
        if (!mRecyclerLayout.isLoadingData) {
            super.refresh()
            mDataset.clear()
            mAdapter.notifyDataSetChanged()
            getData()
        } else {
            // a load is still running, try again shortly
            Handler().postDelayed(Runnable {
                run {
                    refresh()
                }
            }, 100)
        }
    }

    private fun handlePollCreated(poll: Poll) {
        // New polls go to the top, and only position 0 is notified, so the rows already shown are
        // not rebound.
        mDataset.add(0, poll)
        mAdapter.notifyItemInserted(0)
    }

    private fun handlePollDeleted(pollId: Int) {
        // The scan stops at the first poll with a matching id, and an id not in the list changes
        // nothing.
        for (p in mDataset) {
            if (p.id == pollId) {
                val index = mDataset.indexOf(p)
                mDataset.removeAt(index)
                mAdapter.notifyItemRemoved(index)
                break
            }
        }
    }

    private fun handlePollUpdated(poll: Poll) {
        for (p in mDataset) {
            if (p.id == poll.id) {
                val index = mDataset.indexOf(p)
                // The stored poll is replaced with the broadcast copy so the changed row rebinds
                // with the new values.
                mDataset[index] = poll
                mAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Marks a single poll as busy with a content action and rebinds only its row; the same object
     * is written back at its index.
     */
    private fun showLoadingOnPoll(pollId: Int, performing: Boolean) {
        for (p in mDataset) {
            if (p.id == pollId) {
                val index = mDataset.indexOf(p)
                p.isPerformingContentOptionsAction = performing
                mDataset[index] = p
                mAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    fun handleBackButtonPressed() {
        // An offset of 0 or less means the list is at the top. In that case the back press goes to
        // the activity and it is told to close. Otherwise the list only scrolls up, so a second
        // press is needed.
        if (mRecyclerLayout.recyclerView.computeVerticalScrollOffset() <= 0) {
            val activity = lifecycleActivity
            // If the activity does not implement BackStackUtils, a back press at the top does
            // nothing here.
            if (activity is Callbacks.BackStackUtils) {
                activity.setShouldCloseActivityOnBackPressed(true)
                activity.handleBackButtonPressed()
            }
        } else {
            mRecyclerLayout.recyclerView.smoothScrollToPosition(0)
        }
    }

    companion object {
        /**
         * Copied into mLoadLimit in onCreate.
         */
        private const val LOAD_LIMIT = 20

        /**
         * No membership id or community flag is set here. Unless the setters are called, getData
         * requests community polls with the aggregate filter.
         */
        fun newInstance(): PollsFragment {
            val fragment = PollsFragment()
            return fragment
        }
    }
}
