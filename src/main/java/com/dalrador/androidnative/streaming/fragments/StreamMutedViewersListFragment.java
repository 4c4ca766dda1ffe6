/*
 * Shows the paginated list of viewers muted on one stream and keeps that list in step with live
 * mute changes. setStream supplies the stream, and getData sends no request until it has one.
 * onCreate builds the adapter over mDataset; getData picks a group, member or community endpoint,
 * parses the reply with Gson and appends it through renderData. Mute callbacks are posted to the
 * main thread and either append or drop a Membership, and a no-content placeholder is added when
 * the list is left empty. mIsFinishedLoading is cleared when a request starts and set in
 * finishRenderData, so additions are ignored while a page loads.
 */
package com.dalrador.androidnative.streaming.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.dalrador.androidnative.core.util.DLog;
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

public class StreamMutedViewersListFragment extends RecyclerDalradorFragment implements UserStreamMutedStatus {
    // ---------------------------------------------------
    // Public Fields
    // ---------------------------------------------------
    public static final String TAG = "StreamMutedViewersListFragment";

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
     * Mixed row list shared by reference with the adapter: Membership entries, plus a
     * StreamViewersNoContentModel placeholder when there is nothing to show. Being final, the
     * adapter keeps seeing the same list across refresh clears.
     */
    private final ArrayList<Object> mDataset = new ArrayList<>();
    protected RowClickListener mRowClickListener = null;
    /**
     * Receives option taps forwarded from the adapter; while it is null those taps are dropped.
     */
    protected OptionsClickListener mOptionsClickListener = null;
    /**
     * Stream whose muted viewers are listed; while it is null, getData returns without sending a
     * request.
     */
    private Stream mStream;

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

