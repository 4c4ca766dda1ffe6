/*
 * Shows a searchable list of a group's memberships and lets the user open a member's profile or
 * remove them. The group arrives as JSON in the arguments and is parsed in onCreate. Loads happen
 * on each resume and through the base class listener: getBaseData sends an empty query and
 * getSearchData sends the current query. Both clear the list on page 1 and append the results
 * through renderData. The adapter shares the fragment's list object, so each change to mDataset is
 * followed by an adapter notification. Removal goes from a bottom sheet to a confirm dialog and a
 * server call, then a local broadcast that this fragment's own receiver also handles.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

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
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubMembershipOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserAdded;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.ClubMembershipRowView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SearchListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SearchUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * Implements HandleGroupUserAdded so that a membership added elsewhere is shown at the top of the
 * list, but only when it belongs to this fragment's group.
 */
public class SupportersClubMemberSearchFragment extends SearchableRecyclerDalradorFragment implements HandleGroupUserAdded
{
    /**
     * Also used as the prefix of the fragment-manager tag under which the options bottom sheet is
     * shown.
     */
    public static final String TAG = "SupportersClubMemberSearchFragment";

    /**
     * Stays null when the arguments or their "group" string are missing; onResume checks for that
     * case before loading.
     */
    protected Group mGroup;

    /**
     * The same list object is handed to the adapter in onCreate, so the fragment and the adapter
     * always read and change the same rows.
     */
    protected ArrayList<Membership> mDataset;

    //Bottom Sheet
    protected SupportersClubMembershipOptionsBottomSheet mMembershipOptionsBottomSheet;
	/**
	 * Kept in a field so that the same instance can be unregistered, either before a new view
	 * registers another or in onDestroy.
	 */
	protected BroadcastReceiver mMemberRemovedReceiver;


//    --------------------------------------------------------------------------------------
//    -- PUBLIC
//    --------------------------------------------------------------------------------------

    public static SupportersClubMemberSearchFragment newInstance(Group group)
    {
        Bundle args = new Bundle();
        // Stored under "group", the key that extractArgValues reads back in onCreate.
        args.putString("group", Dalrador.mGson.toJson(group));

        SupportersClubMemberSearchFragment fragment = new SupportersClubMemberSearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

//    --------------------------------------------------------------------------------------
//    -- PROTECTED
//    --------------------------------------------------------------------------------------

    private void extractArgValues()
    {
        // When the arguments or the group string are missing, the hosting activity is finished but
        // onCreate goes on and builds the adapter with a null group.
        if (getArguments() != null)
        {
            if (getArguments().getString("group") != null)
                mGroup = Dalrador.mGson.fromJson(getArguments().getString("group"), Group.class);
            else
                getLifecycleActivity().finish();
        }
        else
            getLifecycleActivity().finish();
    }

    protected void removeUser(Membership membership)
    {
        // The server call takes the group id and the membership id; the list is only changed in
        // onSuccess, so a failed call leaves the row in place.
        GroupsRepository.getInstance().removeMember(mGroup.id, membership.id, new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString)
            {
                // getContext is null once the fragment is detached, and the response can arrive
                // after that, so the snackbar and the broadcast are both guarded.
                if (getContext() != null)
                    SupportersClubSnackbarUtils.makeMemberRemoveSuccessSnackbar(getContext(), mRecyclerLayout);

                // indexOf matches with Membership.equals; when the row is no longer in the list it
                // returns -1 and nothing is removed or notified.
                int index = mDataset.indexOf(membership);
                if (index >= 0)
                {
                    mDataset.remove(index);
                    mAdapter.notifyItemRemoved(index);
                }
                // This action string matches the filter registered in onCreateView. The broadcast
                // therefore also reaches this fragment's own receiver, whose id scan only removes
                // a row that is still present.
                Intent intent = new Intent("com.dalrador.group.member.removed");
                intent.putExtra("data", Dalrador.mGson.toJson(membership));
                intent.putExtra("group", Dalrador.mGson.toJson(mGroup));
                if (getContext() != null)
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            // No extra work on completion; success and failure are each handled in their own
            // callbacks.
            @Override
            protected void onFailureCompletion()
            {

            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString)
            {
                if (getContext() != null)
                    SupportersClubSnackbarUtils.makeMemberRemoveFailedSnackbar(getContext(), mRecyclerLayout);
            }
        });
    }

//    --------------------------------------------------------------------------------------
//    -- LIFECYCLE METHODS
//    --------------------------------------------------------------------------------------


//    -------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the adapter is built so that the adapter and its holders receive the parsed
        // group.
        extractArgValues();

