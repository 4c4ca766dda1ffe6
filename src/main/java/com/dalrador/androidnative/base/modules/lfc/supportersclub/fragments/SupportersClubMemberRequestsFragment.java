/*
 * Lists the pending membership requests of one group, fetched page by page from the
 * pending-requests endpoint and appended to mDataset, which the inner adapter shows as one
 * SupportersClubMembershipRequestView per row. The group comes from the arguments in onCreate or
 * later through setGroup. initialize starts the first load only if a group is known, and a
 * setGroup after initialization reloads from the first page through refresh. After each page the
 * row count is written into a title and passed to the optional listener.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.SupportersClubMembershipRequestView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class SupportersClubMemberRequestsFragment extends RecyclerDalradorFragment implements SetGroupInterface {

    public static final String TAG = "SupportersClubMemberRequestsFragment";

    private static final String KEY_GROUP = "group";

    /**
     * The fragment's current group; getData reads its id, and onBindViewHolder passes it to every
     * row.
     */
    private Group mGroup;
    private ArrayList<Membership> mDataset;
    private ArrayList<Integer> mSelectedRequests;
    private final int LOAD_LIMIT = 20;
    /**
     * The last title written by renderData, holding the row count loaded so far.
     */
    private String mTitleString = null;
    /**
     * May be null; set through setSupportersClubMemberRequestsFragmentCallback, and title updates
     * are skipped while it is unset.
     */
    private SupportersClubMemberRequestsFragmentCallback mListener;

    /**
     * Receives the tab title after each rendered page, with the count of requests or the plain
     * title when there are none.
     */
    public interface SupportersClubMemberRequestsFragmentCallback {
        void onTitleChanged(String title);
    }

    public static SupportersClubMemberRequestsFragment newInstance(Group group) {
        SupportersClubMemberRequestsFragment fragment = new SupportersClubMemberRequestsFragment();

        Bundle args = new Bundle();
        // A null group leaves the key out, so onCreate leaves mGroup null and initialize does not
        // load.
        if (group != null) {
            args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString(KEY_GROUP) != null) {
            mGroup = Dalrador.mGson.fromJson(arguments.getString(KEY_GROUP), Group.class);
        }

        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
        mSelectedRequests = new ArrayList<>();
        // The adapter gets the group as it stands now for its holders, but binds each row to the
        // fragment's current group, so a later setGroup reaches the rows too.
        mAdapter = new SupportersClubMembershipRequestViewRecyclerAdapter(mDataset, mGroup);
    }

    /**
     * Runs once; the first load happens only if a group is already known, otherwise setGroup
     * stores it.
     */
    @Override
    public void initialize() {
        if (mIsInitialized) {
            return;
        }

        mIsInitialized = true;

        if (mGroup != null) {
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_supporters_club_member_requests, container, false);
        mRecyclerLayout = v.findViewById(R.id.supporters_club_member_request_recycler_layout);

        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_100)
                    .size((int)Dalrador.mDensity)
                    .build());
        }
        
        finishViewInit();

        return v;
    }

    @Override
    protected void getData() {
        super.getData();
        
        Map<String, Object> params = getBaseRequestParams();
        // Adds view=group to the base request parameters.
        params.put("view", "group");

        String endpoint = Endpoints.Companion.getPendingGroupRequests(mGroup.id);
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d("Request response" + response);
                // A response that arrives after the fragment has lost its context is dropped,
                // because rendering needs resources.
                if (getContext() == null) return;
                DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                renderData(directoryResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (getContext() == null) return;
                // The failure is handed to the base class with the endpoint, the status and a
                // user-facing message.
                onGetDataFailure(endpoint, statusCode, response, getResources().getString(R.string.error_get_group_requests));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Appends the page, then counts all rows loaded so far; after two pages of 20 the title is
     * formatted with 40. With no rows at all, the listener gets the plain requests title.
     */
    private void renderData(DirectoryResponse data) {
        if (data.data != null && data.data.length != 0) {
            mDataset.addAll(Arrays.asList(data.data));
            mAdapter.notifyDataSetChanged();
        }

        mTitleString = String.format(getResources().getString(R.string.requests_title_placeholder), mDataset.size());

        if (getContext() != null && mListener != null) {
            if (mDataset.size() > 0) {
                mListener.onTitleChanged(mTitleString);
            }
            else {
                mListener.onTitleChanged(getResources().getString(R.string.requests_title));
            }
        }

        finishRenderData(data);
    }

    @Override
    public int getTitle() {
        return R.string.requests_title;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Like the member list, rows are cleared before the reload so pages are not stacked onto
        // old data. Without a group there is nothing to load, as in initialize, so the reload ends.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        if (mGroup != null) {
            getData();
        } else {
            finishRenderData(null);
        }
    }

    @Override
    public void onNextPage() {
        getData();
    }

    public void setSupportersClubMemberRequestsFragmentCallback(SupportersClubMemberRequestsFragmentCallback listener) {
        mListener = listener;
    }

    @Override
    public void setGroup(Group group) {
        mGroup = group;
        // Before initialize, only the group is stored. initialize will load it then; after it, the
        // rows are reloaded from the first page for the new group.
        if (isInitialized()) {
            refresh();
        }
    }

    /**
     * Wraps one request view; setData casts the item, so anything but a Membership throws
     * ClassCastException.
     */
    public class SupportersClubMembershipRequestViewHolder extends BaseViewHolder {

        private SupportersClubMembershipRequestView mSupportersClubMembershipRequestView;
        private Membership mMembership;
        private Group mGroup;

        public SupportersClubMembershipRequestViewHolder(View view, Group group) {
            super(view);
            mGroup = group;
            mSupportersClubMembershipRequestView = (SupportersClubMembershipRequestView) view;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            mSupportersClubMembershipRequestView.setData((Membership) data);
        }

        /**
         * Passes the group down to the row's view; the adapter calls it on every bind.
         */
        public void setGroup(Group group) {
            mSupportersClubMembershipRequestView.setGroup(group);
        }
    }

    /**
     * Reads the fragment's own mDataset list, so the fragment's additions and clears show up after
     * a notify.
     */
    public class SupportersClubMembershipRequestViewRecyclerAdapter extends RecyclerView.Adapter<SupportersClubMembershipRequestViewHolder> {

        private List<Membership> mDataset;
        private Group mGroup;

        public SupportersClubMembershipRequestViewRecyclerAdapter(List<Membership> dataset, Group group) {
            mDataset = dataset;
            mGroup = group;
        }

        @Override
        public SupportersClubMembershipRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SupportersClubMembershipRequestView view = new SupportersClubMembershipRequestView(parent.getContext());
            // Each new holder gets the group the adapter was built with.
            return new SupportersClubMembershipRequestViewHolder(view, mGroup);
        }

        @Override
        public void onBindViewHolder(SupportersClubMembershipRequestViewHolder holder, int position) {
            holder.setData(mDataset.get(position));
            holder.setGroup(SupportersClubMemberRequestsFragment.this.mGroup);
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so after refresh clears it there are no rows
            // until the next page.
            return mDataset.size();
        }
    }

}
