/*
 * Shows the community's albums in a two-column grid, loaded page by page from the community albums
 * endpoint. `onCreate` must run before `initialize`, because `initialize` builds the adapter over
 * `mDataset` and then starts the first request. Each successful response appends its albums to
 * that shared list and notifies the adapter. `onNextPage` repeats the same request, while
 * `refresh` clears the list and refetches only once the fragment is initialized. Failed requests
 * are logged and reported with the server response before control goes back to the inherited
 * failure handling.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.MembershipAlbumsRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Album;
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

public class CommunityAlbumsFragment extends RecyclerDalradorFragment {

    /**
     * Copied into the inherited `mLoadLimit` in `onCreate`.
     */
    private static final int LOAD_LIMIT = 20;
    /**
     * Used for both the layout manager's column count and the padding decoration, so the spacing
     * matches the grid.
     */
    private final int NUM_COLUMNS = 2;


    /**
     * The adapter gets this same list in `initialize`, so every change here must be followed by an
     * adapter notification.
     */
    private ArrayList<Album> mDataset;

    public CommunityAlbumsFragment() {
    }

    public static CommunityAlbumsFragment newInstance() {
        CommunityAlbumsFragment fragment = new CommunityAlbumsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_albums, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.profile_albums_recycler_layout);
        ((PreCachingLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager()).setNumColumns(NUM_COLUMNS);
        mRecyclerLayout.getRecyclerView().addItemDecoration(new GridPaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.profile_albums_grid_padding) , NUM_COLUMNS));
        finishViewInit();
        return rootView;
    }

    @Override
    protected void getData() {
        super.getData();
        Map<String, Object> params = getBaseRequestParams();

        Request.get(getContext(), Endpoints.Companion.getCommunityAlbums(), params, new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        // `renderCommunityAlbums` accepts a null parse result, so an empty body
                        // still finishes the render cycle.
                        renderCommunityAlbums(Dalrador.mGson.fromJson(response, AlbumsResponse.class));
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String response) {
                        DLog.e("There was an error retrieving the community albums: " + response);
                        HashMap<String, String> tags = new HashMap<>();
                        // The raw server response travels as a tag so the report carries what the
                        // server actually returned.
                        tags.put("server_error", response);
                        RavenUtils.reportError(new Exception("There was an error retrieving the community albums"), tags);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetDataFailureComplete();
                    }
                }
        );
    }

    private void renderCommunityAlbums(AlbumsResponse albums) {
        // A null response, null data or an empty page leaves the list untouched, but
        // `finishRenderData` below still runs so the inherited loading state can end.
        if (albums != null && albums.data != null && albums.data.length > 0) {
            Collections.addAll(mDataset, albums.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(albums);
    }

    @Override
    public void onNextPage() {
        // Nothing here tracks an offset, so paging depends entirely on what `getBaseRequestParams`
        // supplies.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Before `initialize` the adapter does not exist yet, so this guard keeps `mAdapter` from
        // being used while null.
        if (mIsInitialized) {
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void initialize() {
        mIsInitialized = true;

        mAdapter = new MembershipAlbumsRecyclerAdapter(mDataset);
        // If the view is not built yet, the adapter is only stored in `mAdapter` and is not
        // attached here.
        if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null)
            mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        getData();
    }

    /**
     * Removes the first album with the given id and notifies its former position; an id that is
     * not present changes nothing.
     */
    private void handleAlbumDeleted(int albumId) {
        for (Object obj : mDataset) {
            if (obj instanceof Album && ((Album)obj).id == albumId) {
                // The index has to be read before removal so the adapter can animate the right
                // row.
                int index = mDataset.indexOf(obj);
                mDataset.remove(obj);
                mAdapter.notifyItemRemoved(index);
                // Returning right after the removal ends the for-each loop before its iterator
                // would see the modified list.
                return;
            }
        }
    }

    /**
     * Replaces the first entry whose id matches the given album and refreshes only that row; the
     * list size stays the same.
     */
    private void handleAlbumUpdated(Album album) {
        for (Object obj : mDataset) {
            if (obj instanceof Album && ((Album) obj).id == album.id) {
                int index = mDataset.indexOf(obj);
                mDataset.set(index, album);
                mAdapter.notifyItemChanged(index);
                return;
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.profile__media__window_title;
    }
}
