/*
 * Shows one drive's listing and lets the user move through its folders, upload media and create
 * folders. The launch extras set the group, community and member fields once in onCreate, and
 * those fields pick every endpoint, with the group first, then the community, then the member,
 * then the user's own drive. mFolderStack is the navigation state: its top supplies the folder_key
 * for listing, uploading and creating, and the toolbar title. Pushing onto it or popping from it
 * is always followed by refresh. Uploads start from a permission check, go through the gallery or
 * camera via onActivityResult, and end in uploadFiles. A shared counter there delays the reload
 * until every request has answered. The public callbacks edit mFiles in place and notify the
 * adapter of only the rows that changed.
 */
package com.dalrador.androidnative.core.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.DriveRecyclerAdapter;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.contentoptions.DriveActivityContentOptionsView;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.DriveFolderNameDialogListener;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.DriveResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.DriveFolderNameDialog;
import com.dalrador.androidnative.core.views.contentoptions.UploadFileContentOptionsView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Lists one drive: the user's own, another member's, a group's or the community's. Folders open in
 * place and back steps out of them again. In select mode a file tap returns that file to the caller
 * as JSON in the "data" extra.
 */
public class DriveActivity extends BaseDalradorActivity implements RecyclerLayoutListener {

    // region Statics

    private static final String KEY_SELECT_MODE = "select_mode";
    private static final String KEY_MEMBERSHIP_ID = "membership_id";
    /**
     * The group travels as a Gson JSON string and is added only when a group is given, so its
     * presence marks a group drive.
     */
    private static final String KEY_GROUP = "group";
    private static final String KEY_IS_COMMUNITY = "is_community";

    /**
     * Codes for permission requests, matched only in onRequestPermissionsResult. They are separate
     * from the RequestCodes values used for activity results.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    // endregion Statics

    // region Vars

    private boolean mIsSelectMode;
    /**
     * -1 means no particular member and selects the user's own drive.
     */
    private int mMembershipId;
    private Group mGroup;
    private boolean mIsCommunity;

    private RecyclerLayout mRecyclerLayout;
    private DriveRecyclerAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so each change here is followed by a notify
     * call on mAdapter.
     */
    private final ArrayList<DriveFile> mFiles = new ArrayList<>();

    /**
     * The open folders, innermost first; empty at the top level of the drive.
     */
    private final ArrayDeque<DriveFile> mFolderStack = new ArrayDeque<>();

    /**
     * Set each time the camera opens; used as the photo's location when the camera result carries
     * no data URI.
     */
    private Uri mTempCameraUri;
    /**
     * Requests sent but not yet answered, across all batches; a new batch adds to it rather than
     * resetting it.
     */
    private int mPendingUploads = 0;

    // endregion Vars

    // region Constructors

    /**
     * A membership id of -1 means no particular member. The drive shown is the group's when a group
     * is given, otherwise the community's when isCommunity is set, otherwise that member's, and
     * otherwise the user's own.
     */
    public static Intent newIntent(Context context, boolean isSelectMode, int membershipId, Group group, boolean isCommunity) {
        // Both group and isCommunity are stored; getFilesEndpoint and the other endpoint choices
        // give the group precedence when both are set.
        Intent intent = new Intent(context, DriveActivity.class);
        intent.putExtra(KEY_SELECT_MODE, isSelectMode);
        intent.putExtra(KEY_MEMBERSHIP_ID, membershipId);
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        intent.putExtra(KEY_IS_COMMUNITY, isCommunity);
        return intent;
    }

