/*
 * Loads the blocked memberships page by page into mDataset, the list the adapter also reads, and
 * lets rows remove themselves through onUserRemoved. getData appends each page and hands the
 * response to finishRenderData. onNextPage asks for the next page, and refresh clears the list
 * before loading again from the start. Removing the last row switches the layout to its no-content
 * view.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.BlockedUsersRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.BlockedUsersResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;

import okhttp3.Headers;

/**
 * Paged list of the members the signed-in member has blocked. Each row unblocks its member and
 * reports back through onUserRemoved.
 */
public class BlockedUsersActivity extends RecyclerDalradorActivity {

    /**
     * Page size handed to the base class through mLoadLimit.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * The same list instance is shared with the adapter, so it is changed in place and never
     * replaced.
     */
    private ArrayList<Membership> mDataset;

    public static Intent newIntent(Context context) {
        return new Intent(context, BlockedUsersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);

        Toolbar toolbar = findViewById(R.id.toolbar_blocked_users_activity);
        setSupportActionBar(toolbar);

        mDataset = new ArrayList<>();
        mAdapter = new BlockedUsersRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        // The adapter, page size and layout are all set before finishViewInit and the first
        // getData call.
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.blocked_users_recycler_layout);
        finishViewInit();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();

        final String endpoint = Endpoints.Companion.getBlockedMemberships();
        // The params come from the base class, so this one request serves both the first page and
        // later ones asked for through onNextPage.
        Request.get(this, endpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                BlockedUsersResponse blockedUsersResponse = Dalrador.mGson.fromJson(response, BlockedUsersResponse.class);
                // A page with null data adds nothing but still reaches finishRenderData, so the
                // load is completed either way.
                if (blockedUsersResponse.data != null) {
                    mDataset.addAll(blockedUsersResponse.data);
                    mAdapter.notifyDataSetChanged();
                }
                finishRenderData(blockedUsersResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                onGetDataFailure(endpoint, statusCode, response, getString(R.string.blocked_users__get_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Called by a row once the server has unblocked its member; the row is taken off the list.
     */
    public void onUserRemoved(int membershipId) {
        // Only the first row with a matching membership id is removed; an unknown id changes
        // nothing apart from the empty check below.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).id == membershipId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }

        // Example: removing the only remaining row leaves size 0, so the no-content view replaces
        // the empty list.
        if (mDataset.isEmpty()) {
            mRecyclerLayout.showNoContentView();
        }
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The list is cleared before getData so the first page is not appended after the old rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
