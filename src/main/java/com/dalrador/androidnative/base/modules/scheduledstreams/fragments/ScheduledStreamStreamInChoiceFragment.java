/*
 * Lists the community and the groups that the current member may stream in, and on a tap finishes
 * the host activity with RESULT_OK and the chosen group. onCreate builds the adapter over
 * mDataset, and initialize calls getData only once. getData requests the member's groups, filtered
 * by two stream permissions, and renderData appends the response. Before the first batch,
 * renderData adds a community section and a groups header. refresh clears the list and asks again,
 * putting itself off while a load is still running. Page size, the loader and error display are
 * handled through the base class's mLoadLimit, finishRenderData and failure hooks.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.adapters.ScheduledStreamsStreamInRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

/**
 * A fragment representing a list of groups to stream in.
 */
public class ScheduledStreamStreamInChoiceFragment extends RecyclerDalradorFragment {
    /**
     * These keys, with "group", are the extras returnData puts in the result intent when a Group
     * row is tapped.
     */
    public static final String KEY_GROUP_ID = "group_id_key";
    public static final String KEY_GROUP_NAME = "group_name_key";

    private static final String TAG = "ScheduledStreamStreamInChoiceFragment";
    /**
     * Page size, copied into the base class's mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * A mixed list of RecyclerSectionHeader entries, the membership's community object and Group
     * items, in the order renderData adds them.
     */
    private ArrayList<Object> mDataset;
    /**
     * Stays -1 until setSelectedGroup is called.
     */
    private int mSelectedGroup = -1;
    private String mSelectedText;
    private SelectionResult mSelectionResult;


    /**
     * Mandatory empty constructor for the fragment
     * manager to instantiate the fragment (e.g. upon screen orientation changes).
     */
    public ScheduledStreamStreamInChoiceFragment() {
        mDataset = new ArrayList<>();
    }

    public static ScheduledStreamStreamInChoiceFragment newInstance() {
        return new ScheduledStreamStreamInChoiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        mAdapter = new ScheduledStreamsStreamInRecyclerAdapter(mDataset, new ScheduledStreamsStreamInRecyclerAdapter.RowClickListener() {
            @Override
            public void onClick(int position) {
                // Any row that is not a Group, such as the community entry, sends a null group, so
                // the caller gets RESULT_OK with no group extras.
                if(mDataset.get(position) instanceof Group){
                    returnData((Group) mDataset.get(position));
                }else{
                    returnData(null);
                }
            }
        });
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scheduled_streams_stream_in_list, container, false);
        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.scheduled_streams_stream_in_recycler_layout);
        finishViewInit();
        return view;
    }

    @Override
    public void initialize() {
        // The flag is set only after getData is called, so repeated initialize calls do not issue
        // a second first-page request.
        if(!mIsInitialized){
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public int getTitle() {
        return R.string.scheduled_streams__stream_options__stream_in_selection__fragment_title;
    }

    @Override
    public void getData() {
        getGroups();
    }

    private void getGroups(){
        final DalradorMembership membership = Dalrador.getMembership();
        // Starts from the base class's request parameters and adds the community id, the two
        // permission names and the "or" operator.
        Map<String, Object> params = getBaseRequestParams();
        params.put("community_id", membership.getCommunityId());
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add("write_admin_streams");
        permissionList.add("write_streams");
        params.put("permissions", permissionList);
        params.put("operator", "or");
        // The endpoint is built from the membership id of the current member.
        Request.get(getContext(), Endpoints.Companion.getMemberGroups(membership.getMembershipId()),
                params,  new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                //manually parse the JSON
                GroupsResponse groupsResponse = Dalrador.mGson.fromJson(response, GroupsResponse.class);
                //render the data
                renderData(groupsResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Passes a label, the status, the body and a localized error message to the base
                // class's failure handling.
                onGetDataFailure("account/memberships/%d/groups/",statusCode, response,
                        getResources().getString(com.dalrador.androidnative.core.R.string.error_groups_list_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void returnData(Group data){
        Intent returnIntent = new Intent();

        if(data != null){
            returnIntent.putExtra(KEY_GROUP_ID, data.id);
            returnIntent.putExtra(KEY_GROUP_NAME, data.displayName);
            // Besides id and name, the whole group is sent as JSON under "group", so the caller
            // can rebuild the full object.
            returnIntent.putExtra("group", Dalrador.mGson.toJson(data));
        }

        // If the fragment is no longer attached to an activity, no result is set and nothing
        // finishes.
        if(getLifecycleActivity() != null){
            getLifecycleActivity().setResult(Activity.RESULT_OK, returnIntent);
            getLifecycleActivity().finish();
        }
    }

    /**
     * Renders the data to the recycler
     * @param groupsResponse
     */
    protected void renderData(GroupsResponse groupsResponse) {
        int size = 0;
        if(groupsResponse != null && groupsResponse.data != null){
            size = groupsResponse.data.length;
        }
        // A null response, null data or an empty array adds nothing, but finishRenderData is still
        // called below.
        if(groupsResponse != null && groupsResponse.data != null && size != 0) {

            // Headers are added only when the list is empty, meaning the first batch after
            // construction or refresh, so later pages append groups only. For example, a first
            // batch of 3 groups, for a member who may create streams, gives 6 rows: community
            // header, community, groups header and 3 groups.
            if(mDataset.size() == 0){
                // The community section appears only for a member who can create member or admin
                // streams. Even then, the community row itself needs a non-null membership and
                // community, so the header can appear on its own.
                if(PermissionUtils.canCreateMemberStream(null) || PermissionUtils.canCreateAdminStream(null)) {
                    mDataset.add(new RecyclerSectionHeader(getResources().getString(
                            R.string.scheduled_streams__stream_options__stream_in_selection__community_section_title)));

                    if(Dalrador.getMembership() != null && Dalrador.getMembership().community != null) {
                        mDataset.add(Dalrador.getMembership().community);
                    }
                }

                mDataset.add(new RecyclerSectionHeader(getResources().getString(
                        R.string.scheduled_streams__stream_options__stream_in_selection__groups_section_title)));
            }
            Collections.addAll(mDataset, groupsResponse.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(null);
    }


    @Override
    public void refresh() {
        // The loader is shown before the check so that it stays up while a deferred refresh waits.
        mRecyclerLayout.showLoader();

        //check if we are already loading data, if so retry the refresh shortly
        if(!mRecyclerLayout.isLoadingData()) {
            // super.refresh runs before the list is cleared and getData asks for data again.
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }else{
            // Tries again every 100 ms on the current thread's looper until no load is in
            // progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // Calls getData again with the base request parameters, the same as the first load.
        getData();
    }

    /**
     * Casts the adapter created in onCreate, so call this only after onCreate.
     */
    public void setSelectedGroup(int id){
        mSelectedGroup = id;
        ((ScheduledStreamsStreamInRecyclerAdapter) mAdapter).setSelectedGroupId(mSelectedGroup);
    }

    public interface SelectionResult {
        void onResult(StreamCategory streamCategory);
    }
}