        // The adapter reads mDataset directly, so every change to the list must be followed by a
        // notify call on mAdapter.
        mAdapter = new StreamViewersListAdapter(mDataset, null, new StreamViewersListAdapter.OptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                if (mOptionsClickListener != null) {
                    mOptionsClickListener.onOptionsClick(membership);
                }
            }
        });
        // setStream may run before onCreate, when mAdapter does not exist yet, so a stream stored
        // earlier is handed to the new adapter here.
        if (mStream != null) {
            ((StreamViewersListAdapter) mAdapter).setStream(mStream);
        }

        mLoadLimit = LOAD_LIMIT;
    }

    // ---------------------------------------------------
    // UserStreamMutedStatus implementation
    // ---------------------------------------------------
    @Override
    public void setUserMuteStatus(final int userId, final String userDisplayName, final boolean isMuted) {
        // Builds a minimal Membership carrying only id and display name, then takes the same path
        // as the Membership overload.
        final Membership membership = new Membership();
        membership.id = userId;
        membership.displayName = userDisplayName;

        setUserMuteStatus(membership, isMuted);
    }

    /**
     * Runs on the main thread when a user becomes muted, and does nothing until the current page
     * has finished loading. It scans for the no-content placeholder and for an entry with the same
     * id, removes the placeholder and appends the membership. For example, a list holding only the
     * placeholder becomes [user 5] when user 5 is muted.
     */
    protected void addMembershipToList(final Membership membership) {
        if (mDataset == null || mAdapter == null || !mIsFinishedLoading.get()) {
            return;
        }

        int noContentValueIndex = -1;

        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i) instanceof StreamViewersNoContentModel) {
                noContentValueIndex = i;
            }

            if (mDataset.get(i) instanceof Membership) {
                if (membership.id == ((Membership) mDataset.get(i)).id) {
                    mDataset.set(i, membership);
                    break;
                }
            }
        }

        // Remove the "No user" msg
        if (noContentValueIndex > -1) {
            mDataset.remove(noContentValueIndex);
        }

        mDataset.add(membership);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry whose id matches. When that leaves the list empty, the placeholder
     * is appended so the no-content message shows. For example, with only user 7 listed, unmuting
     * user 7 empties the list and adds the placeholder. An id that is not listed leaves the list
     * untouched.
     */
    protected void removeMembershipFromList(final Membership membership) {
        if (mDataset == null || mAdapter == null) {
            return;
        }

        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i) instanceof Membership) {
                if (membership.id == ((Membership) mDataset.get(i)).id) {
                    mDataset.remove(i);
                    mAdapter.notifyDataSetChanged();
                    if (mDataset.size() == 0) {
                        addNoContentValueToDataset();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Appends a placeholder row carrying the localized no-muted-viewers text; this method does not
     * notify the adapter itself.
     */
    protected void addNoContentValueToDataset() {
        if (mDataset != null) {
            mDataset.add(new StreamViewersNoContentModel(getAppContextString(
                    R.string.streams__broadcaster__muted_viewers__no_content_error_message)));
        }
    }

    /**
     * Resolves strings from the application-wide context returned by Dalrador rather than from the
     * fragment's own context.
     */
    protected String getAppContextString(int stringId) {
        return Dalrador.getAppContext().getString(stringId);
    }

    @Override
    public void setUserMuteStatus(final Membership membership, final boolean isMuted) {
        if (mDataset == null) {
            return;
        }

        // Updates that arrive while the fragment is not visible are dropped, leaving the list as
        // the last load produced it.
        if (!isVisible()) {
            Log.d(TAG, "setUserMuteStatus: ");
            return;
        }

        // Posting to the main looper makes the list change run on the UI thread, where
        // RecyclerView adapters must be updated, whatever thread delivered the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An unmute removes the row; a mute appends it.
                if (!isMuted) {
                    removeMembershipFromList(membership);
                } else {
                    addMembershipToList(membership);
                }
            }
        });
    }

    // ---------------------------------------------------
    // RecyclerDalradorFragment override
    // ---------------------------------------------------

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
    protected void getData() {
        super.getData();

        if (mStream == null) {
            return;
        }

        // Clearing the flag blocks addMembershipToList until this page's response reaches
        // finishRenderData.
        mIsFinishedLoading.set(false);

        // The query carries the page size of 20 and the base class's current page number, which
        // onNextPage relies on when it calls getData again.
        Map<String, Object> pageParam = new HashMap<>();
        pageParam.put("limit", LOAD_LIMIT);
        pageParam.put("page", mCurrentPage);

        String endpoint;
        // Group streams need both the group id and the stream id. Member streams, and every other
        // stream treated as a community stream, use the stream id alone.
        if (mStream.isGroupStream()) {
            endpoint = Endpoints.Companion.getMembersMutedInGroupStream(mStream.getGroupId(), mStream.id);
        } else if (mStream.isMemberStream()) {
            endpoint = Endpoints.Companion.getMembersMutedInStream(mStream.id);
        } else {
            endpoint = Endpoints.Companion.getMembersMutedInCommunityStream(mStream.id);
        }


        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Headers headers, String responseString) {
                DLog.logLongResponse("Stream muted viewers response: " + responseString, TAG);

                // A body of two characters or fewer, such as "{}" or "[]", is treated as empty and
                // only closes out the load with a null response.
                if (responseString != null && responseString.length() > 2) {
                    renderData(Dalrador.mGson.fromJson(responseString, StreamViewersResponse.class));
                } else {
                    finishRenderData(null);
                }
            }

            @Override
            public void onFailure(int status, Headers headers, String responseString) {
                onGetDataFailure("getStreamMutedViewers", status, responseString,
                        getAppContextString(R.string.streams__broadcaster__viewers_load_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };
        Request.get(getContext(), endpoint, pageParam, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream_viewers_list, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.fragment_stream_viewers_recycler_layout);
        finishViewInit();

        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.streams__broadcaster__muted_viewers__title;
    }

    /**
     * Appends one page of memberships, or the placeholder when the server returns an empty array.
     * A null data field leaves the list and adapter unchanged but still finishes the load.
     */
    protected void renderData(StreamViewersResponse response) {
        if (response.data != null) {
            if (response.data.length != 0) {
                Collections.addAll(mDataset, response.data);
            } else {
                // No content... add a 'no-content' value.
                addNoContentValueToDataset();
            }

            mAdapter.notifyDataSetChanged();
        }
        this.finishRenderData(response);
    }

    @Override
    protected void finishRenderData(BasePaginatedResponse basePaginatedResponse) {
        super.finishRenderData(basePaginatedResponse);

        // Set after the base class has processed the page, which re-enables live additions from
        // addMembershipToList.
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
        // While a load is in flight, this re-checks every 100 ms on the main looper until the load
        // ends. It then runs super.refresh, clears the list, notifies the adapter and fetches
        // again.
        mRecyclerLayout.showLoader();

        // If the data is currently loading, we wait for it
        // to finish and then reload.
        if (mRecyclerLayout.isLoadingData()) {
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  refresh();
                              }
                          }, 100L
            );
        }
        // Otherwise run as normal
        else {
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
}