        // The list and adapter are created in onCreate rather than onCreateView, so a recreated
        // view reuses the same adapter and its rows.
        mDataset = new ArrayList<>();
        // Create the adapter
        mAdapter = new GroupDirectoryRowViewRecyclerAdapter(mDataset, this.mGroup);

    }


    // ------------------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();

        // getBaseData dereferences mGroup.id, so no load is started when the arguments could not
        // be parsed.
        if (mGroup != null)
        {
            getBaseData();
        }
    }


    // ------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_supporters_club_member_search, container, false);

        // mSearchBar and mRecyclerLayout are fields of the base class; they are assigned before
        // finishViewInit runs at the end of this method.
        mSearchBar = rootView.findViewById(R.id.supporters_club_member_search_search_bar);

        mRecyclerLayout = rootView.findViewById(R.id.supporters_club_member_search_recycler_layout);

        if (getContext() != null)
        {
            // The divider is (int)Dalrador.mDensity pixels thick; for example, a density of 2.75
            // truncates to 2 px. showLastDivider also draws one under the final row.
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .showLastDivider()
                .colorResId(R.color.neutral_100)
                .size((int)Dalrador.mDensity)
                .build());
        }

        // The base class calls back through this listener to choose between a query search and a
        // base load, and to empty the list.
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragment.SearchableRecyclerDalradorFragmentListener()
        {
            @Override
            public void onGetSearchData()
            {
                getSearchData();
            }

            @Override
            public void onGetBaseData()
            {
                getBaseData();
            }

            @Override
            public void clearDataset()
            {
                mDataset.clear();
                mAdapter.notifyDataSetChanged();

            }
        });

        // One bottom sheet is created per view and reused for every row; only the membership it
        // holds changes.
        mMembershipOptionsBottomSheet = SupportersClubMembershipOptionsBottomSheet.newInstance();
        mMembershipOptionsBottomSheet.setSelectedCallbackListener(new SupportersClubMembershipOptionsBottomSheet.SelectedCallbackListener()
        {
            @Override
            public void onRemoveUserClick(Membership membership)
            {
                // removeUser runs only when the dialog is confirmed. The sheet is dismissed right
                // after the dialog is shown, whatever the answer.
                AlertDialogsHelper.createManageMembersRemoveUserAlertDialog(getContext(), membership.displayName, new CustomAlertDialogBuilder.ConfirmCallback()
                {

                    @Override
                    public void onConfirm()
                    {
                        removeUser(membership);
                    }
                });

                mMembershipOptionsBottomSheet.dismiss();
            }
        });

        ((GroupDirectoryRowViewRecyclerAdapter)mAdapter).setCustomClickListener(new CustomClickListener()
        {
            // A tap on a row opens that member's profile; the menu button opens the options sheet
            // instead.
            @Override
            public void onClick(Membership membership)
            {
                BrandUtils.openProfile(getContext(), membership);
            }

            @Override
            public void onMenuClick(Membership membership)
            {

                // The membership is set before showing so that the sheet's remove callback reports
                // this row.
                mMembershipOptionsBottomSheet.setMembership(membership);
                // The sheet needs the activity's fragment manager, so nothing is shown while the
                // fragment is detached.
                if (getLifecycleActivity() != null)
                    mMembershipOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubMembershipOptionsBottomSheet.TAG);
            }
        });

        // Registered here and unregistered in onDestroy; a view that is created again first drops
        // the receiver it registered before.
        if (getContext() != null)
        {
            if (mMemberRemovedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberRemovedReceiver);
            mMemberRemovedReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Only the "data" extra is read. The row is matched by membership id alone,
                    // without comparing the group sent in the same intent.
                    Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                    handleMemberRemoved(membership);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMemberRemovedReceiver, new IntentFilter("com.dalrador.group.member.removed"));
        }

        // Called after the search bar, recycler layout, data listener and click listeners are all
        // set.
        finishViewInit();

        return rootView;
    }


