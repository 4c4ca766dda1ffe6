/*
 * Shows one membership's groups as a paged list, fetched from the member-groups endpoint, and
 * keeps that list current from local broadcasts. onCreate builds mDataset and the adapter that
 * wraps it. The host must set the membership id through setMembershipId or setData before
 * initialize makes the first getData call. Each response is appended to mDataset by renderData,
 * refresh clears the list and fetches again, and the two receivers replace or remove rows whose id
 * matches the broadcast group. The no-content view offers a create button only to a member viewing
 * their own membership who has permission to create groups.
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

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.GroupsListRecyclerAdapter;
import com.dalrador.androidnative.base.modules.groups.activities.GroupCreateActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class MembershipGroupsFragment extends RecyclerDalradorFragment implements Callbacks.FragmentBackStackUtils {

    private BroadcastReceiver mGroupUpdatedReceiver;
    private BroadcastReceiver mGroupLeftReceiver;
    private Membership mMembership;
    private int mMembershipId;
    private ArrayList<Group> mDataset;
    /**
     * Copied into the inherited mLoadLimit in onCreate.
     */
    private final int LOAD_LIMIT = 20;

    public static MembershipGroupsFragment newInstance() {
        return new MembershipGroupsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps this same list, so every add, set, remove or clear on mDataset must be
        // followed by a matching adapter notify call, as each mutator here does.
        mDataset = new ArrayList<>();
        mAdapter = new GroupsListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member_groups, parent, false);

        // Both receivers are created together, so testing one of them shows whether the pair
        // already exists.
        if (getContext() != null && mGroupUpdatedReceiver == null) {
            mGroupUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast carries a JSON Group in its "data" extra, which is parsed
                    // with the shared Gson instance.
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);
                    handleGroupUpdated(group);
                }
            };
            mGroupLeftReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);
                    handleGroupLeft(group);
                }
            };
            // Receivers are registered here once and unregistered in onDestroy, not onDestroyView,
            // so a fragment whose view is recreated keeps the pair it already registered.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver((mGroupLeftReceiver), new IntentFilter("com.dalrador.group.left"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver((mGroupUpdatedReceiver), new IntentFilter("com.dalrador.group.updated"));
        }

        mRecyclerLayout = rootView.findViewById(R.id.membership_groups_recycler_layout);
        initViews();
        finishViewInit();
        return rootView;
    }

    private void initViews() {
        if (mRecyclerLayout != null) {
            // All three conditions must hold. For example, viewing membership 7 while
            // Dalrador.getMembershipId() returns 9 leaves the button hidden.
            if (
                    mMembershipId != -1 &&
                            mMembershipId == Dalrador.getMembershipId() &&
                            PermissionUtils.canCreateGroups()
            ) {
                if (mRecyclerLayout.getNoContentView() != null) {
                    mRecyclerLayout.getNoContentView().setButtonText(getResources().getString(R.string.action_create));
                }
                mRecyclerLayout.showNoContentViewActionButton();
                mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
                    @Override
                    public void onButtonClicked() {
                        startActivity(GroupCreateActivity.newIntent(getContext()));
                    }
                });
            }

        }
    }

    @Override
    public void getData() {
        super.getData();
        Map<String, Object> requestParams = getBaseRequestParams();

        // The path is built from mMembershipId when the call is made, so the id must be set before
        // initialize, refresh or onNextPage starts a request.
        final String endpoint = Endpoints.Companion.getMemberGroups(mMembershipId);

        Request.get(getContext(), endpoint, requestParams, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                GroupsResponse gr = Dalrador.mGson.fromJson(response, GroupsResponse.class);
                renderData(gr);
                if (mRecyclerLayout != null) {
                    mRecyclerLayout.hideLoader();
                }
            }

            @Override
            @SuppressWarnings("ConstantConditions")
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The endpoint and a localized fallback message go to the base class's failure
                // handler, and onFailureCompletion lets the base class finish separately.
                onGetDataFailure(endpoint, statusCode, response, getResources().getString(R.string.get_groups_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    protected void renderData(GroupsResponse response) {
        // A null or empty page skips the append and notify but still reaches finishRenderData, so
        // the base class always sees the response.
        if (response.data != null && response.data.length != 0) {
            // Pages accumulate rather than replace one another; two full pages give 40 rows. Only
            // refresh empties the list.
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(response);
    }

    private void handleGroupUpdated(Group group) {
        for (Group item : mDataset) {
            // Rows are matched by id, not by object, because the broadcast group is a freshly
            // parsed object. The first match is replaced in place and the loop stops.
            if (item.id == group.id) {
                mDataset.set(mDataset.indexOf(item), group);
                mAdapter.notifyItemChanged(mDataset.indexOf(group));
                break;
            }
        }
    }

    private void handleGroupLeft(Group group) {
        for (Group item : mDataset) {
            if (item.id == group.id) {
                // The index is taken before removal and used both for the removal and for
                // notifyItemRemoved. The break ends the for-each right after the list changes,
                // because continuing the iterator over a list that has lost an element would throw
                // ConcurrentModificationException.
                int i = mDataset.indexOf(item);
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            if (mGroupUpdatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupUpdatedReceiver);
            }
            if (mGroupLeftReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupLeftReceiver);
            }
        }
    }

    @Override
    public void onNextPage() {
        // Loading a further page is one more getData call, and renderData appends its result to
        // the rows already shown.
        getData();
    }

    @Override
    public void refresh() {
        // The list is cleared and the adapter notified before fetching, so old rows disappear and
        // the new first page is not appended after them.
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void initialize() {
        // The flag makes the first load happen once, however often initialize is called. Later
        // loads come through refresh or onNextPage.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_membership_groups;
    }

    public void setMembershipId(int id) {
        mMembershipId = id;
    }

    public void setData(Membership membership) {
        mMembership = membership;
        // Keeps the whole Membership and copies its id, whereas setMembershipId changes only the
        // id and leaves mMembership as it was.
        mMembershipId = mMembership.id;
    }

    @Override
    public boolean isScrolledToTop() {
        // An offset of 0 or less counts as being at the top.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
