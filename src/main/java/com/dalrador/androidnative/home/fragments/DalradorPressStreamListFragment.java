/*
 * Shows a swipe-refreshable list of streams, either the community streams or, when a positive
 * membership id has been set, the stream clips of that membership. getData requests the chosen
 * endpoint and renderData appends the parsed streams to mDataset. The adapter and every view
 * holder read that same list, so the fragment is the only thing that changes it. Row taps go from
 * DrundpressStreamView through the view holder and the adapter to the fragment's ClickListener,
 * which opens a live or recorded viewer or the author's profile.
 */
package com.dalrador.androidnative.home.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.base.views.DrundpressStreamView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.dalrador.androidnative.home.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class DalradorPressStreamListFragment extends RecyclerDalradorFragment {
    /**
     * Created in onCreate and shared by reference with the adapter, so any add or clear here must
     * be followed by a notify call on mAdapter.
     */
    protected ArrayList<Stream> mDataset;
    protected DrundpressStreamRecyclerAdapter mAdapter;
    /**
     * Stays 0 unless setMembershipId is called, and 0 makes getData fall back to the community
     * streams endpoint.
     */
    protected int mMembershipId;

    public static DalradorPressStreamListFragment newInstance(){
        return new DalradorPressStreamListFragment();
    }

    /**
     * Takes effect only on requests made after it is called, so it should be set before initialize
     * runs the first getData.
     */
    public void setMembershipId(int membershipId){
        mMembershipId = membershipId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dalrador_press_stream_list, container, false);

        mRecyclerLayout = view.findViewById(R.id.drundpress_stream_fragment_recyclerview);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);
        mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(inflater.getContext(), 1).setColor(inflater.getContext().getResources().getColor(R.color.white)).setDividerSize((int) (16 * Dalrador.mDensity)));

        // Online streams open the streaming module's viewer by class name and pass the stream as
        // Gson JSON in the "data" extra; offline streams open the recorded viewer.
        mAdapter = new DrundpressStreamRecyclerAdapter(mDataset, new DalradorPressStreamListFragment.ClickListener() {
            @Override
            public void onClick(Stream stream) {
                if (stream.isOnline) {
                    // The viewer is in a separate module and is looked up by name, so the intent
                    // is built only when that module is loaded; otherwise the tap does nothing.
                    if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        ComponentName cn = new ComponentName(getContext(), "com.dalrador.androidnative.streaming.activities.StreamViewerActivity");
                        intent.setComponent(cn);
                        intent.putExtra("data", Dalrador.mGson.toJson(stream));
                        getContext().startActivity(intent);

                    }
                } else {
                    if (getContext() != null){
                        getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), stream));
                    }
                }
            }

            @Override
            public void onAuthorClick(Membership author){
                BrandUtils.openProfile(getContext(), author);
            }

        });
        // This class's mAdapter hides the base class field of the same name, so the base class
        // gets the same adapter through this assignment.
        super.mAdapter = mAdapter;

        // The no-content view's action button runs a full refresh, which clears the list and loads
        // it again.
        mRecyclerLayout.setNoContentActionButtonListener(
                new NoContentActionButtonListener() {
                    @Override
                    public void onButtonClicked() {
                        refresh();
                    }
                }
        );

        mRecyclerLayout.showNoContentViewActionButton();

        finishViewInit();

        return view;
    }

    @Override
    public void initialize() {
        // The flag keeps the first load from running more than once, however often initialize is
        // called.
        if(!mIsInitialized){
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        String communityStreamsEndpoint = Endpoints.Companion.getCommunityStreams();
        // Defaults to the community endpoint. For example, mMembershipId 0 keeps the community
        // streams, while 42 switches to the stream clips of membership 42.
        String streamClipsEndpoint = communityStreamsEndpoint;

        if (mMembershipId > 0){
            streamClipsEndpoint = Endpoints.Companion.getStreamClips(mMembershipId);
        }

        Request.get(getContext(), streamClipsEndpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                // A null or empty data array in the parsed response is handled in renderData,
                // which then adds nothing.
                StreamsResponse streamsResponse = Dalrador.mGson.fromJson(responseBody, StreamsResponse.class);
                renderData(streamsResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {
                DLog.e("There was an error getting the streams: " + responseBody);

                // The fragment may have been detached before the request failed, so the toast is
                // shown only while a context is available.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.streams__get_streams__error_message, Toast.LENGTH_SHORT).show();
                }

                HashMap<String, String> tags = new HashMap<>();
                tags.put("server_error", responseBody);
                RavenUtils.reportError(new Exception("There was an error retrieving the streams"), tags);
            }

            @Override
            protected void onFailureCompletion() {
                // Lets the base class end its loading state after a failed request, in the same
                // way finishRenderData does after a successful one.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Appends rather than replaces, which is what lets onNextPage add results below the rows
     * already shown.
     */
    private void renderData(StreamsResponse response){
        if(response != null && response.data != null && response.data.length > 0){
            Collections.addAll(mDataset, response.data);
            // The inserted range starts at the old size. For example, 10 existing rows plus 5 new
            // streams gives a size of 15, so the range is start 10 and count 5.
            mAdapter.notifyItemRangeInserted(mDataset.size() - response.data.length, response.data.length);
        }

        // Called even when nothing was added, so the base class can still finish its loading state
        // or show the empty view.
        finishRenderData(response);
    }

    @Override
    public void refresh() {
        // While a load is running, refresh posts itself again every 100 ms on the current thread's
        // looper until that load has finished.
        mRecyclerLayout.showLoader();

        if (!mRecyclerLayout.isLoadingData()  ){
            super.refresh();

            // The list is cleared and the whole adapter notified before the new request, so no old
            // rows stay mixed with the reloaded ones.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public int getTitle() {
        return R.string.streams;
    }

    @Override
    public void onNextPage() {
        // Makes another request to the same endpoint, and its results are appended to the list by
        // renderData.
        getData();
    }

    /**
     * Adapter
     */

    public class DrundpressStreamRecyclerAdapter extends RecyclerView.Adapter<DalradorPressStreamListFragment.DrundpressStreamViewHolder>{
        protected ArrayList<Stream> mStreams;
        protected ClickListener mClickListener;

        /**
         * Keeps a reference to the caller's list, not a copy, so it sees every change the fragment
         * makes to mDataset.
         */
        public DrundpressStreamRecyclerAdapter(ArrayList<Stream> streams, ClickListener clickListener){
            mStreams = streams;
            mClickListener = clickListener;
        }

        @Override
        public DalradorPressStreamListFragment.DrundpressStreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new DrundpressStreamView. Its stream and author clicks are forwarded
            // to the fragment's listener when one is set, and clip clicks are ignored.
            return new DalradorPressStreamListFragment.DrundpressStreamViewHolder(new DrundpressStreamView(parent.getContext()), new DrundpressStreamView.ClickListener() {
                @Override
                public void onClick(Stream stream) {
                    if(mClickListener != null){
                        mClickListener.onClick(stream);
                    }
                }

                @Override
                public void onAuthorClick(Membership author) {
                    if (mClickListener != null ){
                        mClickListener.onAuthorClick(author);
                    }
                }

                @Override
                public void onClick(StreamClip clip) {
                    // not needed here
                }
            });
        }

        @Override
        public void onBindViewHolder(DalradorPressStreamListFragment.DrundpressStreamViewHolder holder, int position) {
            // Reads the fragment's mDataset, which is the same list as mStreams, so positions
            // agree with getItemCount.
            Stream streamToDisplay = mDataset.get(position);

            holder.setData(streamToDisplay);
        }

        @Override
        public int getItemCount() {
            return mStreams.size();
        }
    }

    /**
     * View Holder
     */

    public class DrundpressStreamViewHolder extends BaseViewHolder {
        protected DrundpressStreamView mDrundpressStreamView;
        protected Stream mStream;
        protected DrundpressStreamView.ClickListener mDrundpressStreamViewClickListener;

        public DrundpressStreamViewHolder(View itemView, DrundpressStreamView.ClickListener clickListener) {
            super(itemView);

            mDrundpressStreamView = (DrundpressStreamView) itemView;
            mDrundpressStreamViewClickListener = clickListener;
        }

        @Override
        public void setData(Object data) throws ClassCastException {

            if (data instanceof Stream){
                mStream = (Stream) data;

                mDrundpressStreamView.setData(mStream);

                if (mDrundpressStreamViewClickListener != null){
                    // A new listener is installed on every bind, so clicks always report the
                    // stream bound most recently to this recycled view instead of the one it was
                    // created with.
                    mDrundpressStreamView.setClickListener(new DrundpressStreamView.ClickListener() {
                        @Override
                        public void onClick(Stream stream) {

                            if (mDrundpressStreamViewClickListener != null ){
                                mDrundpressStreamViewClickListener.onClick(mStream);
                            }
                        }

                        @Override
                        public void onAuthorClick(Membership author) {
                            if (mDrundpressStreamViewClickListener != null ){
                                // Passes the bound stream's author, not the Membership given by
                                // the view.
                                mDrundpressStreamViewClickListener.onAuthorClick(mStream.author);
                            }
                        }

                        @Override
                        public void onClick(StreamClip clip) {
                            // not needed here
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives row taps from the adapter. The fragment uses it to open the matching viewer for a
     * stream or to open an author's profile.
     */
    public interface ClickListener{
        void onClick(Stream streamView);
        void onAuthorClick(Membership author);
    }
}
