/*
 * Shows directory members who can be invited to a group, with a search bar, and marks those
 * already invited. Results come from SearchUtils.searchDirectory, using either the current query
 * or an empty one, and each page is appended to mDataset. The adapter holds that same list, along
 * with mInvitedMembers, by reference. A local broadcast carrying a Membership as JSON adds that
 * member's id to mInvitedMembers, and rows whose id is in that list are shown as invited. The
 * group arrives as Gson JSON in the arguments, is decoded in onCreate, and is used by the search
 * calls, the adapter and the pending-invites button.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupPendingInvitationsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SearchListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.util.SearchUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.groups.GroupInvitationsRowView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInvitesFragment extends SearchableRecyclerDalradorFragment {

    private FrameLayout mPendingInvitesButton;
    /**
     * Created in onCreateView and handed to the adapter by reference, so every add or clear here
     * must be followed by a notify call before the rows change.
     */
    private ArrayList<Membership> mDataset;
    private Group mGroup;
    private BroadcastReceiver mMemberInvitedReceiver;
    /**
     * Ids of members invited while the current view exists; onCreateView starts a new empty list,
     * so ids collected for an earlier view are dropped.
     */
    private ArrayList<Integer> mInvitedMembers;

    public GroupInvitesFragment() {

    }

    public static GroupInvitesFragment newInstance() {
        return new GroupInvitesFragment();
    }

    /**
     * A null group leaves the bundle without the "group" key, so mGroup stays null, the
     * pending-invites button does nothing and the adapter gets no group.
     */
    public static GroupInvitesFragment newInstance(Group group) {
        GroupInvitesFragment fragment = new GroupInvitesFragment();

        Bundle args = new Bundle();

        if (group != null) {
            args.putString("group", Dalrador.mGson.toJson(group));
        }

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Both checks are needed because a fragment created by the no-argument factory has no
        // bundle, and the other factory may omit the key.
        if (bundle != null && bundle.getString("group") != null) {
            mGroup = Dalrador.mGson.fromJson(bundle.getString("group"), Group.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_invites, container, false);

        // Pending invitations button
        mPendingInvitesButton = view.findViewById(R.id.group_invites_pending_invites_button);
        // Clicks are ignored until a group is set and the fragment is attached, because the
        // activity intent needs both.
        mPendingInvitesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGroup != null && getContext() != null) {
                    getContext().startActivity(GroupPendingInvitationsActivity.newIntent(getContext(), mGroup));
                }
            }
        });

        // Recycler view setup
        mDataset = new ArrayList<>();
        mInvitedMembers = new ArrayList<>();
        // A new adapter is built over the fresh lists each time the view is created, so it never
        // points at lists from an earlier view.
        mAdapter = new GroupInvitationsRecyclerAdapter(mDataset, mInvitedMembers);

        // The adapter gets the group only here, so a group passed to setGroup after the view
        // exists reaches the button and the searches but not the rows until the view is rebuilt.
        if (mGroup != null) {
            ((GroupInvitationsRecyclerAdapter) mAdapter).setGroup(mGroup);
        }

        // These hooks let the base fragment load search results, load the unfiltered list, or
        // empty mDataset; all three work on the list the adapter shows.
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                getBaseData();
            }

            @Override
            public void clearDataset() {
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Views
        mSearchBar = view.findViewById(R.id.group_invites_search_bar);
        mRecyclerLayout = view.findViewById(R.id.group_invites_recycler_layout);
        if (getContext() != null) {
            // The divider thickness is the density truncated to whole pixels; for example, a
            // density of 2.75 gives 2 px.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(R.color.neutral_100)
                            .size((int) Dalrador.mDensity)
                            .build());
        }

        // Register local broadcast receiver
        if (getContext() != null) {
            if (mMemberInvitedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberInvitedReceiver);
            }
            // The "data" extra is parsed as a Membership, and only its id is used.
            mMemberInvitedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleMemberInvited(Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class));
                }
            };

            // Registered in onCreateView; a receiver left from an earlier view is unregistered
            // before a fresh one is registered, and the last one is removed in onDestroy.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mMemberInvitedReceiver, new IntentFilter("com.dalrador.group.member.invited"));
        }

        finishViewInit();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister local broadcast receiver
        if (getContext() != null && mMemberInvitedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberInvitedReceiver);
        }
    }
    @Override
    public int getTitle() {
        return R.string.groups__invitations__title;
    }

    /**
     * Retrieve search data from the server.
     */
    private void getSearchData() {

        // The query is copied when the request starts so that the callback can compare it with
        // mCurrentSearch, which may change while the request is in flight.
        final String currentSearch = mCurrentSearch;
        ArrayList<String> entityTypes = new ArrayList<>();
        // The group exclude types are copied into a new list that is passed to the search.
        entityTypes.addAll(SearchUtils.getGroupExcludeTypes());

        SearchUtils.searchDirectory(getContext(), mCurrentSearch, mCurrentPage, mGroup, false, entityTypes, new SearchListener() {
            @Override
            public void onSuccess(final String responseString) {

                // A reply to an older query is dropped so it cannot overwrite the list of the
                // current one; a null query accepts any reply.
                if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                    // Page 1 replaces the list and later pages append to it; for example, page 1
                    // with 10 results gives 10 rows, and page 2 with 10 more gives 20.
                    if (mCurrentPage == 1) {
                        mDataset.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(responseString, DirectoryResponse.class);

                    renderData(directoryResponse);
                }
            }

            @Override
            public void onFailureCompletion() {
                onGetDataFailureComplete();
            }

        });
    }

    /**
     * Retrieve non search data from the server.
     */
    private void getBaseData() {

        ArrayList<String> entityTypes = new ArrayList<>();
        entityTypes.addAll(SearchUtils.getGroupExcludeTypes());

        // No stale-query check is needed here, because this request always uses the empty query.
        SearchUtils.searchDirectory(getContext(), "", mCurrentPage, mGroup, false, entityTypes, new SearchListener() {
            @Override
            public void onSuccess(final String responseString) {

                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(responseString, DirectoryResponse.class);

                renderData(directoryResponse);
            }

            @Override
            public void onFailureCompletion() {
                onGetDataFailureComplete();
            }

        });
    }

    /**
     * Render data and update UI.
     * @param directoryResponse directory data to render.
     */
    private void renderData(DirectoryResponse directoryResponse) {
        if (directoryResponse != null && directoryResponse.data != null) {
            // The array entries are appended in server order after any rows already loaded.
            Collections.addAll(mDataset, directoryResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        // finishRenderData runs even when nothing was added, so the base fragment sees every
        // completed response, including a null one.
        finishRenderData(directoryResponse);
    }

    /**
     * Handle a member being invited.
     * @param membershipObject membership being invited.
     */
    private void handleMemberInvited(Membership membershipObject) {

        // Linear scan of invited ids; for example, with [4, 9], a broadcast for id 9 changes
        // nothing, while id 12 gives [4, 9, 12].
        boolean isAlreadyInList = false;
        final int listSize = mInvitedMembers.size();

        for (int currentPos = 0; currentPos < listSize; currentPos++) {
            int userId = mInvitedMembers.get(currentPos);

            if (userId == membershipObject.id) {
                isAlreadyInList = true;
                break;
            }
        }

        if (!isAlreadyInList) {
            mInvitedMembers.add(membershipObject.id);
            // A full refresh is needed because the invited flag is computed in onBindViewHolder
            // and no row position is known for the id.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set the group for the invites fragment.
     * @param group the fragments group.
     */
    public void setGroup(Group group) {
        // Only the fragment field is updated; the pending-invites button and later searches read
        // it.
        mGroup = group;
    }

    // ViewHolders

    /**
     * View holder for a group invitation row.
     */
    public static class GroupInvitesViewHolder extends BaseViewHolder {

        /**
         * The item view itself is the row view, so the cast in the constructor must match the view
         * created in onCreateViewHolder.
         */
        GroupInvitationsRowView mGroupInvitationsRowView;

        public GroupInvitesViewHolder(@NonNull View itemView) {
            super(itemView);

            mGroupInvitationsRowView = (GroupInvitationsRowView) itemView;
        }

        @Override
        public void setData(Object object) throws ClassCastException {
            // Anything other than a Membership throws ClassCastException.
            mGroupInvitationsRowView.setData((Membership)object);
        }

        public void setGroup(Group group) {
            mGroupInvitationsRowView.setGroup(group);
        }

        public void setInvited(boolean isInvited) {
            mGroupInvitationsRowView.setInvited(isInvited);
        }
    }

    // Adapters

    /**
     * Recycler adapter for {@link GroupInvitesFragment}.
     */
    public static class GroupInvitationsRecyclerAdapter extends RecyclerView.Adapter<GroupInvitesViewHolder> {

        private List<Membership> mDataset;
        private Group mGroup;
        private List<Integer> mInvitedMembers;

        /**
         * Both lists are kept by reference, so changes the fragment makes to them show up after a
         * notify call.
         */
        public GroupInvitationsRecyclerAdapter(List<Membership> dataset, List<Integer> invitedMembers) {
            this.mDataset = dataset;
            this.mInvitedMembers = invitedMembers;
        }

        @NonNull
        @Override
        public GroupInvitesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // There is a single row type, so the view type argument is ignored.
            return new GroupInvitesViewHolder(new GroupInvitationsRowView(viewGroup.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupInvitesViewHolder groupInvitesViewHolder, int i) {
            groupInvitesViewHolder.setData(mDataset.get(i));
            if (mGroup != null) {
                groupInvitesViewHolder.setGroup(mGroup);
            }

            // Sets the invited flag on every bind so a recycled row is reset for a member not in
            // the list.
            groupInvitesViewHolder.setInvited(mInvitedMembers.contains(mDataset.get(i).id));
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list directly.
            return mDataset.size();
        }

        public void setGroup(Group group) {
            mGroup = group;
        }
    }
}
