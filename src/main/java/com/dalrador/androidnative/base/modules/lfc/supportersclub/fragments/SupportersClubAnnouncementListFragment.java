/*
 * Shows a paged list of one supporters-club group's announcements and lets group admins create,
 * edit and delete them. The group arrives as JSON in the fragment arguments and is kept in a view
 * model. Its id drives each page request through the club supporters repository, and each fetched
 * page is appended to mDataset, the same list the adapter displays. The create, edit and details
 * screens are started for a result, and onActivityResult then inserts, replaces or removes a
 * single item rather than reloading. A delete is confirmed in a dialog, posted to the server,
 * broadcast locally and then removed from the list.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.AnnouncementsResponse;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementsListActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters.SupportersClubAnnouncementsRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubAnnouncementOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubAnnouncementListViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SupportersClubAnnouncementListFragment extends RecyclerDalradorFragment {

    public static final String TAG = "SupportersClubAnnouncementListFragment";

    /**
     * Request codes let onActivityResult tell which started screen is returning, so the three
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_CREATE = 1;
    private static final int REQUEST_CODE_EDIT = 2;
    private static final int REQUEST_CODE_DETAILS = 3;

    /**
     * Only the first onStart loads data. Later onStart calls, such as on return from a started
     * activity, keep the list and rely on onActivityResult to patch it.
     */
    private boolean mFirstLoad = true;

    /**
     * Typed as Object, so handleEditedAnnouncement checks instanceof before casting. The adapter
     * holds this same list, so each add, set, remove or clear here must be followed by a matching
     * notify call.
     */
    private ArrayList<Object> mDataset = new ArrayList<>();

    private ClubSupportersRepository mRepo = ClubSupportersRepository.getInstance();

    protected SupportersClubAnnouncementListViewModel mViewModel;

    /**
     * One bottom sheet serves every row, so onMoreMenuSelected sets the target announcement before
     * each show.
     */
    private SupportersClubAnnouncementOptionsBottomSheet mBottomSheet;

    /**
     * The group is stored as JSON under the "group" key, which is the key onCreate reads back.
     */
    public static SupportersClubAnnouncementListFragment newInstance(Group group) {
        Log.d(TAG, "newInstance: " + group);

        SupportersClubAnnouncementListFragment fragment = new SupportersClubAnnouncementListFragment();

        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(group));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Group group = null;

        if (getArguments() != null) {
            String groupRequestString = getArguments().getString("group");

            if (groupRequestString != null) {
                group = Dalrador.mGson.fromJson(groupRequestString, Group.class);
            }
        }

        // A group missing from the arguments, or one whose JSON parses to null, ends up here and
        // asks the host activity to finish.
        if (group == null) {
            DLog.e(TAG, "onCreate: group was null");

            getLifecycleActivity().finish();
        }

        SupportersClubAnnouncementsRecyclerAdapter.ClickListener clickListener = new SupportersClubAnnouncementsRecyclerAdapter.ClickListener() {
            @Override
            public void onClick(Announcement announcement) {
                DLog.d(TAG, "onClick: ");

                // A null announcement means the clicked row has no announcement of its own. That
                // click opens the standalone list activity instead of a details screen.
                if (announcement != null) {
                    startAnnouncementDetailActivity(announcement);
                } else {
                    // Open into a full screen view.
                    startAnnouncementListActivity();
                }
            }

            @Override
            public void onMenuClick(Announcement announcement) {
                onMoreMenuSelected(announcement);
            }
        };

        // The adapter receives mDataset itself, so later changes to the list are what it renders.
        mAdapter = new SupportersClubAnnouncementsRecyclerAdapter(mDataset, clickListener, group);

        // The inherited mLoadLimit is set to 20 here, before onStart can make the first getData
        // call.
        mLoadLimit = 20;

        // Without this, the onCreateOptionsMenu and onPrepareOptionsMenu callbacks below would not
        // run for this fragment.
        setHasOptionsMenu(true);

        // The view model is scoped to this fragment. Every later callback reads the group back
        // with getGroup().getValue().
        mViewModel = new ViewModelProvider(this).get(SupportersClubAnnouncementListViewModel.class);

        mViewModel.setGroup(group);
    }

    private void startAnnouncementDetailActivity(Announcement announcement) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();

        if (lifecycleActivity != null) {
            // Details is started for a result, so a delete or update made there comes back through
            // the REQUEST_CODE_DETAILS branch.
            Intent intent = SupportersClubAnnouncementDetailsActivity.newIntent(getContext(), mViewModel.getGroup().getValue(), announcement);

            startActivityForResult(intent, REQUEST_CODE_DETAILS);
        }
    }

    private void startAnnouncementListActivity() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();

        if (lifecycleActivity != null) {
            Intent intent = SupportersClubAnnouncementsListActivity.newIntent(getContext(), mViewModel.getGroup().getValue());

            // Started without a result, so changes made in the full list screen do not patch this
            // list.
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_supporters_club_announcements_list, container, false);

        // The inherited mRecyclerLayout set here is used later to hide the loader, to anchor
        // snackbars and to scroll to the top.
        mRecyclerLayout = root.findViewById(R.id.supporters_club_announcements_list_fragment_recycler_layout);

        initView();

        return root;
    }

    protected void initView() {
        // A fresh sheet is made on each view creation. Its callbacks capture this fragment so they
        // can start activities and delete items.
        mBottomSheet = SupportersClubAnnouncementOptionsBottomSheet.newInstance();

        mBottomSheet.setSelectedCallbackListener(new SupportersClubAnnouncementOptionsBottomSheet.SelectedCallbackListener() {
            @Override
            public void onEditAnnouncementClick(Announcement announcement) {
                if (getContext() != null) {
                    Intent intent = SupportersClubAnnouncementCreationActivity.newIntent(getContext(), mViewModel.getGroup().getValue(), announcement);

                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }

                // The sheet is dismissed whether or not the edit screen could start, for example
                // when there is no context.
                mBottomSheet.dismiss();
            }

            @Override
            public void onDeleteAnnouncementClick(Announcement announcement) {
                // The network delete runs only from the dialog's confirm callback. The sheet is
                // dismissed right away while the dialog stays up.
                AlertDialogsHelper.createDeleteAnnouncementAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteAnnouncement(announcement);
                    }
                });

                mBottomSheet.dismiss();
            }
        });

        finishViewInit();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mFirstLoad) {
            mFirstLoad = false;

            // With no group there is no id to request, so the first load is skipped.
            if (mViewModel.getGroup().getValue() != null) {
                refresh();
            }
        }
    }

    @Override
    public void initialize() {
        // Only marks the fragment as initialized. The actual first load happens in onStart.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return com.dalrador.androidnative.core.R.string.supporters_club__announcements_list_fragment__default_window_title;
    }

    @Override
    protected void getData() {
        super.getData();

        Map<String, Object> params = getBaseRequestParams();

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {
                DLog.logLongResponse(result, TAG);

                // The body is parsed into AnnouncementsResponse, and renderData appends its data
                // array.
                AnnouncementsResponse response = Dalrador.mGson.fromJson(result, AnnouncementsResponse.class);
                Announcement[] announcements = response.data;

                renderData(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String result) {
                DLog.e("There was an error retrieving the supporters club announcements: " + result);

                HashMap<String, String> tags = new HashMap<>();
                tags.put("server_error", result);

                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club announcements"), tags);
            }

            @Override
            protected void onFailureCompletion() {
                // The loader is hidden here for the failure path. On success, renderData ends with
                // finishRenderData instead.
                mRecyclerLayout.hideLoader();
            }
        };

        // The group id from the view model selects whose announcements are fetched, together with
        // the base request parameters.
        mRepo.getGroupAnnouncements(mViewModel.getGroup().getValue().id, params, responseHandler);
    }

    // Append the loaded page and finish rendering.
    private void renderData(AnnouncementsResponse response) {
        // A null or empty page appends nothing. finishRenderData still gets the whole response
        // either way.
        if (response.data != null && response.data.length > 0) {
            mDataset.addAll(Arrays.asList(response.data));
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public void onNextPage() {
        // Each further page goes through getData, and renderData appends it after the existing
        // rows.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();

        // The rows are cleared and the adapter notified before the request, so stale items are
        // gone while the new first page loads and appends.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        DLog.d(TAG + "onCreateOptionsMenu:");

        // Non-admins get no menu inflated here, so the create item exists only for admins.
        if (isGroupAdmin()) {
            inflater.inflate(R.menu.menu_supporters_club_announcement_list_fragment, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (isGroupAdmin()) {
            // The same admin check guards findItem. Without the inflate above, the item would not
            // be found and setVisible would be called on null.
            MenuItem menuItem = menu.findItem(R.id.menu_supporters_club_announcement_list_create_menu_item);
            menuItem.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The create item is handled here, and the call still falls through to super, whose value
        // is returned.
        if (item.getItemId() == R.id.menu_supporters_club_announcement_list_create_menu_item) {
            onCreateMenuSelected();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isGroupAdmin() {
        // Each link is null-checked, so a missing group or membership counts as not admin.
        return mViewModel.getGroup().getValue() != null && mViewModel.getGroup().getValue().membership != null && mViewModel.getGroup().getValue().membership.isAdmin;
    }

    protected void onCreateMenuSelected() {
        if (getContext() != null) {
            // Same activity as the edit path, but given null instead of an announcement.
            Intent intent = SupportersClubAnnouncementCreationActivity.newIntent(getContext(), mViewModel.getGroup().getValue(), null);

            startActivityForResult(intent, REQUEST_CODE_CREATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for all three request codes.
        switch (requestCode) {
            case REQUEST_CODE_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    handleCreatedAnnouncement(data);
                }

                break;
            case REQUEST_CODE_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    handleEditedAnnouncement(data);
                }

                break;
            case REQUEST_CODE_DETAILS:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    // The details screen reports back with an "action_type" string and the
                    // announcement as JSON in "data". Either extra may be absent.
                    String actionType = data.hasExtra("action_type")
                            ? data.getStringExtra("action_type")
                            : null;
                    Announcement announcement = data.hasExtra("data")
                            ? Dalrador.mGson.fromJson(data.getStringExtra("data"), Announcement.class)
                            : null;

                    if (actionType == null) {
                        return;
                    }

                    // "delete" uses the parsed announcement. "update" passes the whole intent, and
                    // handleEditedAnnouncement re-parses "data" itself.
                    if (actionType.equals("delete")) {
                        handleDeletedAnnouncement(announcement);
                    }

                    if (actionType.equals("update")) {
                        handleEditedAnnouncement(data);
                    }
                }

                break;
        }
    }

    protected void handleCreatedAnnouncement(Intent data) {
        // With no result intent there is nothing to insert, so the whole list is reloaded instead.
        if (data == null) {
            refresh();
        } else {
            if (data.hasExtra("data")) {
                Announcement announcement = Dalrador.mGson.fromJson(data.getStringExtra("data"), Announcement.class);

                // The new announcement goes to position 0, then the list scrolls there so it is in
                // view.
                mDataset.add(0, announcement);
                mAdapter.notifyItemInserted(0);

                scrollToTop();
            }
        }
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    protected void handleEditedAnnouncement(Intent data) {
        if (data == null) {
            refresh();
        } else {
            if (data.hasExtra("data")) {
                Announcement announcement = Dalrador.mGson.fromJson(data.getStringExtra("data"), Announcement.class);

                // The first announcement whose id matches is replaced and redrawn. If no row
                // matches, the list stays unchanged.
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i) instanceof Announcement && ((Announcement) mDataset.get(i)).id == announcement.id) {
                        mDataset.set(i, announcement);

                        mAdapter.notifyItemChanged(i);

                        break;
                    }
                }
            }
        }
    }

    protected void handleDeletedAnnouncement(Announcement announcement) {
        // A context is required for the snackbar, so without one the list is left as is.
        Context context = getContext();

        if (context == null) {
            return;
        }

        if (announcement == null) {
            return;
        }

        SupportersClubSnackbarUtils.makeAnnouncementDeleteSuccessnackbar(context, mRecyclerLayout);

        // The position is taken before removal so notifyItemRemoved names the slot the item
        // occupied. indexOf and remove both match through Announcement's equals.
        int position = mDataset.indexOf(announcement);

        mDataset.remove(announcement);
        mAdapter.notifyItemRemoved(position);
    }

    private void onMoreMenuSelected(Announcement announcement) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();

        if (lifecycleActivity != null) {
            // Because the sheet is reused, the announcement must be set before show so the edit
            // and delete callbacks act on the tapped row.
            mBottomSheet.setAnnouncement(announcement);

            // Combining both tags gives this fragment's sheet a fragment-manager tag of its own.
            mBottomSheet.show(lifecycleActivity.getSupportFragmentManager(), TAG + SupportersClubAnnouncementOptionsBottomSheet.TAG);
        }
    }

    private void deleteAnnouncement(Announcement announcement) {
        if (announcement == null) {
            return;
        }

        String url;

        // An announcement tied to a group uses the group-scoped delete endpoint with both ids.
        // Otherwise only the announcement id is used.
        if (announcement.group != null) {
            url = Endpoints.Companion.deleteGroupAnnouncement(announcement.group.id, announcement.id);
        } else {
            url = Endpoints.Companion.deleteAnnouncement(announcement.id);
        }


        // Sent as a POST with no parameters. The URL alone identifies what is deleted.
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String result) {
                // The response can arrive after the fragment has detached, so a null context skips
                // both the broadcast and the list update.
                if (getContext() != null) {
                    // Other screens listening for "com.dalrador.announcement.deleted" get the deleted
                    // announcement as JSON in "data", so they can drop it too.
                    Intent intent = new Intent("com.dalrador.announcement.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(announcement));

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    // This screen's own list is updated directly after the broadcast goes out.
                    handleDeletedAnnouncement(announcement);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String result) {
                if (getContext() != null) {
                    // The failure is shown only as a snackbar. The announcement stays in the list.
                    SupportersClubSnackbarUtils.makeAnnouncementDeleteErrorOccurredSnackbar(getContext(), mRecyclerLayout);
                }
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }
}
