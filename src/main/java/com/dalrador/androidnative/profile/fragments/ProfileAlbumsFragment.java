package com.dalrador.androidnative.profile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.ProfileAlbumsRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.AlbumsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.GridPaddingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Two-column grid of a member's albums. When a stream exists, it is placed before the albums in
 * the same list. The list also follows album update and delete broadcasts.
 */
public class ProfileAlbumsFragment extends RecyclerDalradorFragment {
    private static final int LOAD_LIMIT = 20;

    private Membership mMembership;
    private final int NUM_COLUMNS = 2;
    private BroadcastReceiver mAlbumUpdatedReceiver;
    private BroadcastReceiver mAlbumDeletedReceiver;

    private ArrayList<Object> mDataset;

    public static ProfileAlbumsFragment newInstance() {
        return new ProfileAlbumsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the page size the base class uses for album paging.
        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile_albums, container, false);

        // get the recycler layout
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.profile_albums_recycler_layout);
        ((PreCachingLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager()).setNumColumns(NUM_COLUMNS);
        // The decoration gets the same column count as the layout manager, so padding is computed
        // for two columns.
        mRecyclerLayout.getRecyclerView().addItemDecoration(new GridPaddingItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.profile_albums_grid_padding), NUM_COLUMNS));

        finishViewInit();

        // add our broadcast listener for updating an album
        if (getContext() != null && this.mAlbumUpdatedReceiver == null) {
            this.mAlbumUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Album album = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class);
                    handleAlbumUpdated(album);
                }
            };
            // Broadcasts must carry the album as JSON in the "data" extra.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mAlbumUpdatedReceiver, new IntentFilter("com.dalrador.album.updated"));

            // add our broadcast listener for deleting an album
            this.mAlbumDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Album album = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class);
                    // The album id is read without a null check, so a delete broadcast without
                    // parseable data would throw here.
                    handleAlbumDeleted(album.id);
                }
            };
            // Registration only happens when a context is available at the first view creation.
            // Unregistering in onDestroy depends on these fields being set.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mAlbumDeletedReceiver, new IntentFilter("com.dalrador.album.deleted"));
        }

        return rootView;
    }

    /**
     * Method for getting the member's stream. The first stream is placed at the top of the dataset.
     */
    private void getMemberStream() {
        // This does nothing until setData has provided a membership.
        if (mMembership != null) {
            HashMap<String, Object> requestParams = new HashMap<>();
            // Only one stream is requested, because only the first is shown.
            requestParams.put("limit", 1);

            Request.get(getContext(), Endpoints.Companion.getMemberStreams(mMembership.id), requestParams, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    StreamsResponse body = Dalrador.mGson.fromJson(response, StreamsResponse.class);

                    if (body != null && body.data != null && body.data.length > 0) {
                        // The stream and album requests run at the same time. If the albums arrive
                        // first, index 0 still puts the stream ahead of them.
                        if (mDataset.size() == 0) {
                            mDataset.add(body.data[0]);
                        } else {
                            mDataset.add(0, body.data[0]);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("There was an error retrieving the member stream: " + response);

                    HashMap<String, String> data = new HashMap<>();
                    data.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error retrieving the member stream"), data);
                }

                @Override
                protected void onFailureCompletion() {

                }
            });
        }
    }

    /**
     * Method for getting the member's albums.
     */
    private void getMemberAlbums() {
        // The base class call runs before the request is built, so the base request parameters
        // reflect the current paging state.
        super.getData();

        if (mMembership != null) {
            Map<String, Object> requestParams = getBaseRequestParams();

            Request.get(getContext(), Endpoints.Companion.getMemberAlbums(mMembership.id), requestParams, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    renderMemberAlbums(Dalrador.mGson.fromJson(response, AlbumsResponse.class));
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("There was an error retrieving the member albums: " + response);

                    HashMap<String, String> data = new HashMap<>();
                    data.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error retrieving the member albums"), data);
                }

                @Override
                protected void onFailureCompletion() {
                    // Only the album request reports failure completion to the base class. A
                    // stream failure is logged without changing the base class loading state.
                    onGetDataFailureComplete();
                }
            });
        }
    }

    /**
     * Method for rendering the member's albums in the adapter.
     *
     * @param albumsResponse The response containing a list of the member's albums.
     */
    private void renderMemberAlbums(AlbumsResponse albumsResponse) {
        if (albumsResponse != null && albumsResponse.data != null && albumsResponse.data.length > 0) {
            // Each page is appended, so later pages follow earlier ones.
            Collections.addAll(mDataset, albumsResponse.data);

            mAdapter.notifyDataSetChanged();
        }

        // This runs even for a null or empty response, so the base class can finish its loading or
        // end-of-data state.
        finishRenderData(albumsResponse);
    }

    @Override
    public void onNextPage() {
        getMemberAlbums();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Before initialize, there is no adapter or membership, so refresh only runs the base
        // behaviour.
        if (mIsInitialized) {
            // remove the data
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            // reload the data
            this.getMemberStream();
            this.getMemberAlbums();
        }
    }

    @Override
    public int getTitle() {
        return R.string.profile__media__window_title;
    }

    @Override
    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    @Override
    public void initialize() {
        // Initialization is refused without a membership, and mIsInitialized stays false so a
        // later call can retry.
        if (mMembership == null) {
            DLog.e("A membership must be set before initializing this fragment. Try calling `setData` first.");
            return;
        }

        this.mIsInitialized = true;

        // The adapter shares mDataset directly, so later changes to the list only need notify
        // calls.
        mAdapter = new ProfileAlbumsRecyclerAdapter(mMembership, mDataset);
        // The view may not exist yet. In that case the adapter is only held until the recycler is
        // available.
        if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
            mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        }

        this.getMemberStream();
        this.getMemberAlbums();
    }

    /**
     * Method for setting the current member for the profile.
     *
     * @param membership The membership being viewed by the user.
     */
    public void setData(Membership membership) {
        mMembership = membership;
    }

    /**
     * Method for handling when an album has been deleted.
     *
     * @param albumId The id of the album that was deleted.
     */
    public void handleAlbumDeleted(int albumId) {
        // loop through the dataset to find the matching album id
        for (Object obj: mDataset) {
            // Only the first matching album is removed. The break also stops the loop right after
            // the list is changed.
            if (obj instanceof Album && ((Album)obj).id == albumId) {
                int index = mDataset.indexOf(obj);
                mDataset.remove(obj);
                mAdapter.notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * Method for handling when an album has been updated.
     *
     * @param album The album that has been updated.
     */
    public void handleAlbumUpdated(Album album) {
        // loop through the dataset to find the matching album id
        for (Object obj: mDataset) {
            if (obj instanceof Album && ((Album)obj).id == album.id) {
                int index = mDataset.indexOf(obj);
                // The album is replaced in place, keeping its position and the stream entry ahead
                // of it.
                mDataset.set(index, album);
                mAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Method for determining if the recycler view has been scrolled to the top.
     *
     * @return true if the recycler view is at its top scroll position.
     */
    public boolean isScrolledToTop() {
        // An offset of 0 or below counts as the top, which also covers an empty list.
        return (mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0);
    }

    /**
     * Method for scrolling to the top of the recycler view.
     */
    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If the fragment has no context at destroy time, the receivers are not unregistered.
        if (getContext() != null) {
            // unregister the album updated broadcast listener
            if (mAlbumUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mAlbumUpdatedReceiver);
            }

            // unregister the album deleted broadcast listener
            if (mAlbumDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mAlbumDeletedReceiver);
            }
        }
    }
}
