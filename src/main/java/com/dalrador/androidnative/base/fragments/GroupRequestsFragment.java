/*
 * Lists a group's pending membership requests, loading them 20 at a time from the group's
 * pending-requests endpoint with view=group and appending each page to mDataset, which the adapter
 * shares. The group must be in the arguments before onCreate, because the adapter is created only
 * when a group is present and getData reads mGroup.id. initialize starts the first load once,
 * refresh clears the list and loads again, and onNextPage fetches the next batch. After each
 * response, the callback, if one is set, receives a title that includes the number of rows loaded
 * so far.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.groups.GroupRequestsRowView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Fragment to manage pending requests for a group.
 */
public class GroupRequestsFragment extends RecyclerDalradorFragment {

    /**
     * The bundle key under which the group is stored as Gson JSON.
     */
    private final static String KEY_GROUP = "group";

    private Group mGroup;
    private ArrayList<Membership> mDataset;
    private ArrayList<Integer> mSelectedRequests;
    /**
     * Optional; while it is null, renderData skips the title update.
     */
    private GroupRequestsFragmentCallback mListener;

    /**
     * Copied into mLoadLimit in onCreate, so each request asks for this many rows.
     */
    private final int LOAD_LIMIT = 20;

    public GroupRequestsFragment() {

    }

    /**
     * A null group leaves the bundle without the group key, so mGroup stays null and no adapter is
     * created.
     */
    public static GroupRequestsFragment newInstance(Group group) {

        GroupRequestsFragment fragment = new GroupRequestsFragment();

        Bundle args = new Bundle();
        if (group != null) {
            args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);

        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.getString(KEY_GROUP) != null) {
            mGroup = Dalrador.mGson.fromJson(bundle.getString(KEY_GROUP), Group.class);
        }

        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
        mSelectedRequests = new ArrayList<>();

        // The adapter exists only when a group was supplied.
        if (mGroup != null) {
            mAdapter = new GroupRequestsRowViewRecyclerAdapter(mDataset);
        }
    }

    @Override
    public void initialize() {
        // The guard makes repeated initialize calls fetch only once; later loads go through
        // refresh or onNextPage.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_requests, container, false);
        mRecyclerLayout = view.findViewById(R.id.membership_invite_recycler_layout);

        // Apply item decoration
        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(R.color.neutral_100)
                            .size((int) Dalrador.mDensity)
                            .build());
        }

        // Set refresh on no content action button
        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                refresh();
            }
        });

        // The no-content view shows its action button, which runs refresh through the listener set
        // above.
        mRecyclerLayout.showNoContentViewActionButton();

        finishViewInit();
        return view;
    }

    /**
     * Retrieve pending membership requests for a group from the server.
     */
    @Override
    protected void getData() {
        super.getData();

        // The base parameters come from the parent class, and view=group is added to them for this
        // endpoint.
        Map<String, Object> params = getBaseRequestParams();
        params.put("view", "group");
        // Kept final so that the failure handler can report the same endpoint that was requested.
        final String endpoint = Endpoints.Companion.getPendingGroupRequests(mGroup.id);

        Request.get(
                getContext(),
                endpoint,
                params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseString) {
                        // Logs the raw response body before parsing.
                        DLog.d("Request response" + responseString);

                        DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(responseString, DirectoryResponse.class);
                        renderData(directoryResponse);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String responseString) {
                        // Skipped once the fragment is detached, because getResources needs an
                        // attached fragment.
                        if (getContext() == null) return;
                        onGetDataFailure(
                                endpoint,
                                statusCode,
                                responseString,
                                getResources().getString(R.string.error_get_group_requests)
                        );
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetDataFailureComplete();
                    }
                }
        );

    }

    /**
     * Render data and update UI.
     * @param directoryResponse server response with group requests.
     */
    private void renderData(DirectoryResponse directoryResponse) {
        // An empty body parses to null, which adds nothing and ends pagination in finishRenderData.
        if (directoryResponse != null && directoryResponse.data != null  && directoryResponse.data.length != 0) {
            mDataset.addAll(Arrays.asList(directoryResponse.data));
            mAdapter.notifyDataSetChanged();
        }

        if (getContext() != null && mListener != null) {

            // The count is rows loaded so far, not a server total; for example, pages of 20 and 5
            // give the placeholder formatted with 25, and an empty list falls back to the plain
            // title.
            if (mDataset.size() > 0) {
                mListener.onTitleChanged(String.format(getResources().getString(R.string.requests_title_placeholder), mDataset.size()));
            } else {
                mListener.onTitleChanged(getResources().getString(R.string.requests_title));
            }
        }

        // Called after the title update so that the base fragment handles every response,
        // including a null one.
        this.finishRenderData(directoryResponse);
    }

    @Override
    public int getTitle() {
        return R.string.requests_title;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The list is cleared before fetching so the reload starts from an empty list instead of
        // appending to the old rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onNextPage() {
        // The next batch goes through the same request, and renderData appends it to the rows
        // already shown.
        getData();
    }

    public void setGroupRequestsFragmentCallback(GroupRequestsFragmentCallback listener) {
        this.mListener = listener;
    }

    // Interfaces

    public interface GroupRequestsFragmentCallback {
        /**
         * Receives the count-bearing title after each response is rendered.
         */
        void onTitleChanged(String title);
    }

    // Adapters

    public class GroupRequestsRowViewRecyclerAdapter extends RecyclerView.Adapter<GroupRequestsRowViewHolder> {

        /**
         * The same list object as the fragment's mDataset.
         */
        private List<Membership> mDataset;

        public GroupRequestsRowViewRecyclerAdapter(List<Membership> dataset) {
            this.mDataset = dataset;
        }

        @NonNull
        @Override
        public GroupRequestsRowViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new GroupRequestsRowViewHolder(new GroupRequestsRowView(viewGroup.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupRequestsRowViewHolder membershipRequestViewHolder, int i) {
            membershipRequestViewHolder.setData(mDataset.get(i));
            // As an inner class, the adapter reads the enclosing fragment's current group on every
            // bind.
            membershipRequestViewHolder.setGroup(mGroup);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

    }

    // ViewHolder

    public class GroupRequestsRowViewHolder extends BaseViewHolder {
        /**
         * The item view itself, cast once in the constructor.
         */
        private GroupRequestsRowView mGroupRequestsRowView;

        public GroupRequestsRowViewHolder(@NonNull View itemView) {
            super(itemView);

            mGroupRequestsRowView = (GroupRequestsRowView) itemView;
        }

        @Override
        public void setData(Object object) throws ClassCastException {
            mGroupRequestsRowView.setData((Membership) object);
        }

        public void setGroup(Group group) {
            mGroupRequestsRowView.setGroup(group);
        }

    }

}
