/*
 * Shows a paged list of a supporters club group's membership locations and lets the user open,
 * edit or delete each one. onCreate decodes the group from the fragment arguments and builds the
 * adapter, the options bottom sheet and the row callbacks; onCreateView attaches them to the
 * recycler layout. initialize, refresh and onNextPage all load through getData, which appends each
 * server page to mDataset. Deletes go to the repository and are then broadcast locally. The
 * created, edited and deleted handlers patch mDataset in place for the current group only, and
 * back presses either scroll to the top or close the activity.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubLocationCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters.SupportersClubLocationsRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubClubDetailsLocationOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationCreated;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationEdited;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.models.responses.MembershipLocationResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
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

/**
 * Lists the membership locations of a supporters club group.
 */
public class SupportersClubLocationListFragment extends RecyclerDalradorFragment
        implements Callbacks.BackStackUtils,
        SetGroupInterface,
        HandleMembershipLocationCreated,
        HandleMembershipLocationDeleted,
        HandleMembershipLocationEdited {
    /**
     * Also used as the prefix of the fragment-manager tag for the options bottom sheet, so the
     * sheet's tag is unique to this list.
     */
    public static final String TAG = "SupportersClubLocationListFragment";
    /**
     * Argument key under which newInstance stores the group as a Gson JSON string; onCreate reads
     * it back.
     */
    public static final String KEY_GROUP = "group";

    /**
     * Page size copied into the inherited mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    private Group mGroup;
    /**
     * Row list that the adapter is built on and that the load, delete and change handlers mutate
     * directly. setGroup passes the same list to the new adapter, so rows survive an adapter swap.
     * It is typed as Object, so index lookups must check each entry's type.
     */
    private ArrayList<Object> mDataset;
    protected PreCachingLayoutManager mRecyclerViewManager;
    /**
     * Created once in onCreate and reused for every row; onMoreMenuSelected sets its location
     * before each show.
     */
    protected SupportersClubClubDetailsLocationOptionsBottomSheet mLocationOptionsBottomSheet;
    /**
     * Kept as a field so setGroup can hand the same row callbacks to a replacement adapter.
     */
    private SupportersClubLocationsRecyclerAdapter.Callbacks mCallbacks;


    /**
     * A null group leaves the arguments empty, so mGroup stays null and getData returns before
     * making any request.
     */
    public static SupportersClubLocationListFragment newInstance(Group group) {
        Bundle arguments = new Bundle();
        if (group != null) {
            arguments.putString(KEY_GROUP, Dalrador.mGson.toJson(group));
        }

        SupportersClubLocationListFragment fragment = new SupportersClubLocationListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void initialize() {
        // Guards against a second initial load; later loads come only from refresh or onNextPage.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String groupJson = getArguments().getString(KEY_GROUP);
            if (groupJson != null) {
                // The group is serialized to JSON because the Bundle holds only a string for it.
                mGroup = Dalrador.mGson.fromJson(groupJson, Group.class);
            }
        }

        mRecyclerViewManager = new PreCachingLayoutManager(getContext());
        mRecyclerViewManager.setOrientation(LinearLayoutManager.VERTICAL);
        // mLoadLimit is set before any getData call can run.
        mLoadLimit = LOAD_LIMIT;
        mDataset = new ArrayList<>();

        // GroupLocationOptions BS
        mLocationOptionsBottomSheet = SupportersClubClubDetailsLocationOptionsBottomSheet.newInstance();
        mLocationOptionsBottomSheet.setSelectedCallbackListener(new SupportersClubClubDetailsLocationOptionsBottomSheet.SelectedCallbackListener() {
            @Override
            public void onEditLocationClick(final MembershipLocation location) {
                // The activity can be gone if the sheet fires after the fragment is detached; in
                // that case no edit screen opens, but the sheet is still dismissed.
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().startActivity(SupportersClubLocationCreationActivity.newIntent(getContext(), mGroup, location));
                }
                mLocationOptionsBottomSheet.dismiss();
            }

            @Override
            public void onRemoveLocationClick(final MembershipLocation location) {
                // The delete request is sent only from the dialog's confirm callback. The sheet is
                // dismissed right away whether or not the user confirms.
                AlertDialogsHelper.createDeleteLocationAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SupportersClubLocationListFragment.this.deleteMembershipLocation(location);
                    }
                });

                mLocationOptionsBottomSheet.dismiss();
            }

        });

        // Adapter Callbacks
        mCallbacks = new SupportersClubLocationsRecyclerAdapter.Callbacks() {
            @Override
            public void onClick(MembershipLocation membershipLocation) {
                // Null rows are ignored here. A location without coordinates is filtered out later
                // by openGoogleMapsToLocation.
                if (membershipLocation != null) {
                    openGoogleMapsToLocation(membershipLocation);
                }
            }

            @Override
            public void onMenuClick(MembershipLocation membershipLocation) {
                onMoreMenuSelected(membershipLocation);
            }
        };

        // The adapter starts without a group (null); setGroup replaces it with one that knows the
        // group.
        mAdapter = new SupportersClubLocationsRecyclerAdapter(mDataset, null, mCallbacks);
    }

    private void onMoreMenuSelected(MembershipLocation membershipLocation) {
        // The sheet needs the activity's fragment manager, so nothing is shown while the fragment
        // is detached.
        if (getLifecycleActivity() != null) {
            mLocationOptionsBottomSheet.setMembershipLocation(membershipLocation);
            mLocationOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubClubDetailsLocationOptionsBottomSheet.TAG);
        }
    }

    /**
     * Sends a delete for one location of mGroup. On success it removes the row and broadcasts the
     * server JSON to local receivers. The group's primary location is refused locally with a
     * snackbar and no request is sent.
     */
    protected void deleteMembershipLocation(final MembershipLocation membershipLocation) {
        // Prevent delete of the group's primary location
        if (getContext() != null && membershipLocation != null &&
                mGroup != null && mGroup.primaryLocation != null &&
                membershipLocation.id == mGroup.primaryLocation.id) {
            SupportersClubSnackbarUtils.makeLocationDeletedNotAllowedSnackbar(getContext(), mRecyclerLayout);
            return;
        }

        // Each callback checks getContext because the response can arrive after the fragment has
        // been detached.
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String json) {
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeLocationDeletedSuccessSnackbar(getContext(), mRecyclerLayout);
                    // Looks the row up by id, so a refreshed or edited copy of the location still
                    // finds its row; nothing is removed if the row is no longer listed.
                    int position = getMembershipLocationIndex(membershipLocation);
                    if (position != -1) {
                        mDataset.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }

                    if (getLifecycleActivity() != null) {
                        // Local receivers get the raw server response under the "data" extra, so
                        // they parse it themselves.
                        Intent intent = new Intent("com.dalrador.membership_location.deleted");
                        intent.putExtra("data", json);
                        LocalBroadcastManager.getInstance(getLifecycleActivity()).sendBroadcast(intent);
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorMessage) {
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeLocationDeletedFailureSnackbar(getContext(), mRecyclerLayout);
                }
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("server_error", errorMessage);
                RavenUtils.reportError(new Exception("deleteMembershipLocation: failure"), data);
            }

            @Override
            protected void onFailureCompletion() {

            }
        };

        // Runs after the primary-location guard, so the primary location is never sent for
        // deletion.
        ClubSupportersRepository.getInstance().deleteGroupLocation(mGroup.id, membershipLocation.id, handler, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supporters_club_locations_recyclerlayout, container, false);
        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.supporters_club_locations_fragment_recycler_layout);
        // Uses the layout manager built in onCreate, so it carries the vertical orientation set
        // there.
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

        if (getContext() != null) {
            // The divider is drawn after every row, including the last, and is Dalrador.mDensity
            // pixels thick, truncated to an int.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(R.color.neutral_100)
                            .size((int) Dalrador.mDensity)
                            .build()
            );
        }

        finishViewInit();

        return view;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        // The list is cleared only after a load has started, so a refresh before initialize does
        // not trigger a load.
        super.refresh();

        if (mIsInitialized) {
            // Clearing before getData lets the new first page fill an empty list instead of adding
            // to stale rows.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__main_fragment__location_tab_title;
    }

    @Override
    public void getData() {
        // Without a group there is no id to query, so no request is sent and the loader is not
        // shown.
        if (mGroup == null) {
            return;
        }

        super.getData();

        Map<String, Object> params = getBaseRequestParams();

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String json) {
                // A parse or render exception is caught and reported with the raw JSON so it
                // cannot crash the callback. The loader is hidden whether or not parsing worked.
                try {
                    MembershipLocationResponse response = Dalrador.mGson.fromJson(json, MembershipLocationResponse.class);
                    renderGroupLocations(response);
                } catch (Exception e) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("response", json);
                    RavenUtils.reportError(new Exception("There was an error parsing the response."), data);
                }
                if (mRecyclerLayout != null) {
                    mRecyclerLayout.hideLoader();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorMessage) {
                if (mRecyclerLayout != null) {
                    mRecyclerLayout.hideLoader();
                }
                if (getContext() != null) {
                    Toast.makeText(getContext(), "There was an error retrieving the supporters club locations. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                DLog.e("There was an error retrieving the supporters club locations: " + errorMessage);
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("server_error", errorMessage);
                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club locations"), data);
            }

            // Hides the loader again and lets the base class react to the failed load through
            // onGetDataFailureComplete.
            @Override
            protected void onFailureCompletion() {
                SupportersClubLocationListFragment.this.onGetDataFailureComplete();
                if (mRecyclerLayout != null) {
                    mRecyclerLayout.hideLoader();
                }
            }
        };

        // The loader is shown after the request is handed off; each response path hides it again.
        ClubSupportersRepository.getInstance().getGroupLocations(mGroup.id, params, handler);
        if (mRecyclerLayout != null) {
            mRecyclerLayout.showLoader();
        }
    }

    private void renderGroupLocations(MembershipLocationResponse response) {
        // A missing body or data array only stops the loading state and skips finishRenderData.
        if (response == null || response.data == null) {
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
            return;
        }
        // An empty page changes no rows and sends no notify, but still goes to finishRenderData.
        if (response.data.length > 0) {
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }


    // ----------------------------- BackStackUtils ----------------------------
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // An offset of 0 or less means the list is at its top, and only then may back close the
        // activity.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        // Ignores the flag; whether back closes is always worked out from the scroll offset.
        return;
    }

    @Override
    public void handleBackButtonPressed() {
        // For example, if the list is scrolled down, the first back press scrolls to row 0 and a
        // second press closes the activity. Closing happens only when the activity also implements
        // BackStackUtils.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    public boolean isScrolledToTop() {
        // Uses the same test as shouldCloseActivityOnBackPressed.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    // ---------------------- SetGroupInterface ----------------------------------
    @Override
    public void setGroup(Group group) {
        // A null group is ignored, so the current group and adapter stay in place.
        if (group != null) {
            mGroup = group;

            // recreate the adapter so it knows the new group
            mAdapter = new SupportersClubLocationsRecyclerAdapter(mDataset, mGroup, mCallbacks);
            // Before onCreateView runs there is no recycler, and the new adapter is only stored
            // here.
            if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
                mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
            }
        }
    }


    // ---------------------- HandleMembershipLocationCreated -------------
    protected int getMembershipLocationIndex(MembershipLocation membershipLocation) {
        // Returns the position of the first row whose id matches, or -1 for a null list, a null
        // location or no match. Non-location rows are skipped by the instanceof check. The scan is
        // linear over mDataset.
        int index = -1;
        if (mDataset == null || membershipLocation == null) {
            return index;
        }
        for (int i = 0; i < mDataset.size(); i++) {
            Object o = mDataset.get(i);
            if (o instanceof MembershipLocation && Integer.valueOf(((MembershipLocation) o).id).equals(membershipLocation.id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void handleMembershipLocationCreated(Group group, MembershipLocation membershipLocation) {
        // Events for other groups are ignored by comparing group ids. A location already listed by
        // id is not added again, and a new one goes at the end.
        if (group != null && mGroup != null && mGroup.id == group.id) {
            int index = getMembershipLocationIndex(membershipLocation);
            if (index == -1) {
                mDataset.add(membershipLocation);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleMembershipLocationDeleted(Group group, MembershipLocation membershipLocation) {
        // Removes only a row that is still listed. If the row was already removed, for example by
        // this fragment's own delete success, the lookup returns -1 and nothing changes.
        if (group != null && mGroup != null && mGroup.id == group.id) {
            int index = getMembershipLocationIndex(membershipLocation);
            if (index != -1) {
                mDataset.remove(index);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleMembershipLocationEdited(Group group, MembershipLocation membershipLocation) {
        // Replaces the row in place so it keeps its position, and redraws only that row.
        if (group != null && mGroup != null && mGroup.id == group.id) {
            int index = getMembershipLocationIndex(membershipLocation);
            if (index != -1) {
                mDataset.set(index, membershipLocation);
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Opens a geo: URI for the location's coordinates in whatever app handles it. For lat "53.4",
     * lng "-2.9" and address "Main St", the URI is "geo:53.4,-2.9?q=Main%20St". Without both
     * coordinates nothing opens, and the address part is left out when it is unavailable.
     */
    private void openGoogleMapsToLocation(MembershipLocation membershipLocation) {
        String name = null;
        // Any null along the field chain throws, and the catch turns that into a missing address.
        try {
            name = membershipLocation.location.getLocationAddress();
        } catch (Exception ignored) {
        }

        String lat = null;
        String lng = null;
        try {
            // The whole coordinate chain can be partly absent; the catch leaves lat and lng null
            // so the intent is skipped.
            lat = membershipLocation.location.google.place.data.geometry.location.lat;
            lng = membershipLocation.location.google.place.data.geometry.location.lng;
        } catch (Exception ignored) {
        }

        if (lat != null && lng != null) {
            // Create a Uri from an intent string. Use the result to create an Intent.
            String uriStr = "geo:" + lat + "," + lng;
            if (name != null) {
                // Encoding keeps spaces and reserved characters in the address from breaking the
                // query part of the URI.
                uriStr += "?q=" + Uri.encode(name);
            }
            Uri gmmIntentUri = Uri.parse(uriStr);

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

            startActivity(mapIntent);
        }
    }
}
