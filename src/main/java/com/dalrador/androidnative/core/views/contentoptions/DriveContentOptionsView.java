/*
 * Builds the option rows for a drive file or folder inside a content options dialog fragment. The
 * item is deserialized from the "content" JSON param, and DriveContentOptionsUtils decides which
 * of rename, privacy toggle and delete appear. Each row opens a dialog or posts a request, and the
 * endpoint depends on whether the item has a group, only an author, or neither. On success the
 * host activity, cast to DriveActivity, is told of the change and the fragment is dismissed. On
 * failure a toast shows, the server text is reported through RavenUtils, and onFailureCompletion
 * dismisses the fragment. mData is changed in place (isPublic, name) before it is handed to the
 * activity.
 */
package com.dalrador.androidnative.core.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.DriveFolderNameDialogListener;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DriveContentOptionsUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;
import com.dalrador.androidnative.core.views.DriveFolderNameDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

@SuppressWarnings("ConstantConditions")
public class DriveContentOptionsView extends ContentOptionsView {

    private ContentOptionsDialogFragment mFragment;
    /**
     * Request callbacks reach the activity only through this weak reference, so they skip the
     * activity update once the activity has been collected.
     */
    private WeakReference<FragmentActivity> mActivity;
    private HashMap<String, Object> mParams;
    private DriveFile mData;
    /**
     * Holds the name last submitted from the rename dialog, with the file extension appended where
     * needed. It is copied into mData.name only after the server accepts it.
     */
    public String mTitle;

