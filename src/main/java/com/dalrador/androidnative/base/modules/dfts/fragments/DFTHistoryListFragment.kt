/*
 * Shows a paged list of DFT history records in a recycler, fetched through DFTRepository and kept
 * in step with DFT broadcasts. onCreate builds the adapter over mDataset and registers three
 * LocalBroadcastManager receivers, which onDestroy unregisters. initialize checks the community's
 * DFTS feature before the first getData call, and otherwise shows a disabled notice. A successful
 * response is parsed with Gson and appended to mDataset by renderData; refresh clears the list and
 * reloads, while update and delete broadcasts patch single rows in place, each change followed by
 * an adapter notify call.
 */
package com.dalrador.androidnative.base.modules.dfts.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.adapters.DFTAdapter
import com.dalrador.androidnative.base.modules.dfts.repositories.DFTRepository
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.enums.FeatureTypes
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment
import com.dalrador.androidnative.core.layout.RecyclerLayout
import com.dalrador.androidnative.core.models.Community
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.models.DalradorMembership
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils

import okhttp3.Headers

/**
 * The repository is a constructor parameter so newTestingInstance can supply its own; every
 * request in getData goes through mRepo.
 */
class DFTHistoryListFragment constructor(private val mRepo: DFTRepository) : RecyclerDalradorFragment() {

    /**
     * Typed as Any, so the lookups below check is DFT before casting and skip rows of other types;
     * the adapter receives this same list object, so changes here show once the adapter is
     * notified.
     */
    private var mDataset: ArrayList<Any> = ArrayList()
    /**
     * Kept in fields so onDestroy can unregister the exact instances registered in onCreate; they
     * stay null if onCreate ran without a context.
     */
    private var mDFTCreatedReceiver: BroadcastReceiver? = null
    private var mDFTUpdateReceiver: BroadcastReceiver? = null
    private var mDFTDeletedReceiver: BroadcastReceiver? = null



