/*
 * Shows a paged list of stream clips for one membership on top of RecyclerDalradorFragment. The
 * constructor builds the adapter over mDataset, and every load appends to that same list before
 * notifying the adapter. getData requests clips with the parent's base request params. Success
 * goes through parseSuccessResponse into renderData and then finishRenderData, while failure is
 * passed to the parent's failure hooks. onNextPage fetches the next batch, and refresh clears the
 * list and refetches once no load is in flight. Choosing a filter stores it and triggers a
 * refresh, and the bottom-sheet show and hide methods only log.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.models.responses.StreamClipsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.FilterSelectListView;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.adapters.ClipsRowListAdapter;
import com.dalrador.androidnative.profile.repositories.ProfileInfoFragmentRepository;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class ClipsSearchableListFragment extends RecyclerDalradorFragment {

    public static final String TAG = ClipsSearchableListFragment.class.getSimpleName();

    protected FilterSelectListView mFilterSelectListView;

    protected MenuItem mSortMenuItem;
    protected boolean mFilterSelectViewExpanded = false;
    boolean mIsFilterViewDisabled = false;
    protected Filter mCurrentFilter;

    private Group mGroup;
    private int mMembershipId;

    /**
     * Stays false for the life of the fragment, so a recreated view keeps the rows already held in
     * mDataset instead of fetching again.
     */
    private boolean mFirstStart = true;

    /**
     * Shared by reference with the adapter, so it must be changed in place and followed by a
     * notify call. It is typed Object so it can hold StreamClip items and DirectoryResponse data
     * alike.
     */
    private ArrayList<Object> mDataset;

    public ClipsSearchableListFragment() {
        ClipsRowListAdapter.MoreClickListener moreClickListener = new ClipsRowListAdapter.MoreClickListener() {
            @Override
            public void onClick(StreamClip data) {

            }
        };
        // Tapping a row opens the recorded stream viewer for that clip, unless the fragment is
        // detached.
        ClipsRowListAdapter.RowClickListener rowClickListener = new ClipsRowListAdapter.RowClickListener() {
            @Override
            public void onClick(StreamClip data) {
                if (getContext() == null) return;
                getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), data));
            }
        };

        mDataset = new ArrayList<>();
        // The adapter is made here rather than in onCreateView, so it and its data outlive view
        // recreation.
        mAdapter = new ClipsRowListAdapter(mDataset, rowClickListener, moreClickListener);
    }

    /**
     * The keys must match those read in onCreate, and the group is stored as Gson JSON.
     */
    public static Bundle createInitializeBundle(Group g, int membershipId) {
        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(g));
        bundle.putInt("id", membershipId);
        return bundle;
    }

    public static ClipsSearchableListFragment newInstance() {
        ClipsSearchableListFragment fragment = new ClipsSearchableListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String groupStr = getArguments().getString("group");

            if (groupStr != null) {
                mGroup = Dalrador.mGson.fromJson(groupStr, Group.class);
            }

            mMembershipId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clips_searchable_list, container, false);

        // mRecyclerLayout is assigned before finishViewInit is called.
        mRecyclerLayout = rootView.findViewById(R.id.clips_search_list_recycler_layout);
        if (getContext() != null) {
            // The divider thickness is Dalrador.mDensity truncated to an int, so a value of 2.75
            // gives 2.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(com.dalrador.androidnative.base.R.color.neutral_100)
                            .size((int) Dalrador.mDensity)
                            .build());
        }

        finishViewInit();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mFirstStart) {
            getData();
            mFirstStart = false;
        }
    }

    @Override
    public void getData() {
        Map<String, Object> requestParams = getBaseRequestParams();
        // The endpoint is only passed to onGetDataFailure; the request itself goes through the
        // repository with the membership id and params.
        final String endpoint = Endpoints.Companion.getStreamClips(mMembershipId);
        CustomHttpResponseHandler responseHandler;

        responseHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                DLog.d(TAG, "onSuccess: ");
                DLog.logLongResponse(responseString, TAG);
                parseSuccessResponse(responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.d(TAG, "onFailure: ");
                // getResources needs an attached context, so failures that arrive after detach are
                // dropped.
                if (getContext() == null) return;
                onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.clips__search_list__get_clips_error));
            }

            @Override
            protected void onFailureCompletion() {
                // Passes completion to the parent so it can end its loading state after a failure.
                onGetDataFailureComplete();
            }
        };

        ProfileInfoFragmentRepository.getInstance().getStreamClips(mMembershipId, requestParams, responseHandler);
    }

    private void parseSuccessResponse(String responseString) {
        StreamClipsResponse responseData = Dalrador.mGson.fromJson(responseString, StreamClipsResponse.class);

        // An empty page adds nothing but still calls finishRenderData, so the parent's loading
        // and paging state is updated for that response.
        if (responseData == null
                || responseData.data == null
                || responseData.data.size() <= 0) {
            finishRenderData(responseData);
            return;
        }

        // Only a non-empty page reaches renderData.
        renderData(responseData);
    }

    protected void renderData(StreamClipsResponse responseData) {

        if (responseData != null
                && responseData.data != null
                && responseData.data.size() > 0) {
            // Pages are appended, so two pages of 10 clips give 20 rows.
            mDataset.addAll(responseData.data);
            mAdapter.notifyDataSetChanged();
        }

        // Called whether or not rows were added, so the parent's state is updated for every
        // response.
        finishRenderData(responseData);
    }

    @Override
    public int getTitle() {
        return R.string.clips__search_list__title;
    }

    @Override
    public void onNextPage() {
        // Each next page is another getData call with fresh base params from the parent.
        getData();
    }

    @Override
    public void refresh() {
        // The loader is shown at once, including while a refresh waits for an earlier load.
        mRecyclerLayout.showLoader();
        // While a load is in progress, refresh re-posts itself every 100 ms. The clearing and the
        // new request therefore happen only when no earlier response is pending.
        if (!mRecyclerLayout.isLoadingData()) {
            // Order matters here: the parent resets first, then the list is emptied and the
            // adapter notified, then the first page is requested.
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100L);
        }
    }

    /**
     * Here data is an array copied in with Collections.addAll. A null response still reaches
     * finishRenderData, and an empty array adds nothing.
     */
    private void renderData(DirectoryResponse responseData) {
        if (responseData != null
                && responseData.data != null) {
            Collections.addAll(mDataset, responseData.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(responseData);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DLog.d(TAG + "onCreateOptionsMenu:");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DLog.d(TAG + "onPrepareOptionsMenu:");
        super.onPrepareOptionsMenu(menu);
    }

    protected void hideFilterBottomSheet() {
        DLog.d(TAG + "hideFilterBottomSheet:");
    }

    protected void showFilterBottomSheet() {
        DLog.d(TAG + "showFilterBottomSheet:");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DLog.d(TAG + "onOptionsItemSelected:");
        // handle item selection
        if (item != null) {
            // Acts only on the filter action when the filter view exists, toggling by
            // mFilterSelectViewExpanded, and the item is always passed on to super.
            if (item.getItemId() == R.id.action_filter && mFilterSelectListView != null) {
                if (!mFilterSelectViewExpanded) {
                    showFilterBottomSheet();
                } else {
                    hideFilterBottomSheet();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs both an activity and a context. It wires selection to handleFeedFilterSelected, then
     * shows the filter view and the sort item only for users who are neither anonymous nor using
     * it as a community.
     */
    void initFilterSelect() {

        if (getLifecycleActivity() != null && getContext() != null) {
            if (mFilterSelectListView != null) {
                DLog.d(TAG + "initViews: not null");
                mFilterSelectListView.setFilterSelectedListener(new FilterSelectedListener() {
                    @Override
                    public void onFilterSelected(Filter filter) {
                        handleFeedFilterSelected(filter);
                    }
                });

                if (!Dalrador.isUserAnonymous() && !Dalrador.isUsingAsCommunity()) {
                    mFilterSelectListView.setVisibility(View.VISIBLE);
                    if (mSortMenuItem != null) {
                        mSortMenuItem.setVisible(true);
                    }
                } else {
                    mFilterSelectListView.setVisibility(View.GONE);
                    if (mSortMenuItem != null) {
                        mSortMenuItem.setVisible(false);
                    }
                }
            } else {
                DLog.d(TAG + "initViews:  null");
            }
        }
    }

    /**
     * The filter is stored and refresh runs at once, while the sheet is hidden 250 ms later, and
     * only if the filter view still exists then.
     */
    protected void handleFeedFilterSelected(Filter filter) {
        DLog.d(TAG + "handleFeedFilterSelected:");
        mCurrentFilter = filter;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mFilterSelectListView != null) {
                    hideFilterBottomSheet();
                }
            }
        }, 250);

        refresh();
    }

    @Override
    public void initialize() {
        // Only sets the flag; loading is started from onStart, not here.
        if (!mIsInitialized) {
            mIsInitialized = true;
        }
    }
}
