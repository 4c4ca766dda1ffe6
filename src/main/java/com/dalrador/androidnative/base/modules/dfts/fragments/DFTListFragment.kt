/*
 * Shows a grid of DFT items loaded for the current membership, with a sort row that opens a bottom
 * sheet of five sort choices, and keeps the grid current through local broadcasts. onCreate
 * creates the list that backs the DFTAdapter and registers three LocalBroadcastManager receivers.
 * onCreateView wires the three-column grid, and initialize checks the community feature flag
 * before the first getData. getData asks the repository for items and passes each parsed response
 * to renderData, which appends to the shared list and lets the base class finish paging. Update
 * and delete broadcasts edit that same list in place, and onDestroy unregisters the receivers.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.adapters.DFTAdapter
import com.dalrador.androidnative.base.modules.dfts.repositories.DFTRepository
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.enums.FeatureTypes
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment
import com.dalrador.androidnative.core.models.CustomBottomSheetOption
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.models.Filter
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.DeviceUtils
import com.dalrador.androidnative.core.util.PreCachingLayoutManager
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.CustomConstraintLayout
import com.dalrador.androidnative.core.views.GridPaddingItemDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import okhttp3.Headers

class DFTListFragment : RecyclerDalradorFragment {

    /**
     * Set by the constructor: the no-argument one takes the shared DFTRepository.getInstance(),
     * and the other accepts an injected repository, as newTestingInstance does.
     */
    private val mRepo: DFTRepository

    /**
     * Created in onCreate and handed to the adapter as the same object, so code that mutates it
     * only needs to call the adapter's notify methods. It holds Any, and the update and delete
     * handlers only match entries that are DFT.
     */
    private var mDataset: ArrayList<Any>? = null

    /**
     * Current sort choice: the bottom-sheet selection listeners write it, and setTextColor reads
     * it to decide which option is highlighted the next time the sheet is built.
     */
    private var mSelectedOption = DFTListOptions.FEATURED 

    constructor() {
        // The !! makes construction throw a NullPointerException if no shared repository instance
        // exists.
        mRepo = DFTRepository.getInstance()!!
    }

    constructor(repo: DFTRepository) {
        mRepo = repo
    }

    private lateinit var mSortRow: CustomConstraintLayout
    private lateinit var mTradeButton: CustomConstraintLayout

    /**
     * Each choice carries the string resource used as its bottom-sheet title; TOP_TRADED shows the
     * top-rated string.
     */
    enum class DFTListOptions(var stringRes: Int) {
        FEATURED(R.string.dft__list__sort_bottom_sheet__featured_title),
        TRENDING(R.string.dft__list__sort_bottom_sheet__trending_title),
        TOP_TRADED(R.string.dft__list__sort_bottom_sheet__top_rated_title),
        NEW_RELEASES(R.string.dft__list__sort_bottom_sheet__new_release_title),
        EXCLUSIVES(R.string.dft__list__sort_bottom_sheet__exclusives_title)
    } 

    /**
     * Its queryValue becomes the "sort" request parameter in getData.
     */
    private val mSortFilter = Filter()

    /**
     * Tapping a DFT only shows a short toast with its name, and tapping a history entry does
     * nothing.
     */
    private var mClickListener: DFTAdapter.ClickListener = object : DFTAdapter.ClickListener {
        override fun onClick(dft: DFT) {
            Toast.makeText(context, "dft: " + dft!!.name, Toast.LENGTH_SHORT).show()
        }

        override fun onClick(dftHistory: DFTHistory) {}
    }

    /**
     * Kept as fields so that onDestroy can unregister the same instances that onCreate registered.
     */
    private var mDFTCreatedReceiver: BroadcastReceiver? = null
    private var mDFTUpdateReceiver: BroadcastReceiver? = null
    private var mDFTDeletedReceiver: BroadcastReceiver? = null

    companion object {
        val TAG = DFTListFragment::class.java.simpleName

        const val LOAD_LIMIT = 20
        /**
         * Used for both the layout manager's column count and the padding decoration, so the two
         * stay in step.
         */
        const val NUM_COLUMNS = 3

        @JvmStatic
        fun newInstance(): DFTListFragment {
            return DFTListFragment()
        }

        /**
         * Builds the fragment around a supplied repository instead of the shared instance.
         */
        fun newTestingInstance(repo: DFTRepository): DFTListFragment {
            return DFTListFragment(repo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        mDataset = ArrayList()
        mAdapter = DFTAdapter(mDataset!!)

        // Hands the page size of 20 to the base class.
        mLoadLimit = LOAD_LIMIT

        // With the query value "featured", queryValue is non-empty, so getData sends a sort
        // parameter on every request.
        mSortFilter.setData(
            "Featured",
            "featured"
        )

        // The receivers are only created and registered while a context exists; otherwise the
        // fields stay null and onDestroy has nothing to unregister.
        context?.let {
            mDFTCreatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Each receiver parses the JSON in the "data" extra with the shared Gson
                    // instance into a DFT.
                    val dft = Dalrador.mGson.fromJson(
                        intent.getStringExtra("data"),
                        DFT::class.java
                    )
                    handleDFTCreated(dft)
                }
            }
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                mDFTCreatedReceiver!!,
                IntentFilter("com.dalrador.dft.created")
            )

            mDFTUpdateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val dft = Dalrador.mGson.fromJson(
                        intent.getStringExtra("data"),
                        DFT::class.java
                    )
                    // Gson returns null for a null string, so a broadcast without a "data" extra
                    // is ignored here.
                    dft?.let {
                        handleDFTUpdated(it)
                    }
                }
            }
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                mDFTUpdateReceiver!!,
                IntentFilter("com.dalrador.dft.updated")
            )

            mDFTDeletedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val data = Dalrador.mGson.fromJson(
                        intent.getStringExtra("data"),
                        DFT::class.java
                    )
                    // Only the id is used; the broadcast is ignored when the payload or its id is
                    // null.
                    data?.id?.let {
                        handleDFTDeleted(it)
                    }
                }   
            }
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                mDFTDeletedReceiver!!,
                IntentFilter("com.dalrador.dft.deleted")
            )
        }
    }

    private fun showSortOptionsBottomSheet() {
        val bottomSheet = CustomBottomSheetFragment.newInstance()
            .setTitle(resources.getString(R.string.dft__list__sort_bottom_sheet__title))
            .addOptions(context, getBottomSheetOptions(context))
        // Casts the context to AppCompatActivity to use its supportFragmentManager, and tags the
        // sheet with TAG plus "_bottom_sheet".
        bottomSheet.show((context as AppCompatActivity?)!!.supportFragmentManager, "${Companion.TAG}_bottom_sheet")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_dft_list,
                container, false)

        mSortRow = view.findViewById(R.id.dft_list_fragment_sort_row)
        mSortRow.setOnClickListener {
            openSortBottomSheet()
        }

        mTradeButton = view.findViewById(R.id.dft_list_fragment_trade_button)
        mTradeButton.setOnClickListener {
            Toast.makeText(context, "GOING TO TRADE", Toast.LENGTH_SHORT).show()
        }

         // mRecyclerLayout belongs to the base class, which drives loading state and the
         // no-content view through it.
         mRecyclerLayout = view.findViewById(R.id.dft_list_recycler_layout)

        mRecyclerLayout?.let { recyclerLayout ->
            recyclerLayout.recyclerView?.let { recyclerView ->
                (recyclerView.layoutManager as? PreCachingLayoutManager)?.let {
                    it.setNumColumns(NUM_COLUMNS)
                    recyclerView.addItemDecoration(GridPaddingItemDecoration(resources.getDimensionPixelSize(R.dimen.dfts_grid_padding), NUM_COLUMNS))
                    recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(context)
                            .showLastDivider()
                            .colorResId(R.color.white_a1000)
                            .margin(DeviceUtils.convertDpToPixel(12f, requireContext()).toInt())
                            .build()
                    )
                    finishViewInit()
                }
            }
        }

        return view
    }

    private fun openSortBottomSheet() {
        // Opens the sheet only while the fragment has an activity, because the sheet needs a
        // context and the activity's fragment manager.
        lifecycleActivity?.let {
            showSortOptionsBottomSheet()
        }
    }

    override fun getData() {
        super.getData()
        // The request starts from the base class parameters, and the sort value is added on top of
        // them.
        val params = getBaseRequestParams()

        // An empty queryValue sends no sort parameter at all.
        if (mSortFilter.queryValue.length > 0) {
            params["sort"] = mSortFilter.queryValue
        }

        val responseHandler = object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers, response: String) {
                // Exceptions thrown while parsing or rendering are caught and reported through
                // RavenUtils with the action name and the raw response. No toast is shown in this
                // case.
                try {
                    val data = Dalrador.mGson.fromJson(response, DFT.Response::class.java)
                    renderData(data)
                } catch (e: Exception) {
                    val extras = HashMap<String, String>()
                    // TAG and "getData()" are joined with no separator, which gives
                    // "DFTListFragmentgetData()".
                    extras["action"] = "${Companion.TAG}getData()"
                    extras["response"] = response
                    RavenUtils.reportError(e, extras)
                }
            }

            override fun onFailure(statusCode: Int, headers: Headers, errorResponse: String) {
                DLog.e(Companion.TAG, "statusCode: $statusCode with response: $errorResponse")
                // The toast is only shown while the fragment is attached, because requireContext
                // would throw otherwise.
                context?.let {
                    Toast.makeText(requireContext(), resources.getString(R.string.dft__list__get_dfts_error_message),
                        Toast.LENGTH_LONG).show()
                }
            }

            // Lets the base class reset its loading state after a failed request.
            override fun onFailureCompletion() {
                onGetDataFailureComplete()
            }
        }

        // The request is scoped to the current membership id.
        mRepo.getPersonalDFTs(Dalrador.getMembershipId(), params, responseHandler)
    }

    /**
     * Appends each page instead of replacing the list, so pages accumulate. A null or empty page
     * leaves the list unchanged, but finishRenderData still runs so the base class can update its
     * paging state.
     */
    private fun renderData(data: DFT.Response) {
        data.data?.let {
            if (it.isNotEmpty()) {
                mDataset?.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
        }
        finishRenderData(data)
    }

    /**
     * LOADS THE NEXT PAGE BY EXECUTING GET DATA
     */
    override fun onNextPage() {
        // Because renderData appends, each call adds the next page after the items already shown.
        getData()
    }

    /**
     * CLEAR THE DATA AND TRIGGER GET DATA, RETRYING LATER WHILE DATA IS STILL LOADING
     */
    override fun refresh() {
        // The loader is shown before the check, so it stays visible while retries wait.
        mRecyclerLayout.showLoader()
        // While a load is in flight, clearing now would let that response be appended after the
        // clear. The method therefore retries on the main looper every 100 ms until isLoadingData
        // is false.
        if (!mRecyclerLayout.isLoadingData) {
            super.refresh()
            // Clearing and notifying before getData makes the first page render into an empty
            // list.
            mDataset!!.clear()
            mAdapter.notifyDataSetChanged()
            getData()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                refresh()
            }, 100)
        }
    }

    /**
     * CALLED ONLY THE FIRST TIME THE FRAGMENT IS CALLED
     */
    override fun initialize() {
        // The flag is set before the feature check, so a disabled feature is neither checked again
        // nor requested on later calls.
        if (!mIsInitialized) {
            mIsInitialized = true

            val membership = Dalrador.getMembership()
            // Takes the disabled path when the membership or its community is missing, when the
            // community lacks the DFTS feature, or when the fragment is detached. It then shows
            // the no-content view with the feature-disabled texts and sends no request.
            if (membership?.community == null || !membership.community!!.hasFeature(
                    FeatureTypes.DFTS) || context == null) {

                setFeatureEnabled(false)
                mRecyclerLayout.getNoContentView()!!.setData(getString(
                    R.string.dft__dft_list__feature_disabled_title),
                    getString(R.string.common__feature_disabled_message),
                    null)
                return
            } 

            getData()
        }
    }

    /**
     * ADD A STRING RES VALUE RETURN HERE TO HAVE AS THE FRAGMENTS TITLE
     */
    override fun getTitle(): Int {
        return R.string.dft__list__fragment_title
    }

    private fun handleDFTCreated(data: DFT) {
    }

    /**
     * Linear scan that replaces the first DFT with a matching id and notifies only that position.
     * An update for an item not in the list changes nothing.
     */
    private fun handleDFTUpdated(data: DFT) {
        for (i in 0 until mDataset!!.size) {
            if (mDataset!![i] is DFT &&
                (mDataset!![i] as DFT).id == data.id) {
                mDataset!![i] = data
                mAdapter.notifyItemChanged(i)
                return
            }
        }
    }

    /**
     * Removes the first DFT with a matching id and uses notifyItemRemoved so the other rows keep
     * their positions. For example, if the list holds one item with id 7, deleting 7 calls
     * removeAt(0), itemCount becomes 0, and the no-content view is shown.
     */
    private fun handleDFTDeleted(id: Int) {
        for (i in 0 until mDataset!!.size) {
            if (mDataset!![i] is DFT &&
                (mDataset!![i] as DFT).id == id) {
                mDataset!!.removeAt(i)
                mAdapter.notifyItemRemoved(i)
                if (mAdapter.itemCount == 0) {
                    mRecyclerLayout!!.showNoContentView()
                }
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistration uses requireContext, so it only runs while a context is still available.
        context?.let {
            mDFTCreatedReceiver?.let {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
            }

            mDFTUpdateReceiver?.let {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
            }

            mDFTDeletedReceiver?.let {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
            }
        }
    }

    /**
     * Builds one sheet option per choice, in the order given by the overload without parameters.
     * Each option gets its localized title and a listener that only records the choice in
     * mSelectedOption.
     */
    private fun getBottomSheetOptions(context: Context?): ArrayList<CustomBottomSheetOption> {
        val options = arrayListOf<CustomBottomSheetOption>()

        for (option in this.getBottomSheetOptions()) {
            when (option) {
                DFTListOptions.FEATURED -> {
                    val newOption = CustomBottomSheetOption()
                        .setTitle(requireContext().resources.getString(DFTListOptions.FEATURED.stringRes))
                        .setSelectedListener {
                            onFeaturedSelected()
                        }
                    options.add(setTextColor(newOption, DFTListOptions.FEATURED))
                }
                DFTListOptions.TRENDING -> {
                    val newOption = CustomBottomSheetOption()
                        .setTitle(requireContext().resources.getString(DFTListOptions.TRENDING.stringRes))
                        .setSelectedListener {
                            onTrendingSelected()
                        }
                    options.add(setTextColor(newOption, DFTListOptions.TRENDING))
                }
                DFTListOptions.TOP_TRADED -> {
                    val newOption = CustomBottomSheetOption()
                        .setTitle(requireContext().resources.getString(DFTListOptions.TOP_TRADED.stringRes))
                        .setSelectedListener {
                            onTopTradedSelected()
                        } 
                    options.add(setTextColor(newOption, DFTListOptions.TOP_TRADED))
                }
                DFTListOptions.NEW_RELEASES -> {
                    val newOption = CustomBottomSheetOption()
                        .setTitle(requireContext().resources.getString(DFTListOptions.NEW_RELEASES.stringRes))
                        .setSelectedListener {
                            onNewReleasesSelected()
                        }
                    options.add(setTextColor(newOption, DFTListOptions.NEW_RELEASES))
                }
                DFTListOptions.EXCLUSIVES -> {
                    val newOption = CustomBottomSheetOption()
                        .setTitle(requireContext().resources.getString(DFTListOptions.EXCLUSIVES.stringRes))
                        .setSelectedListener {
                            onExclusiveSelected()
                        }
                    options.add(setTextColor(newOption, DFTListOptions.EXCLUSIVES))
                }
            }
        }

        return options
    }

    /**
     * Fixes the order in which the sort choices appear in the bottom sheet.
     */
    private fun getBottomSheetOptions(): ArrayList<DFTListOptions> {
        return arrayListOf(
            DFTListOptions.FEATURED,
            DFTListOptions.TRENDING,
            DFTListOptions.TOP_TRADED,
            DFTListOptions.NEW_RELEASES,
            DFTListOptions.EXCLUSIVES
        )
    }

    /**
     * Like the other selection handlers, this only records the choice; the highlight changes the
     * next time the sheet is built.
     */
    private fun onFeaturedSelected() {
        mSelectedOption = DFTListOptions.FEATURED
    }

    private fun onTrendingSelected() {
        mSelectedOption = DFTListOptions.TRENDING
    }

    private fun onTopTradedSelected() {
        mSelectedOption = DFTListOptions.TOP_TRADED
    }

    private fun onNewReleasesSelected() {
        mSelectedOption = DFTListOptions.NEW_RELEASES
    }

    private fun onExclusiveSelected() {
        mSelectedOption = DFTListOptions.EXCLUSIVES
    }

    /**
     * Applies neutral text and link-coloured selected text, with highlighting enabled for the
     * selected state. The option is returned so callers can add it straight to the list.
     */
    private fun setTextColor(option: CustomBottomSheetOption, thisOption: DFTListOptions): CustomBottomSheetOption {
        option.setTextColor(R.color.neutral_900)
        option.setSelected(true)
        option.setSelectedTextColor(R.color.link_500)
        option.setShowTextHighlightOnSelected(true)
        // The last setSelected call is the one that counts: it compares against mSelectedOption,
        // so only the current choice appears selected.
        option.setSelected(mSelectedOption == thisOption)
        return option
    }

}
