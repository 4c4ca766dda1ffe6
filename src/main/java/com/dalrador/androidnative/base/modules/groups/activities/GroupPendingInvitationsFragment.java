/*
 * Lists a group's pending invitations in a RecyclerLayout. The host must call setGroup before
 * initialize, because getData reads the group's id to request pending invites from
 * GroupsRepository. A success is parsed as a DirectoryResponse and appended to mDataset. The
 * adapter reads that same list object, so notifyDataSetChanged is enough to show the new rows. A
 * failure is reported through the base fragment's handlers with the endpoint path and an error
 * string. refresh clears the rows before fetching again, while onNextPage appends to them.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.groups.GroupPendingInvitationRowView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

/**
 * {@link RecyclerLayout} fragment for getting the pending invitation information for a specific group.
 */
public class GroupPendingInvitationsFragment extends RecyclerDalradorFragment {

    private GroupsRepository mRepo = GroupsRepository.getInstance();

    private Group mGroup;

    /**
     * Created once in onCreate and never replaced, only cleared or appended to, because the
     * adapter keeps this same reference.
     */
    private ArrayList<Membership> mDataset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
        mAdapter = new GroupPendingInvitationViewRecyclerAdapter(mDataset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_pending_invitations, container, false);
        mRecyclerLayout = (RecyclerLayout) v.findViewById(R.id.group_pending_invitations_recycler_layout);

        if (getContext() != null) {
            // Dividers are drawn after every row, including the last, with their thickness set to
            // Dalrador.mDensity truncated to whole pixels.
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).showLastDivider().colorResId(R.color.neutral_100).size((int)Dalrador.mDensity).build());
        }

        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                // The no-content action button reloads from scratch, giving a way to retry after
                // an empty or failed load.
                refresh();
            }
        });

        mRecyclerLayout.showNoContentViewActionButton();

        finishViewInit();

        return v;
    }

    @Override
    protected void getData() {
        super.getData();

        mRepo.getPendingGroupInvites(mGroup.id, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                DirectoryResponse response = Dalrador.mGson.fromJson(responseString, DirectoryResponse.class);

                renderData(response);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // The failure report names the same endpoint path, built from the same group id as
                // the request.
                onGetDataFailure(Endpoints.Companion.getPendingGroupInvites(mGroup.id), statusCode, responseString, getResources().getString(R.string.error_get_group_invites));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(DirectoryResponse response) {
        // A missing or empty data array adds no rows, but the response is still handed to
        // finishRenderData.
        if (response.data != null && response.data.length > 0) {
            mDataset.addAll(Arrays.asList(response.data));
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public void initialize() {
        // The flag makes initialize a one-time load; later loads go through refresh or onNextPage.
        if (!mIsInitialized) {
            mIsInitialized = true;

            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.groups__pending_invitations_title;
    }

    @Override
    public void refresh() {
        super.refresh();

        // Clearing first keeps the refetched rows from being appended after the old ones.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public void onNextPage() {
        // There is no clear here, so each further fetch adds its rows below those already shown.
        getData();
    }

    public void setGroup(Group group){ mGroup = group; }

    public class GroupPendingInvitationViewRecyclerAdapter extends RecyclerView.Adapter<GroupPendingInvitationViewHolder> {

        /**
         * This is the fragment's own mDataset list, passed in from onCreate.
         */
        private List<Membership> mDataset;

        public GroupPendingInvitationViewRecyclerAdapter(List<Membership> dataset) {
            super();

            mDataset = dataset;
        }

        @NonNull
        @Override
        public GroupPendingInvitationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupPendingInvitationViewHolder(new GroupPendingInvitationRowView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupPendingInvitationViewHolder holder, int position) {
            holder.setData(mDataset.get(position));
            // Each row also gets the fragment's current group, read when the row is bound.
            holder.setGroup(mGroup);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    public static class GroupPendingInvitationViewHolder extends BaseViewHolder {
        private GroupPendingInvitationRowView mGroupPendingInvitationRowView;

        public GroupPendingInvitationViewHolder(View v) {
            super(v);

            // The cast holds because onCreateViewHolder always wraps a
            // GroupPendingInvitationRowView.
            mGroupPendingInvitationRowView = (GroupPendingInvitationRowView) v;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            // Rows are always Membership objects from the adapter's list; any other type throws
            // the declared ClassCastException.
            mGroupPendingInvitationRowView.setData((Membership)data);
        }

        public void setGroup(Group group) {
            mGroupPendingInvitationRowView.setGroup(group);
        }
    }
}