//    --------------------------------------------------------------------------------------
//    -- BASE DALRADOR FRAGMENT
//    --------------------------------------------------------------------------------------


    @Override
    public int getTitle()
    {
        // The title string comes from the core module's resources, not this module's R.
        return com.dalrador.androidnative.core.R.string.title_group_members;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (getContext() != null)
        {
            // Unregisters the receiver registered in onCreateView, if one was created.
            if (mMemberRemovedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberRemovedReceiver);
        }
    }

//    --------------------------------------------------------------------------------------
//    -- SEARCHABLE DALRADOR FRAGMENT
//    --------------------------------------------------------------------------------------


    protected void getSearchData()
    {
        // The query is captured at request time and compared in the callback. For example, if the
        // user types "ann" and then "anna", the "ann" response arrives while mCurrentSearch is
        // "anna" and is ignored. A null snapshot accepts any response.
        String currentSearch = mCurrentSearch;

        // Each request gets its own copy of the exclude list.
        List<String> excludeTypes = SearchUtils.getGroupExcludeTypes();

        SearchUtils.searchDirectory(getContext(), mCurrentSearch, mCurrentPage, mGroup, true, new ArrayList<>(excludeTypes), new SearchListener()
        {
            @Override
            public void onSuccess(String response)
            {
                // Logging happens before the staleness check, so ignored responses are logged too.
                DLog.d("Search:" + response);
                DLog.logLongResponse(response);

                // Ignore responses for a search that has since changed
                if (currentSearch == null || currentSearch.equals(mCurrentSearch))
                {
                    // Clear Dataset on first page of new search
                    if (mCurrentPage == 1)
                    {
                        // Page 1 replaces the rows; later pages skip this and append, so page 2's
                        // rows follow page 1's.
                        mDataset.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    try
                    {
                        // If parsing throws, the error is reported with only the response length,
                        // the list stays as cleared above and renderData is not reached.
                        DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);

                        renderData(directoryResponse);
                    }
                    catch (Exception e)
                    {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("onSuccess: response.length: ", "" + response.length());
                        RavenUtils.reportError(e, extra);
                    }
                }
            }

            @Override
            public void onFailureCompletion()
            {
                // The same failure handling from the base class is used for both search and base
                // loads.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Loads the unfiltered directory with an empty query. Unlike getSearchData, it has no
     * stale-response check and applies every response it receives.
     */
    protected void getBaseData()
    {
        DLog.d(TAG, "getBaseData: mGroup: " + mGroup);
        DLog.d(TAG, "getBaseData: mGroup.id: " + mGroup.id);
        List<String> excludeTypes = SearchUtils.getGroupExcludeTypes();

        SearchUtils.searchDirectory(getContext(), "", mCurrentPage, mGroup, true, new ArrayList<>(excludeTypes), new SearchListener()
        {
            @Override
            public void onSuccess(String response)
            {
                DLog.d("Base:" + response);
                DLog.logLongResponse(response);

                // Clear Dataset on first page
                if (mCurrentPage == 1)
                {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // Parsed outside any try block, so an exception here propagates out of the
                // callback.
                DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);

                renderData(directoryResponse);
            }

            @Override
            public void onFailureCompletion()
            {
                onGetDataFailureComplete();
            }
        });
    }

    protected void renderData(DirectoryResponse response)
    {
        // A null response or null data appends nothing, but finishRenderData is still called with
        // the same response.
        if (response != null && response.data != null)
        {
            // Collections.addAll appends the response's data array after the rows already present,
            // keeping server order.
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    protected void handleMemberRemoved(Membership membership)
    {
        // size is read once, which is safe because the loop returns right after its only removal.
        // For example, with ids [5, null, 9] and a membership with id 9, index 1 is skipped and
        // index 2 is removed and notified.
        int size = mDataset.size();
        for (int i = 0; i < size; i++)
        {
            if (mDataset.get(i) == null)
                continue;

            // Ids are compared with ==, and only the first matching row is removed.
            if (mDataset.get(i).id == membership.id)
            {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

//    --------------------------------------------------------------------------------------
//    -- INTERFACES
//    --------------------------------------------------------------------------------------

    @Override
    public void handleGroupUserAdded(Group group, Membership membership)
    {
        // Ignored unless both groups are known and share an id and the membership is non-null.
        if (group == null || mGroup == null || mGroup.id != group.id || membership == null)
            return;

        // The new member goes in at index 0 and the list then scrolls there so it is visible.
        mDataset.add(0, membership);
        mAdapter.notifyDataSetChanged();

        scrollToTop();
    }

    public void scrollToTop()
    {
        // mRecyclerLayout is assigned in onCreateView, so this needs the view to exist.
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }


//    --------------------------------------------------------------------------------------
//    -- ADAPTERS
//    --------------------------------------------------------------------------------------

    public static class GroupDirectoryRowViewRecyclerAdapter extends RecyclerView.Adapter<GroupDirectoryRowViewHolder>
    {
        /**
         * Holds the fragment's own list, not a copy, so getItemCount reflects the fragment's
         * changes at once.
         */
        private final List<Membership> mDataset;
        /**
         * Handed to each holder when it is created, so setGroup affects only holders created
         * afterwards.
         */
        private Group mGroup;
        protected CustomClickListener mCustomClickListener;

        public GroupDirectoryRowViewRecyclerAdapter(List<Membership> dataset, Group group)
        {
            mDataset = dataset;
            mGroup = group;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public GroupDirectoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            ClubMembershipRowView rowView = new ClubMembershipRowView(parent.getContext());

            GroupDirectoryRowViewHolder holder = new GroupDirectoryRowViewHolder(rowView);
            // The group is set once per holder here, not on every bind.
            holder.setGroup(mGroup);

            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(GroupDirectoryRowViewHolder holder, int position)
        {
            // The listener is set on each bind, so holders bound before setCustomClickListener
            // pick it up the next time they are bound.
            if (mCustomClickListener != null)
                holder.setCustomClickListener(mCustomClickListener);

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.setData(mDataset.get(position));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount()
        {
            // The adapter reports the current size of the shared list on each call.
            return mDataset.size();
        }

        public void setGroup(Group group)
        {
            this.mGroup = group;
        }

        public void setCustomClickListener(CustomClickListener customClickListener)
        {
            mCustomClickListener = customClickListener;
        }
    }

    /**
     * Turns row-view clicks into calls that carry the membership the holder was last bound to.
     */
    public static class GroupDirectoryRowViewHolder extends BaseViewHolder
    {
        private final ClubMembershipRowView mGroupDirectoryRowView;

        private Membership mMembership;
        private Group mGroup;
        protected CustomClickListener mCustomClickListener;

        public GroupDirectoryRowViewHolder(View v)
        {
            super(v);
            // The cast holds because the adapter only ever creates ClubMembershipRowView rows.
            mGroupDirectoryRowView = (ClubMembershipRowView) v;
        }

        @Override
        public void setData(Object data) throws ClassCastException
        {
            // Any data that is not a Membership throws the declared ClassCastException.
            mMembership = (Membership) data;

            mGroupDirectoryRowView.setData(mGroup, mMembership);

            if (mCustomClickListener != null)
            {
                // The callbacks read mMembership when the click happens, so a recycled holder
                // reports the membership of its latest bind.
                mGroupDirectoryRowView.setCustomClickListener(new ClubMembershipRowView.CustomClickListener()
                {
                    @Override
                    public void OnClick()
                    {
                        if (mCustomClickListener != null)
                            mCustomClickListener.onClick(mMembership);
                    }

                    @Override
                    public void OnMenuClick()
                    {
                        if (mCustomClickListener != null)
                            mCustomClickListener.onMenuClick(mMembership);
                    }
                });
            }
        }

        public void setGroup(Group group)
        {
            this.mGroup = group;
        }

        public void setCustomClickListener(CustomClickListener customClickListener)
        {
            mCustomClickListener = customClickListener;
        }
    }

    /**
     * Implemented by the fragment: onClick handles a row tap and onMenuClick handles the row's
     * menu button.
     */
    public interface CustomClickListener
    {
        void onClick(Membership membership);

        void onMenuClick(Membership membership);
    }
}
