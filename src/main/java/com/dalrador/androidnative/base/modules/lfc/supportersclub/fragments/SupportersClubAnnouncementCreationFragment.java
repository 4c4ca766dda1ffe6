/*
 * Lets a group admin write an announcement's title and description and post it, creating a new
 * announcement or updating an existing one depending on whether one was passed in. The group and
 * announcement arrive as Gson JSON strings in the fragment arguments, are parsed in onCreate, and
 * are handed to an activity-scoped view model whose LiveData fills the two text fields and raises
 * snackbars. The save menu item, inflated only for group admins, validates the trimmed text and
 * posts it to the create or update endpoint. On success the raw response body is sent as a local
 * broadcast and as the activity result, and then the activity finishes. Pressing back asks for
 * confirmation when either field holds text.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubAnnouncementCreationViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.base.util.AnnouncementCreateUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.MenuUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.Map;

import okhttp3.Headers;

public class SupportersClubAnnouncementCreationFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {

    public static final String TAG = SupportersClubAnnouncementCreationFragment.class.getSimpleName();

    /**
     * Parsed from the "group" argument; a null group means no save menu is shown, because
     * isGroupAdmin needs it.
     */
    private Group mGroup;
    /**
     * Parsed from the "data" argument; null selects create mode in onSaveMenuSelected, non-null
     * selects update mode.
     */
    private Announcement mAnnouncement;

    private boolean mFirstStart = true;

    /**
     * Comes from a ViewModelProvider keyed on the activity, so the same instance outlives this
     * fragment's view and is reused while the activity lives.
     */
    protected SupportersClubAnnouncementCreationViewModel mViewModel;

    private EditText mTitleEditText;
    private EditText mDescriptionEditText;
    /**
     * Anchor view for every snackbar this fragment shows; it is assigned the title field in
     * onCreateView.
     */
    private View mParentView;
    private OverlayLoader mOverlayLoader;

    /**
     * Set only when onCreateOptionsMenu inflates the admin menu; otherwise it stays null.
     */
    protected MenuItem mSaveButton;

    /**
     * Builds arguments with only the "group" key, so a fragment started this way has no "data" and
     * opens in create mode.
     */
    public static Bundle createInitializeBundle(Group group) {
        Log.d(TAG, "newInstance: " + group);

        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(group));

        return bundle;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static SupportersClubAnnouncementCreationFragment newInstance(Group group, Announcement dataModel) {
        Log.d(TAG, "newInstance: " + group);
        Log.d(TAG, "newInstance: " + dataModel);

        SupportersClubAnnouncementCreationFragment fragment = new SupportersClubAnnouncementCreationFragment();
        Bundle args = new Bundle();
        // Both objects travel as JSON strings; a null announcement is written by Gson as JSON
        // null, which parses back to null and gives create mode.
        args.putString("group", Dalrador.mGson.toJson(group));
        args.putString("data", Dalrador.mGson.toJson(dataModel));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both models stay null, so isGroupAdmin is false and no save item
        // appears.
        if (getArguments() != null) {
            String groupDataString = getArguments().getString("group");
            if(groupDataString != null) {
                mGroup = Dalrador.mGson.fromJson(groupDataString, Group.class);
            }

            String annoucnementString = getArguments().getString("data");
            if(groupDataString != null) {
                mAnnouncement = Dalrador.mGson.fromJson(annoucnementString, Announcement.class);
            }
        }

        // Needed for the framework to call onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_supporters_club_announcement_creation, container, false);

        mTitleEditText = fragmentView.findViewById(R.id.supporters_club_announcement_creation_title_edit_text);
        mDescriptionEditText = fragmentView.findViewById(R.id.supporters_club_announcement_creation_description_edit_text);
        // Snackbars are anchored to the title field.
        mParentView = mTitleEditText;

        mOverlayLoader = fragmentView.findViewById(R.id.supporters_club_announcement_creation_overlay_loader);

        // Runs after the edit texts are found because the observers write into them, and after
        // onCreate because setData reads the parsed models.
        initObservers();
        if (getLifecycleActivity() != null) {
            // Rebuilds the options menu so the admin-only save item reflects the group parsed in
            // onCreate.
            getLifecycleActivity().invalidateOptionsMenu();
        }
        return fragmentView;
    }

    private void getData() {

    }

    private void initObservers() {
        // With no activity, mViewModel stays null and onStart skips the view model call.
        if(getLifecycleActivity() == null) return;
        // View model
        mViewModel = new ViewModelProvider(getLifecycleActivity()).get(SupportersClubAnnouncementCreationViewModel.class);
        // Passes the parsed models on every view creation, so the view model sees the current
        // arguments.
        mViewModel.setData(mGroup, mAnnouncement);

        // Observers use the activity as lifecycle owner, so they follow the activity's lifecycle
        // rather than this fragment's view.
        mViewModel.getDescriptionText().observe(getLifecycleActivity(), descriptionText -> {
            mDescriptionEditText.setText(descriptionText);
        });

        mViewModel.getTitleText().observe(getLifecycleActivity(), titleText -> {
            mTitleEditText.setText(titleText);
        });

        mViewModel.makeAnnouncementPostedSnackbar().observe(getLifecycleActivity(), dataModel -> {
            // Skips the snackbar when the fragment has no context or the anchor view is not set
            // yet.
            if(getContext() == null || mParentView == null) return;
            SupportersClubSnackbarUtils.makeAnnouncementCreateAnnouncementPostedSnackbar(getContext(), mParentView);
        });

        mViewModel.makeErrorOccurredSnackbar().observe(getLifecycleActivity(), dataModel -> {
            if(getContext() == null || mParentView == null) return;
            SupportersClubSnackbarUtils.makeAnnouncementCreateErrorOccurredSnackbar(getContext(), mParentView);
        });

        mViewModel.makeMustHaveTitleSnackbar().observe(getLifecycleActivity(), dataModel -> {
            if(getContext() == null || mParentView == null) return;
            SupportersClubSnackbarUtils.makeAnnouncementCreateMustHaveTitleSnackbar(getContext(), mParentView);
        });

        mViewModel.makeMustHaveDescriptionSnackbar().observe(getLifecycleActivity(), dataModel -> {
            if(getContext() == null || mParentView == null) return;
            SupportersClubSnackbarUtils.makeAnnouncementCreateMustHaveDescriptionSnackbar(getContext(), mParentView);
        });
    }

    private void makeLeaveAlertDialog() {
        AlertDialogsHelper.createAnnouncementCreationLeavePageAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                DLog.d(TAG, "onConfirm: ");

            }
        });
    }

    private void updateAnnouncement(Map<String, Object> params) {

        // The loader is hidden only in onFailureCompletion; on success the activity finishes
        // instead.
        mOverlayLoader.show();
        // Needs both ids, so it is reached only when mAnnouncement is non-null; mGroup is non-null
        // because the save item exists only when isGroupAdmin holds.
        String endpoint = Endpoints.Companion.updateGroupAnnouncement(mGroup.id, mAnnouncement.id);
        Request.post(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "updateAnnouncement: onSuccess: " + statusCode);
                DLog.logLongResponse(response, TAG);

                if (getLifecycleActivity() != null) {
                    // Notify local broadcast receivers
                    Intent localReceivedIntent = new Intent("com.dalrador.announcement.updated");
                    // The raw response body is forwarded unparsed under the "data" key.
                    localReceivedIntent.putExtra("data", response); // Announcement data
                    LocalBroadcastManager.getInstance(getLifecycleActivity()).sendBroadcast(localReceivedIntent);
                    // Notify calling activity (onActivityResult)
                    Intent activityResultIntent = new Intent();
                    activityResultIntent.putExtra("data", response); // Announcement data
                    // setResult must run before finish so the caller's onActivityResult receives
                    // RESULT_OK with the response.
                    getLifecycleActivity().setResult(Activity.RESULT_OK, activityResultIntent);

                    // Close activity
                    getLifecycleActivity().finish();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "updateAnnouncement: onFailure: " + statusCode);
                DLog.logLongResponse(response, TAG);

                if (getContext() != null) {
                    // Failures stay on the page with an edit-specific error snackbar, leaving the
                    // typed text in place for a retry.
                    SupportersClubSnackbarUtils.makeAnnouncementEditErrorSnackbar(getContext(), mParentView);
                }
            }

            @Override
            protected void onFailureCompletion() {
                // Hides the loader so the user can press save again.
                mOverlayLoader.hide();
            }
        });
    }

    private void createAnnouncement(Map<String, Object> params) {

        mOverlayLoader.show();
        // Only the group id is needed, since the server assigns the new announcement's id.
        String endpoint = Endpoints.Companion.createGroupAnnouncement(mGroup.id);
        Request.post(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "onSuccess: " + statusCode);
                DLog.logLongResponse(response, TAG);

                if (getLifecycleActivity() != null) {
                    // Notify local broadcast receivers
                    Intent localReceivedIntent = new Intent("com.dalrador.announcement.created");
                    localReceivedIntent.putExtra("data", response); // Announcement data
                    LocalBroadcastManager.getInstance(getLifecycleActivity()).sendBroadcast(localReceivedIntent);
                    // Notify calling activity (onActivityResult)
                    Intent activityResultIntent = new Intent();
                    activityResultIntent.putExtra("data", response); // Announcement data
                    getLifecycleActivity().setResult(Activity.RESULT_OK, activityResultIntent);

                    // Close activity
                    getLifecycleActivity().finish();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.d(TAG, "onFailure: " + statusCode);
                DLog.logLongResponse(response, TAG);

                if (getContext() != null) {
                    // Uses the create error snackbar; update failures use a different one.
                    SupportersClubSnackbarUtils.makeAnnouncementCreateErrorOccurredSnackbar(getContext(), mParentView);
                }
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {

    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // Always reports false, and the setter above ignores its argument, so this value never
        // changes.
        return false;
    }

    @Override
    public void initialize() {
        // Only sets the flag; all data loading happens in onCreate.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__announcements_creation_fragment__default_window_title;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forwarded only when initObservers obtained a view model.
        if(mViewModel != null) mViewModel.OnStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If a group admin, set up announcement creation window save button
        if (isGroupAdmin()) {
            // Non-admins get no menu from this fragment, so they cannot save.
            inflater.inflate(R.menu.menu_supporters_club_announcement_creation_fragment, menu);
        }

        // Set active icon colors
        if (isGroupAdmin()) {
            // The item exists only after the inflate above, so this lookup sits under the same
            // admin check.
            MenuItem menuItem = menu.findItem(R.id.menu_supporters_club_announcement_creation_save_menu_item);
            menuItem.setVisible(true);
            mSaveButton = menuItem;
            MenuUtils.setMenuItemColor(mSaveButton, getResources().getColor(R.color.active_toolbar_item));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item is still passed to super, and super's result is returned.
        if (item.getItemId() == R.id.menu_supporters_club_announcement_creation_save_menu_item) {
            onSaveMenuSelected();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onSaveMenuSelected() {
        // Hiding the keyboard and finishing later need an activity, so nothing happens without
        // one.
        if (getLifecycleActivity() == null) return;

        // The keyboard is hidden before validation, whether or not the save goes ahead.
        DeviceUtils.hideKeyboard(getLifecycleActivity(), mTitleEditText);

        String title;
        String description;

        try {

            // Text is trimmed before checking; for example "  Match day  " becomes "Match day",
            // while "   " has length 0 and shows the title snackbar without sending a request.
            if (mTitleEditText.getText().toString().trim().length() > 0) {
                title = mTitleEditText.getText().toString().trim();
            } else {
                SupportersClubSnackbarUtils.makeAnnouncementCreateMustHaveTitleSnackbar(getContext(), mParentView);
                return;
            }

            // The title is checked first, so when both fields are blank only the title snackbar
            // appears.
            if (mDescriptionEditText.getText().toString().trim().length() > 0) {
                description = mDescriptionEditText.getText().toString().trim();
            } else {
                SupportersClubSnackbarUtils.makeAnnouncementCreateMustHaveDescriptionSnackbar(getContext(), mParentView);
                return;
            }

        } catch(Exception e) {
            // Any exception while reading the fields ends the save silently, with no request sent.
            return;
        }

        // The same trimmed title and description build the parameters in both modes; only the
        // endpoint and the broadcast action differ.
        if (mAnnouncement == null) {
            // Create announcement
            createAnnouncement(AnnouncementCreateUtils.createRequestParamsMap(title, description));
        } else {
            // Update announcement
            updateAnnouncement(AnnouncementCreateUtils.createRequestParamsMap(title, description));
        }
    }

    private boolean isGroupAdmin() {
        // True only when the group, its membership and the admin flag are all present and set.
        return mGroup != null && mGroup.membership != null && mGroup.membership.isAdmin;
    }

    @Override
    public void handleBackButtonPressed() {
        // Confirm leaving page alert if any fields are dirty
        if ((mTitleEditText != null && mTitleEditText.getText() != null && mTitleEditText.getText().length() > 0)
                || (mDescriptionEditText != null && mDescriptionEditText.getText() != null && mDescriptionEditText.getText().length() > 0)) {
            // The check uses the untrimmed length, so whitespace alone still counts as typed text;
            // confirming the dialog finishes the activity.
            AlertDialogsHelper.createAnnouncementCreationLeavePageAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (getLifecycleActivity() != null) {
                        getLifecycleActivity().finish();
                    }
                }
            });
        } else {
            // With both fields empty the activity finishes at once, without a dialog.
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().finish();
            }
        }
    }
}
