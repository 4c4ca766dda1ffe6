/*
 * Shows a group's memberships as a paged recycler list, fetched LOAD_LIMIT rows at a time through
 * ClubSupportersRepository and appended to mDataset, the list the adapter reads. onCreate sets up
 * the view model, restores the group from the arguments and builds the row callbacks. onCreateView
 * wires the layout manager, the dividers and an options sheet whose remove action confirms in a
 * dialog before calling removeUser. mAdapter is assigned only in setGroup, which also starts the
 * first load, so rows can appear only after setGroup. handleGroupUserDeleted and
 * handleGroupUserAdded edit the same list, and back presses scroll to the top before they close
 * the activity.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters.SupportersClubMembersRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubMembershipOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubMembersListFragmentViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserAdded;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.LocationsDividerItemDecoration;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SupportersClubMemberListFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils,
    SetGroupInterface, HandleGroupUserDeleted, HandleGroupUserAdded {

    public static final String TAG = "SupportersClubMemberListFragment";
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_GROUP = "group";
    /**
     * Page size; onCreate copies it into mLoadLimit for the paging base class.
     */
    private static final int LOAD_LIMIT = 20;

    protected SupportersClubMembersListFragmentViewModel mViewModel;
    protected SupportersClubMembersRecyclerAdapter.CallbackListener mCallbackListener;
    protected PreCachingLayoutManager mRecyclerViewManager;
    protected SupportersClubMembershipOptionsBottomSheet mMembershipOptionsBottomSheet;
    /**
     * The same list instance is handed to each adapter built in setGroup, so it must be changed in
     * place (add, remove, clear) and never replaced, or the adapter would show a stale list.
     */
    private ArrayList<Object> mDataset;

    /**
     * The group is carried as JSON in the arguments so that a recreated fragment can rebuild it in
     * extractArgValues.
     */
    public static SupportersClubMemberListFragment newInstance(Group group) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));

        SupportersClubMemberListFragment fragment = new SupportersClubMemberListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only sets the flag: unlike the requests fragment, loading here starts from setGroup, not
     * from initialize.
     */
    @Override
    public void initialize() {
        if (mIsInitialized) {
            return;
        }

        mIsInitialized = true;
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_supporters_club_members_list, container, false);

        mRecyclerLayout = v.findViewById(R.id.supporters_club_members_fragment_recycler_layout);
        // mRecyclerViewManager is created in onCreate, which runs before onCreateView, so it is
        // already set here.
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_100)
                    .size((int)Dalrador.mDensity)
                    .build());
        }

        if (getContext() != null) {
            LocationsDividerItemDecoration dividerItemDecoration = new LocationsDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            mRecyclerLayout.getRecyclerView().addItemDecoration(dividerItemDecoration);
        }

        mMembershipOptionsBottomSheet = SupportersClubMembershipOptionsBottomSheet.newInstance();
        mMembershipOptionsBottomSheet.setSelectedCallbackListener(new SupportersClubMembershipOptionsBottomSheet.SelectedCallbackListener() {
            @Override
            public void onRemoveUserClick(Membership membership) {
                // The removal runs only if the dialog is confirmed; cancelling leaves the member
                // in place.
                AlertDialogsHelper.createManageMembersRemoveUserAlertDialog(getContext(), membership.displayName, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        removeUser(membership);
                    }
                });

                // The sheet is dismissed as soon as the dialog opens, whatever the user then
                // chooses.
                mMembershipOptionsBottomSheet.dismiss();
            }
        });

        finishViewInit();
        return v;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void getData() {
        super.getData();
        // With no group there is no id to ask for, so no request is sent after the base call.
        if (mViewModel == null || mViewModel.getGroup() == null) {
            return;
        }

        Map<String, Object> requestParams = getBaseRequestParams();

        CustomHttpResponseHandler getGroupMembersHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // A body that fails to parse is reported with the raw response as context, and no
                // rows are rendered for that page.
                try {
                    DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                    renderGroupMembers(directoryResponse);
                } catch (Exception e) {
                    HashMap<String, String> errorContext = new HashMap<String, String>();
                    errorContext.put("response", response);
                    RavenUtils.reportError(new Exception("There was an error parsing the supporters club members"), errorContext);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error retrieving the supporters club members: " + response);

                HashMap<String, String> errorContext = new HashMap<String, String>();
                errorContext.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club members"), errorContext);
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        ClubSupportersRepository.getInstance().getGroupMembers(mViewModel.getGroup().id, requestParams, getGroupMembersHandler);
    }

    /**
     * Appends one page to the rows already shown; a second page of 20 after a first of 20 leaves
     * 40 rows. An empty page adds nothing but still goes to finishRenderData.
     */
    private void renderGroupMembers(DirectoryResponse directoryResponse) {
        if (directoryResponse != null && directoryResponse.data != null && directoryResponse.data.length > 0) {
            Collections.addAll(mDataset, directoryResponse.data);
            mAdapter.notifyDataSetChanged();
        }

        if (directoryResponse != null) {
            finishRenderData(directoryResponse);
        }
        else if (mRecyclerLayout != null) {
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
        }
    }

    /**
     * Left empty: whether back closes the activity is worked out from the scroll position alone,
     * so the flag passed in is not kept.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) {
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // True only when the list is scrolled to the top, that is when the offset is 0.
        return !(mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() > 0);
    }

    /**
     * At the top, tells the activity it may close and then passes the back press on; otherwise
     * scrolls back to the first row and keeps the screen open.
     */
    @Override
    public void handleBackButtonPressed() {
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        }
        else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    public boolean isScrolledToTop() {
        return !(mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment and must exist before extractArgValues, which
        // stores the parsed group in it.
        mViewModel = new ViewModelProvider(this).get(SupportersClubMembersListFragmentViewModel.class);

        extractArgValues();

        mRecyclerViewManager = new PreCachingLayoutManager(getContext());
        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();
        mCallbackListener = new SupportersClubMembersRecyclerAdapter.CallbackListener() {
            @Override
            public void onClick(Membership membership) {
                // A plain tap on a row opens that member's profile.
                BrandUtils.openProfile(getContext(), membership);
            }

            @Override
            public void onMenuClick(Membership membership) {
                // The sheet is created in onCreateView, so menu taps can only come once the view
                // exists; the chosen membership is set before showing so the remove action knows
                // its target.
                mMembershipOptionsBottomSheet.setMembership(membership);

                if (getLifecycleActivity() != null) {
                    mMembershipOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + SupportersClubMembershipOptionsBottomSheet.TAG);
                }
            }
        };
    }

    protected void removeUser(Membership membership) {
        // The application context is taken before the request, so the broadcast can still be sent
        // if the fragment has lost its context by the time the response arrives.
        final Context appContext = getContext() != null ? getContext().getApplicationContext() : null;
        CustomHttpResponseHandler removeUserHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeMemberRemoveSuccessSnackbar(getContext(), mRecyclerLayout);
                }
                // indexOf finds the row with the list's equals test; if it is not found (-1), the
                // list is left as it is.
                int index = mDataset.indexOf(membership);
                if (index != -1) {
                    mDataset.remove(index);
                    mAdapter.notifyItemRemoved(index);
                }

                // Tells other local receivers about the removal, with the membership as JSON under
                // "data".
                Intent intent = new Intent("com.dalrador.group.member.removed");
                intent.putExtra("data", Dalrador.mGson.toJson(membership));
                if (appContext != null) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeMemberRemoveFailedSnackbar(getContext(), mRecyclerLayout);
                }
            }

            @Override
            protected void onFailureCompletion() {

            }
        };

        // Uses the view model's group id, so a group must have been set before a removal is
        // started.
        GroupsRepository.getInstance().removeMember(mViewModel.getGroup().id, membership.id, removeUserHandler);
    }

    private void extractArgValues() {
        if (getArguments() != null && getArguments().getString(KEY_GROUP) != null) {
            Group group = Dalrador.mGson.fromJson(getArguments().getString(KEY_GROUP), Group.class);
            mViewModel.setGroup(group);
        }
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__main_fragment__members_tab_title;
    }

    /**
     * Rows are cleared and the adapter notified before the reload, so the first page is not
     * appended to old pages.
     */
    @Override
    public void refresh() {
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Each call builds a fresh adapter over the same mDataset with the new group. It is attached
     * only if the view already exists, then a load is started.
     */
    @Override
    public void setGroup(Group group) {
        DLog.d(TAG, "setGroup: " + group);

        mViewModel.setGroup(group);
        mAdapter = new SupportersClubMembersRecyclerAdapter(mDataset, mViewModel.getGroup(), mCallbackListener);

        if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
            mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        }

        getData();
    }

    /**
     * Matches by id rather than by object, skipping entries that are not Membership; returns the
     * first match, or -1 for a null list or membership. With rows of ids 5 and 9 and a membership
     * of id 9, the result is 1.
     */
    protected int getMembershipIndex(Membership membership) {
        int index = -1;
        if (mDataset == null || membership == null) return index;

        for (int i = 0; i < mDataset.size(); i++) {
            Object object = mDataset.get(i);

            if (object instanceof Membership) {
                Membership toCompare = (Membership)object;
                if (Integer.valueOf(toCompare.id).equals(membership.id)) {
                    return i;
                }
            }
        }

        return index;
    }

    /**
     * Acts only when the event is for the group shown here, compared by id.
     */
    @Override
    public void handleGroupUserDeleted(Group group, Membership membership) {
        if (mViewModel.getGroup() != null && mViewModel.getGroup().id == group.id) {
            int index = getMembershipIndex(membership);

            if (index != -1) {
                mDataset.remove(index);
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * The new member goes to the top of the list; no check is made for a row already present.
     */
    @Override
    public void handleGroupUserAdded(Group group, Membership membership) {
        if (mViewModel.getGroup() != null && mViewModel.getGroup().id == group.id && membership != null) {
            mDataset.add(0, membership);
            mAdapter.notifyDataSetChanged();
        }
    }
}
