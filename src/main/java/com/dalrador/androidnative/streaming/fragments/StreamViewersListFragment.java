/*
 * Shows the paginated list of current viewers of one stream and reflects mute changes that arrive
 * through UserStreamMutedStatus. onCreate builds the adapter over mDataset, and initialize
 * performs the first load once the view exists. Every onResume calls refresh, which waits out any
 * running load, clears the list and calls getData again. getData sends a request only once a
 * stream is set and initialize has run; it picks a group, member or community endpoint, and
 * replies are parsed with Gson and appended through renderData. mIsFinishedLoading is cleared per
 * request and set in finishRenderData, so updateMembershipInList does not append while a page is
 * loading.
 */
package com.dalrador.androidnative.streaming.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.models.responses.StreamViewersResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.adapters.StreamViewersListAdapter;
import com.dalrador.androidnative.streaming.interfaces.UserStreamMutedStatus;
import com.dalrador.androidnative.streaming.models.StreamViewersNoContentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;

public class StreamViewersListFragment extends RecyclerDalradorFragment implements UserStreamMutedStatus {

    // ---------------------------------------------------
    // Public Fields
    // ---------------------------------------------------
    public static final String TAG = "StreamViewersListFragment";

    // ---------------------------------------------------
    // Private Fields
    // ---------------------------------------------------
    private final AtomicBoolean mIsFinishedLoading = new AtomicBoolean(false);
    /**
     * Page size sent as the "limit" query value and copied into the base class's mLoadLimit in
     * onCreate.
     */
    private static final int LOAD_LIMIT = 20;
    /**
     * Mixed rows shared by reference with the adapter: Membership entries and, for an empty
     * result, a StreamViewersNoContentModel. It is created in onCreate, so the mute callbacks
     * check it for null in case they run earlier.
     */
    private ArrayList<Object> mDataset;
    /**
     * Stream whose viewers are listed; getData sends nothing while it is null.
     */
    private Stream mStream;
    protected RowClickListener mRowClickListener = null;
    /**
     * Receives option taps forwarded by the adapter; while it is null those taps are dropped.
     */
    protected OptionsClickListener mOptionsClickListener = null;

    // ---------------------------------------------------
    // Interfaces
    // ---------------------------------------------------
    public interface OptionsClickListener {
        void onOptionsClick(Membership membership);
    }

    public interface RowClickListener {
        void onRowClick(Membership membership);
    }

    public void setRowClickListener(RowClickListener listener) {
        mRowClickListener = listener;
    }

    public void setOptionsClickListener(final OptionsClickListener listener) {
        mOptionsClickListener = listener;
    }

