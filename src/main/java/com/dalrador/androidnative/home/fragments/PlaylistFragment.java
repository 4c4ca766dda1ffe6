/*
 * Shows a playlist as a vertical list of video rows fetched from the community albums endpoint
 * with is_playlist set. initialize triggers the first getData; the response is parsed into
 * AlbumsResponse and renderData takes the first album, refills mDataset (which the adapter holds
 * by reference) and hands the album content to the adapter before notifying it. The adapter
 * decides per row whether a video is bound as current, based on whether the album is scheduled and
 * whether a current video exists. Tapping a row opens PlaylistVideoViewerActivity with the whole
 * dataset and the tapped position. refresh clears and reloads, retrying every 100 ms while a load
 * is still running.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.responses.AlbumContentResponse;
import com.dalrador.androidnative.core.models.responses.AlbumsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.PlaylistVideoViewerActivity;
import com.dalrador.androidnative.home.views.BasePlaylistVideoView;
import com.dalrador.androidnative.home.views.PlaylistMainVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PlaylistFragment extends RecyclerDalradorFragment {

    /**
     * Backing list shared with the adapter by reference; renderData and refresh change it in place
     * and then notify the adapter, so replacing it with a new list would leave the adapter on the
     * old one.
     */
    private ArrayList<AlbumContent> mDataset;

    /**
     * First album of the last successful response; null before any data arrives, which the adapter
     * binds the same way as a scheduled album.
     */
    private Album mPlaylistAlbum;

    private boolean mIsTransitionThreadRunning;

    /**
     * Binds AlbumContent rows to PlaylistMainVideoView; for a scheduled album,
     * setPlaylistAlbumContentResponse must have been called before binding because row 0 reads its
     * currentVideo.
     */
    public class PlaylistMainVideoRecyclerAdapter extends RecyclerView.Adapter<PlaylistMainVideoViewHolder> {

        private List<AlbumContent> mPlaylistVideos;
        private AlbumContentResponse mAlbumContentResponse;

        public PlaylistMainVideoRecyclerAdapter(ArrayList<AlbumContent> playlistVideos) {
            mPlaylistVideos = playlistVideos;
        }

        @Override
        public PlaylistMainVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlaylistMainVideoView view = new PlaylistMainVideoView(parent.getContext());

            // The view reports the clicked position and auto-expand flag, which go unchanged to
            // startPlaylistActivity.
            view.setPlaylistVideoViewClickListener(new BasePlaylistVideoView.PlaylistVideoViewClickListener() {
                @Override
                public void onClicked(int position, boolean isAutoExpanding) {
                    startPlaylistActivity(position, isAutoExpanding);
                }
            });

            return new PlaylistMainVideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlaylistMainVideoViewHolder holder, int position) {
            holder.setData(mPlaylistVideos.get(position));

            // Unscheduled album: every row is bound as current with both flags true and marked not
            // scheduled. Otherwise, including before any album is set, only row 0 is current and
            // its second flag follows whether the response has a current video; all other rows get
            // both flags false.
            if (mPlaylistAlbum != null && !mPlaylistAlbum.isScheduled) {
                holder.mPlaylistMainVideoView.setIsCurrentVideo(true, true);
                holder.mPlaylistMainVideoView.setIsScheduled(false);
            } else {
                if (position == 0) {
                    // Current video

                    // Without a current video, just show the static thumbnail
                    if (mAlbumContentResponse.currentVideo != null) {
                        holder.mPlaylistMainVideoView.setIsCurrentVideo(true, true);
                    } else {
                        holder.mPlaylistMainVideoView.setIsCurrentVideo(true, false);
                    }
                } else {
                    holder.mPlaylistMainVideoView.setIsCurrentVideo(false, false);
                }
            }

            holder.mPlaylistMainVideoView.enableListViewProperties();
        }

        @Override
        public int getItemCount() {
            return mPlaylistVideos.size();
        }

        public void setPlaylistAlbumContentResponse(AlbumContentResponse albumContentResponse) {
            this.mAlbumContentResponse = albumContentResponse;
        }
    }

    /**
     * Holder for one PlaylistMainVideoView; setData ignores anything that is not an AlbumContent,
     * leaving the view's current contents unchanged.
     */
    public class PlaylistMainVideoViewHolder extends BaseViewHolder {
        private PlaylistMainVideoView mPlaylistMainVideoView;

        public PlaylistMainVideoViewHolder(View view) {
            super(view);

            this.mPlaylistMainVideoView = (PlaylistMainVideoView) view;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            if (data instanceof AlbumContent) {
                AlbumContent albumContent = (AlbumContent) data;
                mPlaylistMainVideoView.setData(albumContent);
            }
        }
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView so the list outlives view recreation and each
        // adapter built there wraps the same instance.
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        mRecyclerLayout = view.findViewById(R.id.playlist_fragment_recyclerview);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

        // Divider of 16 density-independent units converted to pixels through Dalrador.mDensity,
        // e.g. 32 px at density 2.
        mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(requireContext(),
                1)
                .setColor(getContext().getResources().getColor(R.color.white))
                .setDividerSize((int) (16 * Dalrador.mDensity)));
        mAdapter = new PlaylistMainVideoRecyclerAdapter(mDataset);

        finishViewInit();

        return view;
    }

    @Override
    public void initialize() {
        if (!this.mIsInitialized) {
            // The flag is set before the request so further initialize calls send no duplicate
            // request.
            this.mIsInitialized = true;

            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        Map<String, Object> params = new HashMap<>();

        // Restricts the community albums request to playlists; the value is sent as the string
        // "true".
        params.put("is_playlist", "true");

        Request.get(getContext(), Endpoints.Companion.getCommunityAlbums(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                AlbumsResponse result = Dalrador.mGson.fromJson(response, AlbumsResponse.class);

                // Gson returns null for an empty body, and renderData returns early on null.
                renderData(result);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Logs the error, shows a short toast only while still attached to a context, and
                // reports the server body as extra information; onFailureCompletion then hands off
                // to onGetDataFailureComplete.
                DLog.e("There was an error getting the playlist: " + errorResponse);

                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.playlist__get_playlist__error_message, Toast.LENGTH_SHORT).show();
                }

                HashMap<String, String> extraInformation = new HashMap<>();
                extraInformation.put("server_error", errorResponse);

                RavenUtils.reportError(new Exception("There was an error retrieving the playlist"), extraInformation);
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    public void renderData(AlbumsResponse result) {
        // A null response or null data returns without calling finishRenderData.
        if (result == null) {
            return;
        }

        if (result.data == null) {
            return;
        }

        // Only the first album in the response is used; without one, loading ends on an empty list.
        if (result.data.length == 0 || result.data[0] == null) {
            finishRenderData(null);
            return;
        }

        this.mPlaylistAlbum = result.data[0];

        // Rows are rebuilt from scratch on each render: for a scheduled album with a current
        // video, that video becomes row 0 ahead of the content entries.
        mDataset.clear();

        if (this.mPlaylistAlbum.content != null && this.mPlaylistAlbum.content.currentVideo != null && this.mPlaylistAlbum.isScheduled) {
            mDataset.add(this.mPlaylistAlbum.content.currentVideo);
        }

        if (this.mPlaylistAlbum.content != null && this.mPlaylistAlbum.content.data != null && this.mPlaylistAlbum.content.data.length > 0) {
            // Content entries follow in response order; a current video on an unscheduled album is
            // not added as its own row.
            Collections.addAll(mDataset, this.mPlaylistAlbum.content.data);

            // Reset the countdown to the next video if there is no current video
            if (this.mPlaylistAlbum.content.currentVideo == null) {
                mDataset.get(0).countdown = mPlaylistAlbum.content.countdown;
            }
        }

        ((PlaylistMainVideoRecyclerAdapter) mAdapter).setPlaylistAlbumContentResponse(this.mPlaylistAlbum.content);

        // The adapter receives the new content before being notified so row 0's binding sees the
        // new currentVideo.
        mAdapter.notifyDataSetChanged();

        finishRenderData(mPlaylistAlbum.content);
    }

    private void startPlaylistActivity(int position, boolean isAutoExpanding) {
        if (getContext() != null) {
            // Passes the whole current dataset together with the tapped position and auto-expand
            // flag.
            getContext().startActivity(PlaylistVideoViewerActivity.newIntent(getContext(), mDataset, position, isAutoExpanding));
        }
    }

    @Override
    public void refresh() {
        // The loader is shown before the check so it stays visible across retries.
        mRecyclerLayout.showLoader();

        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();

            // Cleared before reloading so the old rows are not shown while the new ones load.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            // While a load is running, refresh is retried every 100 ms until it finishes; each
            // retry runs the whole method again.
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
        return R.string.playlist__window_title;
    }

    @Override
    public void onNextPage() {
        // Issues the same request as the first load; renderData replaces mDataset with its result.
        getData();
    }
}