    // endregion Constructors

    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);
        Toolbar toolbar = findViewById(R.id.toolbar_drive_activity);
        setSupportActionBar(toolbar);

        // The defaults match newIntent's meanings, so a missing membership id means the user's own
        // drive.
        mIsSelectMode = getIntent().getBooleanExtra(KEY_SELECT_MODE, false);
        mMembershipId = getIntent().getIntExtra(KEY_MEMBERSHIP_ID, -1);
        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }
        mIsCommunity = getIntent().getBooleanExtra(KEY_IS_COMMUNITY, false);

        // The extras must be read first, because initViews passes mGroup and mIsCommunity to the
        // adapter and to canWriteDrive. initViews must run before getData, which uses
        // mRecyclerLayout and mAdapter.
        initViews();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the open folder first and closes the screen only at the top level.
        if (!mFolderStack.isEmpty()) {
            // Pops the innermost folder; refresh then shows the parent folder's title and reloads
            // its contents.
            mFolderStack.pop();
            refresh();
        } else {
            super.onBackPressed();
        }
    }

    // endregion Life Cycle

    // region Inits

    private void initViews() {
        mRecyclerLayout = findViewById(R.id.drive_activity_recycler_layout);
        mRecyclerLayout.setShouldMonitorScrollEvents(false);
        mRecyclerLayout.setNoContentTitleText(getString(R.string.drive_activity__no_content_title));
        mRecyclerLayout.setNoContentMessageText(getString(R.string.drive_activity__no_content_message));
        mRecyclerLayout.hideNoContentViewActionButton();
        mRecyclerLayout.setListener(this);

        // The adapter receives the drive's kind as well as the list.
        mAdapter = new DriveRecyclerAdapter(mFiles, mGroup, mIsCommunity);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);

        ImageView addIcon = findViewById(R.id.drive_activity_add_icon);
        // The add button appears only outside select mode and only when the drive is writable; it
        // is decided once, at creation.
        if (!mIsSelectMode && canWriteDrive()) {
            addIcon.setVisibility(View.VISIBLE);
            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDriveOptions();
                }
            });
        } else {
            addIcon.setVisibility(View.GONE);
        }

        renderTitle();
    }

    private void renderTitle() {
        if (mFolderStack.isEmpty()) {
            setTitle(R.string.drive_activity__title);
        } else {
            // Inside a folder the title is the name of the innermost open folder.
            setTitle(mFolderStack.peek().name);
        }
    }

    // endregion Inits

    // region Dalrador Networks

    private void getData() {
        mRecyclerLayout.setLoadingData(true);
        mRecyclerLayout.showLoader();

        Map<String, Object> params = new HashMap<>();
        if (!mFolderStack.isEmpty()) {
            // The id of the innermost folder; with no folder open the key is left out and the top
            // level is listed.
            params.put("folder_key", mFolderStack.peek().id);
        }

        final String endpoint = getFilesEndpoint();
        Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Gson can return null, or a response without data. Either case leaves an empty
                // list, which then shows the no-content view.
                DriveResponse driveResponse = Dalrador.mGson.fromJson(response, DriveResponse.class);
                // Each load replaces the whole list, so rows from the previous folder never
                // remain.
                mFiles.clear();
                if (driveResponse != null && driveResponse.data != null) {
                    mFiles.addAll(driveResponse.data);
                }
                mAdapter.notifyDataSetChanged();

                mRecyclerLayout.setLoadingData(false);
                mRecyclerLayout.hideLoader();
                updateNoContentView();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Loader and no-content state are not reset here; onFailureCompletion does that.
                DLog.e("Error getting drive files from " + endpoint + ": " + errorResponse);
                Toast.makeText(DriveActivity.this, R.string.drive_activity__load_error_message, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error getting the drive files."), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Without this the loader would stay up after a failed load, and the list would
                // keep showing the previous folder's rows.
                mRecyclerLayout.setLoadingData(false);
                mRecyclerLayout.hideLoader();
                updateNoContentView();
            }
        });
    }

    private void createFolder(String name) {
        // Only the loader is shown. On success, refresh reloads and getData hides the loader
        // again.
        mRecyclerLayout.showLoader();

        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        if (!mFolderStack.isEmpty()) {
            // The new folder is created inside the folder currently open.
            params.put("folder_key", mFolderStack.peek().id);
        }

        String endpoint;
        // Unlike listing, there is no per-member endpoint here; any drive that is neither a
        // group's nor the community's uses the user's own endpoint.
        if (mGroup != null) {
            endpoint = Endpoints.Companion.createGroupFolder(mGroup.id);
        } else if (mIsCommunity) {
            endpoint = Endpoints.Companion.createCommunityFolder();
        } else {
            endpoint = Endpoints.Companion.createFolder();
        }

        Request.post(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Reloads the current folder so the new folder shows up.
                refresh();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                Toast.makeText(DriveActivity.this, R.string.drive_activity__create_folder_error_message, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error creating the drive folder."), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Only failures hide the loader here; the success path relies on refresh.
                mRecyclerLayout.hideLoader();
            }
        });
    }

    /**
     * Each file goes in its own request; the list reloads once every request has answered.
     */
    private void uploadFiles(List<Uri> uris) {
        // An empty list returns before the loader and counter are touched, so nothing waits on
        // answers that will never come.
        if (uris.isEmpty()) {
            return;
        }
        mRecyclerLayout.showLoader();
        // For example, with 3 still pending and 2 new files the count becomes 5, and the list
        // reloads only after all five have answered.
        mPendingUploads += uris.size();

        String endpoint;
        if (mGroup != null) {
            endpoint = Endpoints.Companion.uploadGroupDriveFile(mGroup.id);
        } else if (mIsCommunity) {
            endpoint = Endpoints.Companion.uploadCommunityDriveFile();
        } else {
            endpoint = Endpoints.Companion.uploadDriveFile();
        }

        // One handler serves every request in the batch. Each answer that reaches onSuccess or
        // onFailureCompletion counts once against mPendingUploads.
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                onUploadAnswered();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                Toast.makeText(DriveActivity.this, R.string.drive_activity__upload_error_message, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error uploading the drive file."), extra);
            }

            @Override
            protected void onFailureCompletion() {
                onUploadAnswered();
            }
        };

        for (Uri uri : uris) {
            Map<String, Object> params = new HashMap<>();
            params.put("file", new MediaUpload(this, uri));
            // The folder key is taken when each request is sent, so the uploads go to the folder
            // open at that moment.
            if (!mFolderStack.isEmpty()) {
                params.put("folder_key", mFolderStack.peek().id);
            }
            Request.post(this, endpoint, params, handler);
        }
    }

    private void onUploadAnswered() {
        // For example, with a count of 2 the first answer leaves 1 and does nothing; the second
        // reaches 0 and reloads.
        mPendingUploads--;
        if (mPendingUploads <= 0) {
            // Clamped so that an extra answer cannot push the count below zero and throw off the
            // next batch.
            mPendingUploads = 0;
            refresh();
        }
    }

    // endregion Dalrador Networks

    // region RecyclerLayoutListener

    @Override
    public void refresh() {
        // The title is set first, so the folder name changes at once while the contents are still
        // loading.
        renderTitle();
        getData();
    }

    /**
     * A drive listing comes in one response, so there is no next page.
     */
    @Override
    public void onNextPage() {
    }

    // endregion RecyclerLayoutListener

    // region Drive File Callbacks

    public boolean isDriveSelectMode() {
        return mIsSelectMode;
    }

    public void finishWithDriveFile(DriveFile driveFile) {
        Intent intent = new Intent();
        intent.putExtra("data", Dalrador.mGson.toJson(driveFile));
        // Ends the activity with RESULT_OK; the caller reads the file from the "data" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onFolderSelected(DriveFile folder) {
        // The chosen folder becomes the innermost one; refresh lists it and uses its name as the
        // title.
        mFolderStack.push(folder);
        refresh();
    }

    public void handleFileDeleted(int id) {
        for (int i = 0; i < mFiles.size(); i++) {
            // Matches on id alone and removes only the first match. An unknown id changes nothing,
            // but the no-content view is still checked afterwards.
            if (mFiles.get(i).id == id) {
                mFiles.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
        updateNoContentView();
    }

    public void handleFilePrivacyChanged(DriveFile driveFile) {
        replaceFile(driveFile);
    }

    public void handleFileRenamed(DriveFile driveFile) {
        replaceFile(driveFile);
    }

    private void replaceFile(DriveFile driveFile) {
        for (int i = 0; i < mFiles.size(); i++) {
            DriveFile file = mFiles.get(i);
            // Both id and type must match; a row whose type is null never matches, and then the
            // list is left unchanged.
            if (file.id == driveFile.id && file.type != null && file.type.equals(driveFile.type)) {
                mFiles.set(i, driveFile);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    // endregion Drive File Callbacks

    // region Upload And Create

    private void showDriveOptions() {
        final ContentOptionsDialogFragment fragment = ContentOptionsDialogFragment.newInstance();
        // The options view is added only once the fragment reports that it is initialised, which
        // the fragment's addView relies on.
        fragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
            @Override
            public void onInitializationComplete() {
                DriveActivityContentOptionsView optionsView =
                        new DriveActivityContentOptionsView(fragment, new HashMap<String, Object>());
                optionsView.setCanUploadFile(true);
                optionsView.setCanCreateFolder(true);
                optionsView.setSelectionChoiceInterface(new DriveActivityContentOptionsView.SelectionChoiceInterface() {
                    @Override
                    public void uploadFile() {
                        showUploadOptions();
                    }

                    @Override
                    public void createFolder() {
                        // Creating a folder opens the name dialog; the request goes out only after
                        // it is confirmed.
                        showCreateFolderDialog();
                    }
                });
                fragment.addView(optionsView);
            }
        });
        fragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    private void showUploadOptions() {
        final ContentOptionsDialogFragment fragment = ContentOptionsDialogFragment.newInstance();
        fragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
            @Override
            public void onInitializationComplete() {
                fragment.addView(new UploadFileContentOptionsView(fragment, new HashMap<String, Object>()));
            }
        });
        fragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    private void showCreateFolderDialog() {
        DriveFolderNameDialog dialog = new DriveFolderNameDialog(this);
        dialog.setHintText(getString(R.string.drive__drive_list__rename_file__folder_name_placeholder));
        dialog.setAffirmativeCallback(new DriveFolderNameDialogListener() {
            @Override
            public void onAffirmativeCallback(String folderName) {
                // The name is trimmed before it is sent, so surrounding spaces are dropped.
                createFolder(folderName.trim());
            }
        });
        dialog.show();
    }

    /**
     * Called from the upload options. Picking from the gallery needs read access to the device's
     * media; once granted, the gallery opens.
     */
    public void checkPermissionsForStorage() {
        // The read permissions MediaGalleryActivity reports for the arguments (true, true).
        String[] permissions = MediaGalleryActivity.getReadPermissions(true, true);
        if (hasPermissions(permissions)) {
            openGalleryForResult();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
        }
    }

    /**
     * Called from the upload options. Below Android Q the camera result is written through shared
     * storage, so that permission is asked for along with the camera.
     */
    public void checkPermissionsForCamera() {
        List<String> permissionsNeeded = new ArrayList<>();
        permissionsNeeded.add(Manifest.permission.CAMERA);
        // On Android 10 (Q) and above only the camera permission is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = permissionsNeeded.toArray(new String[0]);
        if (hasPermissions(permissions)) {
            openCameraForResult();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array counts as a denial, just like any single permission refused.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        // Requests started elsewhere reach default and are ignored here; the delegates have
        // already seen them through super.
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                if (allPermissionsGranted) {
                    openGalleryForResult();
                } else {
                    Toast.makeText(this, R.string.drive_activity__storage_permission_error_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_CAMERA:
                if (allPermissionsGranted) {
                    openCameraForResult();
                } else {
                    Toast.makeText(this, R.string.drive_activity__camera_permission_error_message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void openGalleryForResult() {
        // The gallery's result comes back to onActivityResult under SELECT_MEDIA.
        startActivityForResult(MediaGalleryActivity.newIntent(this, true, true, 0), RequestCodes.SELECT_MEDIA.getCode());
    }

    /**
     * Offers the photo camera and the video camera in one chooser. A photo is written into a new
     * MediaStore entry named after the current time, for example IMG_1700000000000; a video comes
     * back as the result's data URI.
     */
    private void openCameraForResult() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + new Date().getTime());
        // The MediaStore entry is created before the photo is taken, so the camera app can write
        // into it through EXTRA_OUTPUT.
        mTempCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempCameraUri);
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        Intent chooser = Intent.createChooser(photoIntent, getString(R.string.action_take_new_photo_or_video));
        // Adds video capture as a further choice beside the photo intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoIntent});
        startActivityForResult(chooser, RequestCodes.CREATE_MEDIA.getCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick uploads nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A request code that RequestCodes does not recognise gives null and is ignored.
        RequestCodes requestId = RequestCodes.fromInt(requestCode);
        if (requestId == null) {
            return;
        }

        switch (requestId) {
            case SELECT_MEDIA:
                if (data != null && data.hasExtra("data")) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // CursorMediaContent items instead of plain maps.
                    Type type = new TypeToken<ArrayList<CursorMediaContent>>() {
                    }.getType();
                    ArrayList<CursorMediaContent> media = Dalrador.mGson.fromJson(data.getStringExtra("data"), type);
                    List<Uri> uris = new ArrayList<>();
                    if (media != null) {
                        // Only each item's uri is uploaded; a null media list leads to an empty
                        // upload, which uploadFiles ignores.
                        for (CursorMediaContent content : media) {
                            uris.add(content.uri);
                        }
                    }
                    uploadFiles(uris);
                }
                break;
            case CREATE_MEDIA:
                List<Uri> uris = new ArrayList<>();
                // A result with its own data URI, such as a recorded video, wins; otherwise the
                // photo written to mTempCameraUri is uploaded.
                if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                } else if (mTempCameraUri != null) {
                    uris.add(mTempCameraUri);
                }
                uploadFiles(uris);
                break;
            default:
                break;
        }
    }

    // endregion Upload And Create

    // region Helper Methods

    private String getFilesEndpoint() {
        // The order sets precedence: a group beats the community flag, which beats a member id; -1
        // with neither means the user's own files.
        if (mGroup != null) {
            return Endpoints.Companion.getGroupFiles(mGroup.id);
        } else if (mIsCommunity) {
            return Endpoints.Companion.getCommunityFiles();
        } else if (mMembershipId != -1) {
            return Endpoints.Companion.getMemberFiles(mMembershipId);
        } else {
            return Endpoints.Companion.getFiles();
        }
    }

    /**
     * Uploading and creating folders follow the drive's owner: group members need the group's file
     * permission, the community drive needs the admin file permission, and a member's drive is
     * writable only by that member.
     */
    private boolean canWriteDrive() {
        // A group drive is writable with either the group's file permission or its admin file
        // permission; the user's overall membership is not consulted.
        if (mGroup != null) {
            return mGroup.membership != null && mGroup.membership.permissions != null
                    && (mGroup.membership.permissions.writeFile || mGroup.membership.permissions.writeAdminFile);
        }

        DalradorMembership membership = Dalrador.getMembership();
        // With no signed-in membership, or no permissions on it, nothing is writable.
        if (membership == null || membership.permissions == null) {
            return false;
        }

        if (mIsCommunity) {
            return membership.permissions.writeAdminFiles;
        }

        // For example, opening member 12's drive as the user whose membership id is 12 counts as
        // the user's own drive; opening member 12's drive as member 30 does not, whatever member
        // 30's permissions are.
        boolean isOwnDrive = mMembershipId == -1
                || (membership.membership != null && membership.membership.id == mMembershipId);
        return isOwnDrive && membership.permissions.writeFile;
    }

    private void updateNoContentView() {
        // Called after every load and deletion so the empty-state view follows the list.
        if (mFiles.isEmpty()) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }
    }

    // endregion Helper Methods
}