    // ---------------------------------------------------
    // Life-cycle
    // ---------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The list is created before the adapter because the adapter keeps this reference and
        // renders from it.
        mDataset = new ArrayList<>();
        mAdapter = new StreamViewersListAdapter(mDataset, null, new StreamViewersListAdapter.OptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                if (mOptionsClickListener != null) {
                    mOptionsClickListener.onOptionsClick(membership);
                }
            }
        });

        // A stream set through setStream before onCreate is handed to the adapter here, once the
        // adapter exists.
        if (mStream != null) {
            ((StreamViewersListAdapter) mAdapter).setStream(mStream);
        }

        mLoadLimit = LOAD_LIMIT;
    }

    // ---------------------------------------------------
    // UserStreamMutedStatus implementation
    // ---------------------------------------------------
    @Override
    public void setUserMuteStatus(int userId, String userDisplayName, boolean isMuted) {
        // Muting a listed viewer removes that row and notifies only its position; an unmute
        // changes nothing here. For example, with users 1, 2 and 3 listed, muting user 2 removes
        // index 1 and calls notifyItemRemoved(1). The scan stops at the first matching id.
        if (mDataset == null) {
            return;
        }

        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i) != null && mDataset.get(i) instanceof Membership) {
                if (userId == ((Membership) mDataset.get(i)).id) {
                    if (isMuted) {
                        mDataset.remove(i);
                        mAdapter.notifyItemRemoved(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setUserMuteStatus(final Membership membership, boolean isMuted) {
        if (mDataset == null) {
            return;
        }

        // Null memberships are ignored; any other membership goes to updateMembershipInList, which
        // decides between updating an entry and appending one.
        if(membership == null){
            return;
        }

        updateMembershipInList(membership);
    }

    // ---------------------------------------------------
    // Private Methods
    // ---------------------------------------------------

    protected void updateMembershipInList(final Membership membership) {
        // Skips the update while a page is loading. For an id already listed, only stream.isMuted
        // is copied onto the stored entry, and only when both entries carry a stream; the adapter
        // is not notified on that path. An id that is not listed is appended at the end and the
        // adapter is notified.
        if (mDataset == null || mAdapter == null || !mIsFinishedLoading.get()) {
            return;
        }

        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i) instanceof Membership) {
                if (membership.id == ((Membership) mDataset.get(i)).id) {
                    Membership muteStatusUser = (Membership) mDataset.get(i);
                    if (muteStatusUser.stream != null && membership.stream != null) {
                        muteStatusUser.stream.isMuted = membership.stream.isMuted;
                    }

                    return;
                }
            }
        }

        mDataset.add(membership);
        mAdapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------
    // RecyclerDalradorFragment override
    // ---------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream_viewers_list, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.fragment_stream_viewers_recycler_layout);
        finishViewInit();

        return rootView;
    }

    @Override
    public void initialize() {
        // Loads the first page once, and only after onCreateView has set mViewCreated. A call made
        // earlier reports an error instead of fetching.
        if (mViewCreated) {
            if (!mIsInitialized) {
                mIsInitialized = true;
                getData();
            }
        } else {
            RavenUtils.reportError(new Exception("initialize() called before view was created."), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the list from scratch. Before initialize has run, the resulting
        // getData call returns without a request because mIsInitialized is still false.
        refresh();
    }

    // ---------------------------------------------------
    // RecyclerDalradorFragment override
    // ---------------------------------------------------
    @Override
    public int getTitle() {
        return R.string.streams__broadcaster__viewers_list_fragment__title;
    }

    // ---------------------------------------------------
    // Implementation methods
    // ---------------------------------------------------
    public Membership getViewerMembershipById(int id) {
        // Linear scan that returns the first Membership with the given id, or null if none is
        // listed; placeholder rows are skipped.
        for (Object i : mDataset) {
            if (i instanceof Membership) {
                if (((Membership) i).id == id)
                    return (Membership) i;
            }
        }
        return null;
    }

    @Override
    synchronized protected void getData() {
        super.getData();

        if (mStream == null) {
            return;
        }

        // Stops loads triggered by onResume's refresh until initialize has marked the fragment
        // initialized.
        if (!mIsInitialized) {
            return;
        }

        // Clearing the flag blocks updateMembershipInList from appending until this page reaches
        // finishRenderData.
        mIsFinishedLoading.set(false);

        // The query carries the page size of 20 and the base class's current page number, which
        // onNextPage relies on.
        Map<String, Object> pageParam = new HashMap<>();
        pageParam.put("limit", LOAD_LIMIT);
        pageParam.put("page", mCurrentPage);

        String endpoint;
        // Group streams need both the group id and the stream id. Member streams, and every other
        // stream treated as a community stream, use the stream id alone.
        if (mStream.isGroupStream()) {
            endpoint = Endpoints.Companion.getGroupStreamViewers(mStream.getGroupId(), mStream.id);
        } else if (mStream.isMemberStream()) {
            endpoint = Endpoints.Companion.getStreamViewers(mStream.id);
        } else {
            endpoint = Endpoints.Companion.getCommunityStreamViewers(mStream.id);
        }

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Headers headers, String responseString) {
                // If parsing or rendering throws, the error is reported with the endpoint and raw
                // body. renderData(null) then closes out the load, so mIsFinishedLoading is set
                // again.
                try {
                    StreamViewersResponse response = Dalrador.mGson.fromJson(responseString, StreamViewersResponse.class);
                    renderData(response);
                } catch (Exception e) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("endpoint", endpoint);
                    data.put("response", responseString);
                    RavenUtils.reportError(e, data);
                    renderData(null);
                }
            }

            @Override
            public void onFailure(int status, Headers headers, String responseString) {
                // Failure handling runs only while getContext returns a context, that is, while
                // the fragment is attached.
                if (getContext() != null) {
                    onGetDataFailure("getStreamViewers", status, responseString,
                            getAppContextString(R.string.streams__broadcaster__viewers_load_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };
        Request.get(getContext(), endpoint, pageParam, handler);
    }

    protected void renderData(StreamViewersResponse response) {
        // A null response from the error path skips list changes and only finishes the load.
        if (response == null) {
            finishRenderData(null);
            return;
        }

        // Appends one page of viewers, or the no-viewers placeholder when the server returns an
        // empty array. A null data field leaves the list unchanged but still finishes the load.
        if (response.data != null) {
            if (response.data.length != 0) {
                Collections.addAll(mDataset, response.data);
            } else {
                // No content... add a 'no-content' value.
                mDataset.add(new StreamViewersNoContentModel(getAppContextString(R.string.streams__broadcaster__no_viewers_message)));
            }

            mAdapter.notifyDataSetChanged();
        }

        this.finishRenderData(response);
    }

    @Override
    protected void finishRenderData(BasePaginatedResponse basePaginatedResponse) {
        super.finishRenderData(basePaginatedResponse);

        // Set after the base class has processed the page, which re-enables appending in
        // updateMembershipInList.
        mIsFinishedLoading.set(true);
    }

    @Override
    public void onNextPage() {
        // Each further page reuses getData, which reads the current page number kept by the base
        // class.
        getData();
    }

    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();

        // If the data is currently loading, we wait for it
        // to finish and then reload.
        if (mRecyclerLayout.isLoadingData()) {
            // Handler() binds to the calling thread's looper, so refresh has to be called on a
            // looper thread such as the main thread. While a load is running it retries every 100
            // ms, and otherwise it runs super.refresh, clears the list and fetches again.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100L);
        } else {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    // ---------------------------------------------------
    // Public interface methods
    // ---------------------------------------------------

    public void setStream(Stream stream) {
        // Stores the stream for later requests and, if the adapter already exists, passes the
        // stream on; a stream set before onCreate is applied there instead.
        mStream = stream;
        if (mAdapter != null) {
            ((StreamViewersListAdapter) mAdapter).setStream(mStream);
        }
    }

    /**
     * Resolves strings from the application-wide context returned by Dalrador rather than from the
     * fragment's own context.
     */
    protected String getAppContextString(int stringId) {
        return Dalrador.getAppContext().getString(stringId);
    }
}
