/*
 * Shows one supporters club announcement and lets a group admin edit or delete it. The group and
 * announcement arrive as Gson JSON in the fragment arguments and are decoded in onCreate. The
 * first onStart renders the title, the relative time and the plain text. For admins, the options
 * menu shows a "more" item that opens a bottom sheet. Editing opens the creation activity for a
 * result, and that result replaces the shown announcement. Deleting sends a POST, broadcasts the
 * deleted announcement locally, sets the activity result and finishes the activity.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubAnnouncementOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubAnnouncementDetailsViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

import okhttp3.Headers;

public class SupportersClubAnnouncementDetailsFragment extends BaseDalradorFragment {

    // Debugging
    public static final String TAG = "SupportersClubAnnouncementDetailsFragment";

    // Request codes
    private static final int REQUEST_CODE_EDIT = 2;

    // Views
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mDateTimeTextView;
    private AppCompatTextView mDescriptionTextView;

    // Vars
    private boolean mFirstStart = true;
    private Announcement mAnnouncement;
    private Group mGroup;
    private SupportersClubAnnouncementDetailsViewModel mViewModel;
    private SupportersClubAnnouncementOptionsBottomSheet mAnnouncementOptionsBottomSheet;
    /**
     * Set to true only when the edit activity returns RESULT_OK.
     */
    boolean wasEdited;

    // Fragment methods

    public SupportersClubAnnouncementDetailsFragment() {
        super();
    }

    /**
     * Both objects are stored as JSON strings under "group" and "data", the same keys that
     * onCreate reads back.
     */
    public static SupportersClubAnnouncementDetailsFragment newInstance(Group group, Announcement announcement) {
        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(group));
        args.putString("data", Dalrador.mGson.toJson(announcement));
        SupportersClubAnnouncementDetailsFragment fragment = new SupportersClubAnnouncementDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String rawGroup = getArguments().getString("group");
            if (rawGroup != null) {
                mGroup = Dalrador.mGson.fromJson(rawGroup, Group.class);
            }
            String rawAnnouncement = getArguments().getString("data");
            if (rawAnnouncement != null) {
                mAnnouncement = Dalrador.mGson.fromJson(rawAnnouncement, Announcement.class);
            }
        }
        // The provider is scoped to the hosting activity, so every fragment that asks the same
        // activity for this class shares one instance.
        mViewModel = new ViewModelProvider(getLifecycleActivity()).get(SupportersClubAnnouncementDetailsViewModel.class);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, and admins would get no "more" item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supporters_club_announcement_details, container, false);

        mTitleTextView = view.findViewById(R.id.supporters_club_announcement_details_title_text_view);
        mDateTimeTextView = view.findViewById(R.id.supporters_club_announcement_details_date_time_text_view);
        mDescriptionTextView = view.findViewById(R.id.supporters_club_announcement_details_description_text_view);

        // Init bottom sheets
        mAnnouncementOptionsBottomSheet = SupportersClubAnnouncementOptionsBottomSheet.newInstance();
        // The sheet takes the announcement object held when the view is created.
        mAnnouncementOptionsBottomSheet.setAnnouncement(mAnnouncement);
        mAnnouncementOptionsBottomSheet.setSelectedCallbackListener(new SupportersClubAnnouncementOptionsBottomSheet.SelectedCallbackListener() {
            @Override
            public void onEditAnnouncementClick(Announcement announcement) {
                editAnnouncement();
                mAnnouncementOptionsBottomSheet.dismiss();
            }

            @Override
            public void onDeleteAnnouncementClick(Announcement announcement) {
                // The sheet is closed before the confirmation dialog opens, and the delete request
                // is sent only from onConfirm.
                mAnnouncementOptionsBottomSheet.dismiss();
                AlertDialogsHelper.createDeleteAnnouncementAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteAnnouncement(announcement);
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag stops later onStart calls, such as on return from the edit activity, from
        // rendering again. Edits are rendered by handleEditedAnnouncement instead.
        if (mFirstStart) {
            renderData(mAnnouncement);
            mFirstStart = false;
        }
    }

    @Override
    public void initialize() {
        // Initialization only sets the flag, because the data comes from the arguments and not
        // from a load step.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__announcements_detail_fragment__default_window_title;
    }

    // General methods

    private void renderData(Announcement announcement) {
        // A missing announcement or missing text leaves the views as inflated. The title is then
        // not set either.
        if (announcement == null || announcement.text == null) return;

        mTitleTextView.setText(announcement.title);
        mDescriptionTextView.setText(announcement.text.plain);

        // The timestamp is in seconds and is multiplied by 1000 to get milliseconds. With a
        // resolution of 60000 ms, a post from 90 seconds ago reads as 1 minute ago, not as
        // seconds.
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(announcement.timestamp * 1000L,
                System.currentTimeMillis(), 60000L);
        mDateTimeTextView.setText(timeAgo);

        // Invalidating makes the activity rebuild the menu, so the admin check runs again against
        // the current group.
        if (getLifecycleActivity() != null) {
            // invalidate option menu for edit action needs
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    private void editAnnouncement() {
        if (getLifecycleActivity() != null) {
            // The current group and announcement go to the creation activity. Its result comes
            // back in onActivityResult under REQUEST_CODE_EDIT.
            startActivityForResult(SupportersClubAnnouncementCreationActivity.newIntent(getContext(), mGroup, mAnnouncement), REQUEST_CODE_EDIT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DLog.d(TAG + "onCreateOptionsMenu:");

        // Non-admins get no menu resource at all. isGroupAdmin is false whenever the group or its
        // membership is null.
        if (isGroupAdmin()) {
            inflater.inflate(R.menu.menu_supporters_club_announcement_details_fragment, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isGroupAdmin()) {
            // The same admin check as in onCreateOptionsMenu guards this line, so findItem only
            // runs when the menu resource was inflated.
            menu.findItem(R.id.menu_supporters_club_announcement_details_more_menu_item).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass still gets the item after the bottom sheet is requested, and its return
        // value is passed back.
        if (item.getItemId() == R.id.menu_supporters_club_announcement_details_more_menu_item) {
            onMoreMenuSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isGroupAdmin() {
        return mGroup != null && mGroup.membership != null && mGroup.membership.isAdmin;
    }

    protected void onMoreMenuSelected() {
        if (getLifecycleActivity() != null) {
            // The tag joins this fragment's TAG with the bottom sheet's TAG, so the entry in the
            // fragment manager can be told apart.
            mAnnouncementOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubAnnouncementOptionsBottomSheet.TAG);
        }
    }

    protected void handleEditedAnnouncement(Intent data) {
        if (data == null) return;

        // A missing "data" extra, or a detached fragment, leaves the shown announcement unchanged.
        if (data.hasExtra("data") && getContext() != null) {
            SupportersClubSnackbarUtils.makeAnnouncementEditSuccessSnackbar(getContext(), mTitleTextView);
            String rawAnnouncement = data.getStringExtra("data");
            mAnnouncement = Dalrador.mGson.fromJson(rawAnnouncement, Announcement.class);
            if (getArguments() != null) {
                // Writing the new JSON back into the arguments means a recreated fragment decodes
                // the edited version, not the original.
                getArguments().putString("data", rawAnnouncement);
            }
            renderData(mAnnouncement);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other request codes are ignored, so wasEdited stays false for them.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            handleEditedAnnouncement(data);
            wasEdited = true;
        }
    }

    private void deleteAnnouncement(final Announcement announcement) {
        if (announcement == null) {
            return;
        }
        String url = "";
        // Announcements tied to a group use the group endpoint with both ids. The others use the
        // endpoint keyed only by the announcement id.
        if (announcement.group != null) {
            url = Endpoints.Companion.deleteGroupAnnouncement(announcement.group.id, announcement.id);
        } else {
            url = Endpoints.Companion.deleteAnnouncement(announcement.id);
        }
        // The request is sent as a POST with a null body. The endpoint URL alone names what to
        // delete.
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String rawResponse) {
                if (getContext() != null) {
                    // The broadcast carries the deleted announcement as JSON, so receivers
                    // registered for this action can update their state.
                    Intent intent = new Intent("com.dalrador.announcement.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(announcement));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    // Respond data to activity result
                    if (getLifecycleActivity() != null) {
                        // The caller gets the raw server response and action_type "delete".
                        // Finishing then closes this screen, because the announcement is gone.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("data", rawResponse);
                        resultIntent.putExtra("action_type", "delete");
                        getLifecycleActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getLifecycleActivity().finish();
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String rawErrorResponse) {
                // The snackbar is anchored to the title view and is skipped if the fragment has
                // already lost its context.
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeAnnouncementDeleteErrorOccurredSnackbar(getContext(), mTitleTextView);
                }
            }

            // Nothing runs here after a failure, so the error snackbar is the only feedback.
            @Override
            protected void onFailureCompletion() {
            }
        });
    }
}