    public DriveContentOptionsView(ContentOptionsDialogFragment fragment,
                                   HashMap<String, Object> params)
    {
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * With this constructor there is no fragment, params or data, and no option rows are built.
     */
    public DriveContentOptionsView(Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // The activity is captured once, when the rows are built, not when a request completes.
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());
        // Without a "content" entry, mData stays null and is passed to DriveContentOptionsUtils as
        // null.
        if (mParams != null && mParams.containsKey("content")) {
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), DriveFile.class);
        }
        createOptionViews();
    }

    /**
     * Adds one ContentOptionView per option, in the order the list gives them. A type of exactly
     * "file" selects the file wording, and any other type gets the folder wording.
     */
    private void createOptionViews() {

        List<DriveContentOptionsUtils.DriveContentOptions> options =
                DriveContentOptionsUtils.getContentOptions(mData);

        for (DriveContentOptionsUtils.DriveContentOptions option : options) {
            switch (option) {
                case RENAME:
                    ContentOptionView rename = new ContentOptionView(mFragment.getContext());
                    if (mData.type.equals("file")) {
                        rename.setTitle(getContext().getString(R.string.drive__drive_list__rename_file__button_title));
                    }
                    else {
                        rename.setTitle(getContext().getString(R.string.drive__drive_list__rename_folder__button_title));
                    }
                    rename.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRenameFileDialog();
                        }
                    });
                    addView(rename);
                    break;
                case PRIVATE_PUBLIC:
                    ContentOptionView togglePrivacy = new ContentOptionView(mFragment.getContext());
                    // The title names the action a tap performs, so a public item shows the "make
                    // private" title.
                    if (mData.isPublic) {
                        togglePrivacy.setTitle(getContext().getString(R.string.drive__drive_list__toggle_private__button_title));
                    }
                    else {
                        togglePrivacy.setTitle(getContext().getString(R.string.drive__drive_list__toggle_public__button_title));
                    }
                    togglePrivacy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            togglePrivacy();
                        }
                    });
                    addView(togglePrivacy);
                    break;
                case DELETE:
                    ContentOptionView delete = new ContentOptionView(mFragment.getContext());
                    if (mData.type.equals("file")) {
                        delete.setTitle(getResources().getString(R.string.drive__drive_list__delete_file__button_title));
                    }
                    else {
                        delete.setTitle(getResources().getString(R.string.drive__drive_list__delete_folder__button_title));
                    }
                    delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDeleteConfirmation();
                        }
                    });
                    addView(delete);
                    break;
            }
        }
    }

    /**
     * Picks the endpoint and key for the deletion. Files are identified by key under "file_key"
     * and folders by id under "folder_key". For example, a file in group 7 posts to
     * deleteGroupFile(7), a folder with an author but no group posts to deleteFolder(), and an
     * item with neither author nor group uses the community endpoints.
     */
    private void deleteFileFolder() {
        String url;
        Map<String, Object> data = new HashMap<>();
        if (mData.author != null || mData.group != null) {
            // Group takes precedence: an item with both an author and a group uses the group
            // endpoints.
            if (mData.group != null) {
                if (mData.type.equals("file")) {
                    url = Endpoints.Companion.deleteGroupFile(mData.group.id);
                    data.put("file_key", mData.key);
                }
                else {
                    url = Endpoints.Companion.deleteGroupFolder(mData.group.id);
                    data.put("folder_key", mData.id);
                }
            }
            else {
                if (mData.type.equals("file")) {
                    url = Endpoints.Companion.deleteFile();
                    data.put("file_key", mData.key);
                }
                else {
                    url = Endpoints.Companion.deleteFolder();
                    data.put("folder_key", mData.id);
                }
            }
        }
        else {
            if (mData.type.equals("file")) {
                url = Endpoints.Companion.deleteCommunityFile();
                data.put("file_key", mData.key);
            }
            else {
                url = Endpoints.Companion.deleteCommunityFolder();
                data.put("folder_key", mData.id);
            }
        }
        Request.post(getContext(), url, data, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseData) {
                // If the activity has been collected, neither the activity update nor the dismiss
                // runs on success.
                FragmentActivity activity = mActivity.get();
                if (activity != null) {
                    ((DriveActivity) activity).handleFileDeleted(mData.id);
                    mFragment.dismiss();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorData) {

                String toastMessage;
                if (mData.type.equals("file")) {
                    toastMessage = getResources().getString(R.string.drive__drive_list__delete_file__error_message);
                }
                else {
                    toastMessage = getResources().getString(R.string.drive__drive_list__delete_folder__error_message);
                }
                Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorData);
                RavenUtils.reportError(new Exception("There was an error deleting the drive file."),
                        extra);
            }

            @Override
            protected void onFailureCompletion() {
                // Closes the options dialog on the failure path, after the toast and report.
                mFragment.dismiss();
            }
        });
    }

    /**
     * Sends only the item's key, when present, and no target state. The endpoint depends only on
     * whether the item has a group, with no separate community branch as in delete and rename.
     */
    private void togglePrivacy() {
        String url;
        Map<String, Object> data = new HashMap<>();
        if (mData.key != null) {
            data.put("file_key", mData.key);
        }
        if (mData.group != null) {
            url = Endpoints.Companion.toggleGroupFilePrivacy(mData.group.id);
        }
        else {
            url = Endpoints.Companion.toggleFilePrivacy();
        }
        Request.post(getContext(), url, data, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseData) {
                // The local flag flips only after the server succeeds, so the DriveFile passed to
                // handleFilePrivacyChanged carries the new state.
                if (mData.isPublic) {
                    mData.isPublic = false;
                }
                else {
                    mData.isPublic = true;
                }

                FragmentActivity activity = mActivity.get();
                if (activity != null) {
                    mFragment.dismiss();
                    ((DriveActivity) activity).handleFilePrivacyChanged(mData);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorData) {

                String toastMessage;
                // On failure isPublic is unchanged, so it still reflects the state being left. A
                // public item therefore gets the "make private" error message.
                if (mData.isPublic) {
                    // Set file as private
                    if (mData.type.equals("file")) {
                        toastMessage = getResources().getString(R.string.drive__drive_list__toggle_file_private__error_message);
                    }
                    else {
                        toastMessage = getResources().getString(R.string.drive__drive_list__toggle_folder_private__error_message);
                    }
                }
                else {
                    // Set file as public
                    if (mData.type.equals("file")) {
                        toastMessage = getResources().getString(R.string.drive__drive_list__toggle_file_public__error_message);
                    }
                    else {
                        toastMessage = getResources().getString(R.string.drive__drive_list__toggle_folder_public__error_message);
                    }
                }
                Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorData);
                RavenUtils.reportError(new Exception("There was an error toggling the drive file's privacy."),
                        extra);
            }

            @Override
            protected void onFailureCompletion() {
                mFragment.dismiss();
            }
        });
    }

    /**
     * Pre-fills the dialog with the full name. The extension is appended only when it is non-empty
     * and not already there: name "report" with ext ".pdf" shows "report.pdf", while "report.pdf"
     * is shown unchanged.
     */
    private void showRenameFileDialog() {
        DriveFolderNameDialog dialog = new DriveFolderNameDialog(getContext());
        if (mData.type.equals("file")) {
            dialog.setTitle(getContext().getResources().getString(R.string.drive__drive_list__rename_file__button_title));
            dialog.setHintText(getContext().getResources().getString(R.string.drive__drive_list__rename_file__filename_placeholder));
        }
        else {
            dialog.setTitle(getContext().getResources().getString(R.string.drive__drive_list__rename_folder__button_title));
            dialog.setHintText(getContext().getResources().getString(R.string.drive__drive_list__rename_file__folder_name_placeholder));
        }
        String currentName = mData.name;
        if (mData.ext != null && mData.ext.length() > 0
                && !mData.name.endsWith(mData.ext))
        {
            currentName += mData.ext;
        }
        dialog.setText(currentName);
        dialog.setAffirmativeCallback(new DriveFolderNameDialogListener() {
            @Override
            public void onAffirmativeCallback(String name) {

                // For files, the extension is restored if the user dropped it: typing "summary"
                // for a ".pdf" file sends "summary.pdf". Folders always use the typed text as-is.
                if (mData.type.equals("file") && mData.ext != null && !name.endsWith(mData.ext)) {
                    mTitle = name + mData.ext;
                }
                else {
                    mTitle = name;
                }
                Map<String, Object> renamingData = new HashMap<>();
                // An empty name is left out of the request, which is then still posted with only
                // the key.
                if (mTitle != null && !mTitle.isEmpty()) {
                    renamingData.put("name", mTitle);
                }
                // A file whose key is null falls back to being identified by its id under
                // "folder_key".
                if (mData.type.equals("file") && mData.key != null) {
                    renamingData.put("file_key", mData.key);
                }
                else {
                    renamingData.put("folder_key", mData.id);
                }
                String url;
                if (mData.type.equals("file")) {
                    // The community rename endpoint exists only for files. A folder without a
                    // group goes to renameFolder() whether or not it has an author.
                    if (mData.author == null && mData.group == null) {
                        url = Endpoints.Companion.renameCommunityFile();
                    }
                    else if (mData.group != null) {
                        url = Endpoints.Companion.renameGroupFile(mData.group.id);
                    }
                    else {
                        url = Endpoints.Companion.renameFile();
                    }
                }
                else {
                    if (mData.group != null) {
                        url = Endpoints.Companion.renameGroupFolder(mData.group.id);
                    }
                    else {
                        url = Endpoints.Companion.renameFolder();
                    }
                }

                Request.post(getContext(), url, renamingData, new CustomHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseData) {
                        // mTitle is applied to the local model only once the server has accepted
                        // the rename.
                        mData.name = mTitle;
                        FragmentActivity activity = mActivity.get();
                        if (activity != null) {
                            mFragment.dismiss();
                            ((DriveActivity) activity).handleFileRenamed(mData);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String errorData) {

                        String toastMessage;
                        if (mData.type.equals("file")) {
                            toastMessage = getResources().getString(R.string.drive__drive_list__rename_file__error_message);
                        }
                        else {
                            toastMessage = getResources().getString(R.string.drive__drive_list__rename_folder__error_message);
                        }
                        Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();

                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("server_error", errorData);
                        RavenUtils.reportError(new Exception("There was an error renaming the drive file."),
                                extra);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mFragment.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    // Delete confirmation
    private void showDeleteConfirmation() {
        String title;
        String message;
        if (mData.type.equals("file")) {
            title = getResources().getString(R.string.drive__drive_list__delete_file__confirmation_title);
            message = getResources().getString(R.string.drive__drive_list__delete_file__confirmation_message);
        }
        else {
            title = getResources().getString(R.string.drive__drive_list__delete_folder__confirmation_title);
            message = getResources().getString(R.string.drive__drive_list__delete_folder__confirm_message);
        }
        // The delete request is sent only from the positive button. Cancel just closes this alert
        // and leaves the options dialog open.
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.action_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                deleteFileFolder();
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