    /**
     * Android recreates fragments through a no-argument constructor; this one falls back to the
     * shared DFTRepository instance.
     */
    constructor() : this(DFTRepository.getInstance())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)


        /**
         * Creamos el adapter
         */
        mAdapter = DFTAdapter(this.mDataset)

        /**
         * Limite de dfts a pedir
         */
        mLoadLimit = LOAD_LIMIT

        // Receivers are registered only while attached, since requireContext throws when there is
        // no context.
        if (context != null) {
            mDFTCreatedReceiver =
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val dft =
                            Dalrador.mGson.fromJson(
                                intent
                                    .getStringExtra(
                                        "data"
                                    ),
                                DFT::class.java
                            )
                        handleDFTCreated(dft)
                    }
                }
            LocalBroadcastManager.getInstance(
                requireContext()
            )
                .registerReceiver(
                    mDFTCreatedReceiver
                        as BroadcastReceiver,
                    IntentFilter(
                        "com.dalrador.dft.created"
                    )
                )

            mDFTUpdateReceiver =
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val dft =
                            Dalrador.mGson.fromJson(
                                intent
                                    .getStringExtra(
                                        "data"
                                    ),
                                DFT::class.java
                            )
                        // Gson returns null for a missing "data" extra, so a broadcast without a
                        // payload is ignored.
                        if (dft != null) {
                            handleDFTUpdated(dft)
                        }
                    }
                }

            LocalBroadcastManager.getInstance(
                requireContext()
            )
                .registerReceiver(
                    mDFTUpdateReceiver
                        as BroadcastReceiver,
                    IntentFilter(
                        "com.dalrador.dft.updated"
                    )
                )

            mDFTDeletedReceiver =
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val dft =
                            Dalrador.mGson.fromJson(
                                intent
                                    .getStringExtra(
                                        "data"
                                    ),
                                DFT::class.java
                            )
                        // A delete needs only the id, and both the parsed object and its id must
                        // be non-null before the row is looked up.
                        if (dft != null) {
                            val id = dft.id
                            if (id != null) {
                                handleDFTDeleted(id)
                            }
                        }
                    }
                }

            LocalBroadcastManager.getInstance(
                requireContext()
            )
                .registerReceiver(
                    mDFTDeletedReceiver
                        as BroadcastReceiver,
                    IntentFilter(
                        "com.dalrador.dft.deleted"
                    )
                )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_dft_history_list, container, false)

        // Stored before finishViewInit is called; refresh, initialize and handleDFTDeleted all
        // dereference mRecyclerLayout with !!.
        mRecyclerLayout = v.findViewById(R.id.dft_history_list_recycler_layout) as RecyclerLayout?

        // IMPORTANT
        finishViewInit()

        return v
    }

    /**
     * Each call fetches one page: success parses and appends, a parse error is reported, an HTTP
     * failure is logged and toasted, and onFailureCompletion hands off to
     * onGetDataFailureComplete.
     */
    override fun getData() {
        // IMPORTANT
        super.getData()

        // BASE PARAMS
        val params = getBaseRequestParams()

        val handler =
            object : CustomHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                    // Parsing sits inside try so a malformed body is reported with the raw
                    // response rather than escaping the callback.
                    try {
                        val jsonObject = Dalrador.mGson.fromJson(response, DFTHistory.Response::class.java)

                        renderData(jsonObject)
                    } catch (e: Exception) {
                        val extraParams: MutableMap<String, String> = HashMap()
                        // TAG is joined with no separator, giving
                        // "DFTHistoryListFragmentgetData()" as the action value.
                        extraParams["action"] =
                            Companion.TAG +
                                    "getData()"
                        extraParams["response"] =
                            response
                        RavenUtils.reportError(
                            e,
                            extraParams
                        )
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Headers?,
                    errorResponse: String
                ) {
                    DLog.e(
                        Companion.TAG,
                        "statusCode: " +
                                statusCode +
                                " with response: " +
                                errorResponse
                    )
                    // The toast needs requireContext and resources, both of which throw once the
                    // fragment is detached.
                    if (context != null) {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(
                                R.string.dft__history_list__get_dfts_error_message
                            ),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
                override fun onFailureCompletion() {
                    onGetDataFailureComplete()
                }
            }
        mRepo.getDFTHistory(params, handler)
    }


    private fun renderData(response: DFTHistory.Response) {
        DLog.d(Companion.TAG, "renderData: ")

        // LOAD DATA TO DATASET
        val dfts = response.data
        // A null or empty page leaves the dataset untouched, but finishRenderData below still
        // receives the response.
        if (dfts != null && dfts.isNotEmpty()) {
            mDataset.addAll(dfts)
            // Rows are appended after the existing ones, so earlier pages stay in place.
            mAdapter!!.notifyDataSetChanged()
        }

        // IMPORTANT
        finishRenderData(response)
    }

    /**
     * Paging reuses getData, which appends; only refresh clears the list.
     */
    override fun onNextPage() {
        getData()
    }

    /**
     * If a load is in progress, refresh reposts itself every 100 ms on the main looper until the
     * layout is idle; a load finishing after 250 ms means about three retries. The loader is shown
     * on every attempt.
     */
    override fun refresh() {
        mRecyclerLayout!!.showLoader()
        if (mRecyclerLayout!!.isLoadingData() == false) {
            super.refresh()
            // Cleared before the new request so the reloaded first page does not follow the old
            // rows.
            mDataset.clear()
            mAdapter!!.notifyDataSetChanged()
            getData()
        } else {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { refresh() }, 100)
        }
    }

    /**
     * mIsInitialized makes only the first call do any work, so the feature check and first load
     * happen once.
     */
    override fun initialize() {
        // IMPORTANT
        if (!mIsInitialized) {
            mIsInitialized = true

            /**
             * verificamos el feature
             */
            val membership: DalradorMembership? = Dalrador.getMembership()
            val community: Community? = membership?.community

            // Data loads only when a membership with a community exists, that community has the
            // DFTS feature, and the fragment is attached; any missing condition shows the disabled
            // message instead.
            if (community != null && community!!.hasFeature(FeatureTypes.DFTS) && context != null) {
                getData()
            } else {
                setFeatureEnabled(false)
                mRecyclerLayout!!.getNoContentView()!!
                    .setData(
                        getString(R.string.dft__dft_list__feature_disabled_title),
                        getString(
                            R.string.common__feature_disabled_message
                        ),
                        null
                    )
            }
        }
    }

    override fun getTitle(): Int = R.string.dft__list__fragment_title

    /**
     * Linear search by id; the first matching row is replaced and only that position is notified,
     * and an update for a DFT not in the list is dropped.
     */
    private fun handleDFTUpdated(dft: DFT) {
        val size = mDataset.size
        for (i in 0 until size) {
            if (mDataset[i] is DFT && (mDataset[i] as DFT).id == dft.id) {
                mDataset[i] = dft
                mAdapter!!.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Stops right after removeAt, so the loop never reads indices shifted by the removal; in a
     * list of 3 with the match at index 1, row 1 is removed and notified and 2 rows remain.
     */
    private fun handleDFTDeleted(dftId: Int) {
        val size = mDataset.size
        for (i in 0 until size) {
            if (mDataset[i] is DFT) {
                val dft = mDataset[i] as DFT
                if (dft.id != null && dft.id == dftId) {
                    mDataset.removeAt(i)
                    mAdapter!!.notifyItemRemoved(i)
                    // When the adapter reports zero items after the removal, the empty-state view
                    // replaces the list.
                    if (mAdapter!!.itemCount == 0) {
                        mRecyclerLayout!!.showNoContentView()
                    }
                    break
                }
            }
        }
    }

    /**
     * Each receiver is unregistered only if it was created, and only while a context is still
     * available for LocalBroadcastManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (context != null) {
            if (mDFTCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(mDFTCreatedReceiver!!)
            }
            if (mDFTUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(mDFTUpdateReceiver!!)
            }
            if (mDFTDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(mDFTDeletedReceiver!!)
            }
        }
    }


    private fun handleDFTCreated(dft: DFT) {

    }

    companion object {
        val TAG: String = DFTHistoryListFragment::class.java.simpleName
        /**
         * Copied into mLoadLimit in onCreate as the page size.
         */
        const val LOAD_LIMIT = 20

        /**
         * Devuelve una instancia nueva de DFTHistoryListFragment
         */
        @JvmStatic
        fun newInstance(): DFTHistoryListFragment {
            // Uses the no-argument constructor, so the shared repository instance is used.
            return DFTHistoryListFragment()
        }

        /**
         * Builds the fragment around the given repository instead of the shared one.
         */
        fun newTestingInstance(repo: DFTRepository): DFTHistoryListFragment {
            return DFTHistoryListFragment(repo)
        }
    }
}
