/*
 * Shows a paged, searchable list of directory results for one member action, such as a group
 * invite, a page admin promotion or an event invite, using the paging flow of
 * RecyclerDalradorFragment. The factory methods pack the action, group and event id into the
 * arguments, and onCreateView unpacks them and builds the adapter over mDataset. initialize,
 * handleSearchTextChanged, refresh and onNextPage all end in getData. Each search callback
 * compares the query it started with against mCurrentSearch before clearing or appending, and
 * renderData hands off to finishRenderData, which advances mCurrentPage for the next call.
 */
package com.dalrador.androidnative.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.MemberActionRowRecyclerAdapter;
import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.interfaces.SearchListener;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SearchUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MemberActionRowFragment extends RecyclerDalradorFragment {

    private static final String KEY_ACTION = "action";
    private static final String KEY_GROUP = "group";
    private static final String KEY_EVENT = "event";

    /**
     * Copied into mLoadLimit in onCreate, giving 20 rows per request instead of the base value of
     * 10.
     */
    private final int LOAD_LIMIT = 20;

    private ArrayList<Object> mDataset;
    private ArrayList<Integer> mCompletedActionItems;
    private String mCurrentSearch;

    private Group mGroup;
    private MemberActions mMemberAction;
    private int mEventId;

    public static MemberActionRowFragment newInstance(MemberActions action, final Group group) {
        MemberActionRowFragment fragment = new MemberActionRowFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION, action.toString());
        // The group travels as Gson JSON and the action as its string form, which
        // MemberActions.fromString turns back into the action in onCreateView.
        if (group != null) args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));
        fragment.setArguments(args);
        return fragment;
    }

    public static MemberActionRowFragment newInstance(MemberActions action, final Group group, final
    Event event) {
        MemberActionRowFragment fragment = new MemberActionRowFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION, action.toString());
        if (group != null) args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));
        // Only the event id is kept, as a string; onCreateView parses it back with
        // Integer.valueOf.
        if (event != null) args.putString(KEY_EVENT, String.valueOf(event.id));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets mLoadLimit to 10; in the reverse order the
        // base limit would win.
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public int getTitle() {
        return R.string.members_title;
    }

    public void closeFragment() {
        getLifecycleActivity().getSupportFragmentManager().beginTransaction().remove(this)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        DLog.d(this.getClass().getCanonicalName() + ": onCreateView:");

        View v = inflater.inflate(R.layout.fragment_member_search_action, container, false);

        Bundle args = getArguments();

        if (args != null) {
            mMemberAction = MemberActions.fromString(args.getString(KEY_ACTION));
            if (args.getString(KEY_GROUP) != null)
                mGroup = Dalrador.mGson.fromJson(args.getString(KEY_GROUP), Group.class);
            if (args.getString(KEY_EVENT) != null)
                mEventId = Integer.valueOf(args.getString(KEY_EVENT));
        }

        // The adapter holds these same list objects, so later clear and add calls on mDataset
        // change what it shows once it is notified.
        mDataset = new ArrayList<>();
        mCompletedActionItems = new ArrayList<>();
        MemberActionRowRecyclerAdapter adapter = new MemberActionRowRecyclerAdapter(mDataset,
                mCompletedActionItems, mMemberAction, mGroup);
        DLog.v("fragment: mEventId: " + mEventId);
        adapter.setEventId(mEventId);
        mAdapter = adapter;

        mRecyclerLayout = v.findViewById(R.id.member_search_action_recycler_layout);

        finishViewInit();
        DLog.d(this.getClass().getCanonicalName() + ": onCreateView: end");

        return v;
    }

    @Override
    public void initialize() {
        // The flag makes the first fetch happen only once; refresh and search changes call getData
        // directly instead.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // Snapshot of the query at request time, checked in the callback so that results for an
        // older query are dropped.
        final String currentSearch = mCurrentSearch;

        Group group = null;
        if (mMemberAction == MemberActions.GROUP_INVITE) {
            // Include group id option
            group = mGroup;
        }

        ArrayList<String> excludeTypes = new ArrayList<>();
        // Page admin promotion and event invite
        if (mMemberAction == MemberActions.PAGE_ADMIN_PROMOTION ||
                mMemberAction == MemberActions.EVENT_INVITE) {
            excludeTypes.addAll(SearchUtils.getPageExcludeTypes());
        }
        // Group exclusions apply to every action; page exclusions are added on top only for the
        // two actions above.
        excludeTypes.addAll(SearchUtils.getGroupExcludeTypes());

        SearchUtils.searchDirectory(getContext(), mCurrentSearch, mCurrentPage, group, false,
                excludeTypes,
                new SearchListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Only a first-page response replaces the list, and later pages append.
                        // When the snapshot is null this check passes even if a search has been
                        // typed since.
                        if (mCurrentPage == 1 && (currentSearch == null || currentSearch.equals(mCurrentSearch))) {
                            mDataset.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // A response whose query no longer matches mCurrentSearch is neither
                        // cleared in nor rendered.
                        if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                            renderData(Dalrador.mGson.fromJson(response, DirectoryResponse.class));
                        }
                    }

                    @Override
                    public void onFailureCompletion() {
                        onGetDataFailureComplete();
                    }
                });
    }

    public void handleSearchTextChanged(String searchText) {
        // The list is not cleared here; the page-1 callback clears it when the response for this
        // query arrives.
        mCurrentSearch = searchText;
        // Reset
        mCurrentPage = 1;
        // Get data
        getData();
    }

    private void renderData(DirectoryResponse data) {

        // An empty or missing page adds nothing, not even the header, but finishRenderData still
        // runs to update paging and the no-content view.
        if (data.data != null && data.data.length != 0) {
            if (mCurrentPage == 1) {
                // The header row sits at index 0. A first page of 5 results gives 6 items, then
                // finishRenderData moves mCurrentPage to 2, so onNextPage asks for page 2 and
                // appends it without a second header.
                mDataset.add(getString(R.string.common__suggested__header_title));
            }

            if (mMemberAction == MemberActions.GROUP_INVITE) {
                mDataset.addAll(Arrays.asList(data.data));
                mAdapter.notifyDataSetChanged();
            } else {
                mDataset.addAll(Arrays.asList(data.data));
                mAdapter.notifyDataSetChanged();
            }
        }

        finishRenderData(data);
    }

    @Override
    public void refresh() {
        super.refresh();
        // When the layout exists, super.refresh has already reset mCurrentPage to 1, so the
        // getData below refetches from the first page.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onNextPage() {
        // Relies on finishRenderData having advanced mCurrentPage after the previous page.
        getData();
    }
}
