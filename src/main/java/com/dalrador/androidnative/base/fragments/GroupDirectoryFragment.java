/*
 * Lists the members of a group in a searchable, paged RecyclerView and shows or hides a paywall
 * over it based on brand and permissions. The base SearchableRecyclerDalradorFragment drives
 * loading through the listener set in onCreateView: it calls getSearchData or getBaseData for the
 * current page and clearDataset to reset the list. Both queries go through
 * SearchUtils.searchDirectory, append the parsed DirectoryResponse to mDataset, which the adapter
 * reads as the same list, and hand the response to finishRenderData. A local broadcast about a
 * removed member deletes that member from the list. setGroup and setSearchVisible store their
 * values so they work whether called before or after the view exists.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.PGPaywallView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SearchListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SearchUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.groups.GroupDirectoryRowView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupDirectoryFragment extends SearchableRecyclerDalradorFragment {
    // View instance
    private PGPaywallView mPaywallView;

    // Dataset related
    private ArrayList<Membership> mDataset;

    // View related
    private boolean mIsSearchVisible = true;

    // Data
    private Group mGroup;

    // Receiver
    private BroadcastReceiver mMemberRemovedReceiver;

    public GroupDirectoryFragment() {
        // Required empty public constructor
    }

    public static GroupDirectoryFragment newInstance() { return new GroupDirectoryFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_directory, container, false);
        mPaywallView = view.findViewById(R.id.group_directory_pg_teams_paywall_view);
        mSearchBar = view.findViewById(R.id.group_directory_search_bar);
        mRecyclerLayout = view.findViewById(R.id.group_directory_recycler_layout);
        checkPermissions();
        // Set the divider line decoration
        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).showLastDivider().colorResId(R.color.neutral_100).size((int) Dalrador.mDensity).build());
        }
        // Initialized objects
        mDataset = new ArrayList<>();
        // The dataset and adapter are recreated on each view creation. The adapter keeps a
        // reference to this same list, so later adds and clears on mDataset are what it displays.
        // A group given earlier through setGroup is handed to the new adapter below.
        mAdapter = new GroupDirectoryRowViewRecyclerAdapter(mDataset);

        // Set group to adapter
        if (mGroup != null) {
            ((GroupDirectoryRowViewRecyclerAdapter) mAdapter).setGroup(mGroup);
        }

        // Set the search bar visibility
        setSearchVisible(mIsSearchVisible);

        // Configure the base class data listener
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
                // The list is cleared in place rather than replaced, because the adapter holds
                // this exact list.
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Register receiver for removed user
        if (getContext() != null && mMemberRemovedReceiver == null) {
            mMemberRemovedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The removed member arrives as Gson JSON in the "data" extra, and only its id
                    // is used for matching.
                    Membership member = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                    handleMemberRemoved(member);
                }
            };
            // Registered on the first view creation and unregistered in onDestroy.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMemberRemovedReceiver, new IntentFilter("com.dalrador.group.member.removed"));
        }
        // Finish initializing view and any other objects
        finishViewInit();

        return view;
    }

    private void checkPermissions() {
        // The paywall shows only for the isPerfectGame brand, when membership permissions exist
        // and readPgTeamPlayers is false; every other case hides it, including a null membership
        // or null permissions. requireContext throws if the fragment is detached, so this must run
        // while attached, as it does from onCreateView.
        if (!BrandUtils.isPerfectGame(requireContext()) || (Dalrador.getMembership() == null || Dalrador.getMembership().permissions == null)) {
            mPaywallView.setVisibility(View.GONE);
        } else {
            if (Dalrador.getMembership().permissions.readPgTeamPlayers) {
                mPaywallView.setVisibility(View.GONE);
            } else {
                mPaywallView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getTitle() {
        return com.dalrador.androidnative.core.R.string.title_group_members;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister for removed member
        if (getContext() != null && mMemberRemovedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberRemovedReceiver);
        }
    }

    private void getSearchData() {
        // The query is captured at request time so the callback can tell whether the user started
        // a new search while this request was in flight. mCurrentPage, by contrast, is read when
        // the response arrives.
        final String currentSearch = mCurrentSearch;

        ArrayList<String> types = new ArrayList<>();
        types.addAll(SearchUtils.getGroupExcludeTypes());

        SearchUtils.searchDirectory(getContext(), mCurrentSearch, mCurrentPage, mGroup, true, types, new SearchListener() {
            @Override
            public void onSuccess(String response) {
                DLog.d("Search:" + response);
                DLog.logLongResponse(response);
                // If this is page 1 of the current search, clear dataset
                if (mCurrentPage == 1 && (currentSearch == null || currentSearch.equals(mCurrentSearch))) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Only render if the search hasn't changed since this request was made
                if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                    // A null captured search always counts as current. For example, a response for
                    // "ann" that arrives after the user typed "anna" fails this check; it skips
                    // both the clear above and rendering, and only resets the loading flag in the
                    // else branch.
                    DirectoryResponse memberResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                    renderData(memberResponse);
                } else {
                    // The older search's load is over all the same, so the search waiting on it runs
                    mRecyclerLayout.setLoadingData(false);
                }
            }

            @Override
            public void onFailureCompletion() {
                // Failures of either query finish through the base class's
                // onGetDataFailureComplete.
                onGetDataFailureComplete();
            }
        });
    }

    private void getBaseData() {
        ArrayList<String> types = new ArrayList<>();
        types.addAll(SearchUtils.getGroupExcludeTypes());

        // The base list is the same directory search with an empty query. It has no staleness
        // check, so any page-1 response clears the list before appending.
        SearchUtils.searchDirectory(getContext(), "", mCurrentPage, mGroup, true, types, new SearchListener() {
            @Override
            public void onSuccess(String response) {
                DLog.d("Base:" + response);
                DLog.logLongResponse(response);
                // If this is page 1, clear dataset
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                DirectoryResponse memberResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                renderData(memberResponse);
            }

            @Override
            public void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Set and render the data from the API response.
     *
     * @param response
     */
    private void renderData(DirectoryResponse response) {
        // See if we have an response
        if (response != null && response.data != null) {
            // Results are appended, so paging relies on the page-1 clear in the callers. A null
            // response or null data adds nothing, but finishRenderData still receives the
            // response.
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(response);
    }

    /**
     * Iterate through the members list, and if the removed member is found,
     * remove them from the list.
     *
     * @param removedUser
     */
    private void handleMemberRemoved(Membership removedUser) {
        // Only the first member with a matching id is removed. The break is required, because
        // removing shifts later items left while datasetCount stays fixed, so continuing the loop
        // would read past the end. notifyItemRemoved(i) updates just that row instead of rebinding
        // the whole list.
        int datasetCount = mDataset.size();
        for (int i = 0; i < datasetCount; i++) {
            if (mDataset.get(i) != null && mDataset.get(i).id == removedUser.id) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Set the group.
     */
    public void setGroup(Group group) {
        // The group is stored so onCreateView can pass it to a later adapter, and it is pushed
        // into the current adapter if one exists; rows already on screen pick it up on their next
        // bind.
        mGroup = group;
        if (mAdapter != null) {
            ((GroupDirectoryRowViewRecyclerAdapter) mAdapter).setGroup(mGroup);
        }
    }

    /**
     * Set the visibility of the search fields in this view.
     *
     * @param visible
     */
    public void setSearchVisible(boolean visible) {
        // The flag is kept so that onCreateView can apply it when the search bar does not exist
        // yet.
        mIsSearchVisible = visible;
        if (mSearchBar != null) {
            mSearchBar.setVisibility(mIsSearchVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapters
     */
    public class GroupDirectoryRowViewRecyclerAdapter extends RecyclerView.Adapter<GroupDirectoryRowViewHolder> {
        // Data set fields
        private List<Membership> datasetList;

        // Context fields
        private Group mGroup;

        /**
         * The adapter holds the fragment's mDataset by reference, so getItemCount and each bind
         * follow the fragment's adds and removes, and each of those changes must be followed by a
         * notify call.
         */
        public GroupDirectoryRowViewRecyclerAdapter(List<Membership> dataset) {
            datasetList = dataset;
        }

        @Override
        public GroupDirectoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a GroupDirectoryRowView built in code, and the holder casts itemView
            // back to that type.
            GroupDirectoryRowView view = new GroupDirectoryRowView(parent.getContext());
            GroupDirectoryRowViewHolder holder = new GroupDirectoryRowViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(GroupDirectoryRowViewHolder holder, int position) {
            // Set the data on the view holder
            holder.setData(datasetList.get(position));

            // Set group to view row view
            if (mGroup != null) {
                // A null group leaves the row's group as it was.
                holder.setGroup(mGroup);
            }
        }

        @Override
        public int getItemCount() { return datasetList.size(); }

        /**
         * Set the group to be passed to the row view.
         */
        public void setGroup(Group group) {
            mGroup = group;
        }
    }


    public class GroupDirectoryRowViewHolder extends BaseViewHolder {
        private GroupDirectoryRowView mGroupDirectoryRowView;

        public GroupDirectoryRowViewHolder(View itemView) {
            super(itemView);
            mGroupDirectoryRowView = (GroupDirectoryRowView) itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            // Throws ClassCastException if the item is not a Membership; the adapter passes
            // entries of its Membership list.
            mGroupDirectoryRowView.setData((Membership) data);
        }

        public void setGroup(Group group) {
            mGroupDirectoryRowView.setGroup(group);
        }
    }
}
