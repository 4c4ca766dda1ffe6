/*
 * Lists the account's community memberships and lets the user pick one as the default. getData
 * loads the communities endpoint and appends the result to mDataset, which the inner adapter
 * shares. Each row's view reports a pick through a callback that reaches setDefaultCommunity,
 * which sets the chosen membership's default flag and clears any other flag that is set.
 * getSelectedCommunity lets callers read the choice back as the first membership flagged default.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.communityswitcher.AccountMembershipsResponse;
import com.dalrador.androidnative.base.views.DefaultCommunityView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Headers;

public class ChangeDefaultCommunityFragment extends RecyclerDalradorFragment {

    /**
     * Created in onCreate, before onCreateView builds the adapter around it.
     */
    private ArrayList<DalradorMembership> mDataset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataset = new ArrayList<>();
    }

    @Override
    public int getTitle() {
        //No title
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_default_community, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.change_default_community_recycler_layout);
        // A new adapter is built each time the view is created, always over the same list, so
        // loaded rows survive view recreation.
        mAdapter = new DefaultCommunityAdapter(mDataset);
        ((DefaultCommunityAdapter) mAdapter).setCommunitySelectedCallback(new DefaultCommunityView.DefaultCommunityCallback() {
            @Override
            public void onSelectedAsDefault(DalradorMembership membership) {
                setDefaultCommunity(membership);
            }
        });

        // Called only after both mRecyclerLayout and mAdapter are assigned.
        finishViewInit();

        return rootView;
    }

    @Override
    public void initialize() {
        // The guard makes repeated initialize calls load the data only once.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        Map<String, Object> params = getBaseRequestParams();
        Request.get(getContext(), Endpoints.Companion.getCommunities(), params, false, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String fullResponse) {
                renderData(Dalrador.mGson.fromJson(fullResponse, AccountMembershipsResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String fullResponse) {
                onGetDataFailure(Endpoints.Companion.getCommunities(), statusCode, fullResponse, getResources().getString(R.string.community_switcher__get_communities_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(AccountMembershipsResponse response) {
        // A null response or an empty list adds nothing, but finishRenderData still runs, even
        // with a null response.
        if (response != null && response.data != null && response.data.size() > 0) {
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(response);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Cleared before the reload, so the fresh data replaces the old rows instead of being
        // appended.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    /**
     * Returns the first flagged membership, or null when none is flagged or the list is empty.
     */
    public DalradorMembership getSelectedCommunity() {
        for (DalradorMembership membership : mDataset) {
            if (membership.isDefaultMembership())
                return membership;
        }
        return null;
    }

    /**
     * For a list [A (default), B, C], picking C clears A and notifies position 0, sets C and
     * notifies position 2, and leaves B untouched. A membership not found in the list only clears
     * the current default.
     */
    private void setDefaultCommunity(DalradorMembership membership) {
        for (DalradorMembership iterMembership : mDataset) {
            // Compares by reference, so the chosen membership must be the same object that was
            // bound from mDataset.
            if (iterMembership == membership) {
                iterMembership.setIsDefaultMembership(true);
                mAdapter.notifyItemChanged(mDataset.indexOf(iterMembership));
            } else if (iterMembership.isDefaultMembership()) {
                iterMembership.setIsDefaultMembership(false);
                mAdapter.notifyItemChanged(mDataset.indexOf(iterMembership));
            }
        }
    }

    /**
     * Holds its own reference to the list passed in, the same instance the fragment fills.
     */
    private class DefaultCommunityAdapter extends RecyclerView.Adapter<DefaultCommunityViewHolder> {

        ArrayList<DalradorMembership> mDataset;
        DefaultCommunityView.DefaultCommunityCallback mCommunitySelectedCallback;

        public DefaultCommunityAdapter(ArrayList<DalradorMembership> dataset) {
            mDataset = dataset;
        }

        @Override
        public DefaultCommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code, not inflated from a layout.
            DefaultCommunityView view = new DefaultCommunityView(getContext());
            return new DefaultCommunityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DefaultCommunityViewHolder holder, int position) {
            holder.setData(mDataset.get(position));
            // The callback is set again on every bind so that recycled views always carry it.
            holder.setCommunitySelectedCallback(mCommunitySelectedCallback);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public void setCommunitySelectedCallback(DefaultCommunityView.DefaultCommunityCallback selectedCallback) {
            mCommunitySelectedCallback = selectedCallback;
        }
    }

    private class DefaultCommunityViewHolder extends BaseViewHolder {

        private DefaultCommunityView mView;

        public DefaultCommunityViewHolder(View itemView) {
            super(itemView);
            mView = ((DefaultCommunityView) itemView);
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            // A wrong data type is reported through RavenUtils instead of being thrown, and the
            // view keeps what it showed before.
            try {
                mView.setData((DalradorMembership) data);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }

        /**
         * Passes the callback straight to the row view.
         */
        public void setCommunitySelectedCallback(DefaultCommunityView.DefaultCommunityCallback selectedCallback) {
            mView.setCallback(selectedCallback);
        }
    }
}
