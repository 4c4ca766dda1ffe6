package com.dalrador.androidnative.core.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.Callbacks;

/**
 * This class is responsible for prompting users to request permissions for microphone and camera
 * use. This class will return a status to the given Activity via a {@link Callbacks.DevicePermissionUtils}.
 */
public class DevicePermissionUtils {

    /**
     * These request codes are passed to requestPermissions, so the activity's result handler must
     * use the same values.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 1;
    public static final int MICROPHONE_PERMISSION_REQUEST = 2;

    private Context mContext;
    private Activity mActivity;
    private int mPermissionRequest;
    /**
     * Set only when the camera rationale is shown, so the microphone step does not show the shared
     * dialog a second time.
     */
    private boolean mCameraRationaleShown;
    private AlertDialog mRationaleDialog;
    private AlertDialog mPermissionRequiredDialog;

    public DevicePermissionUtils(Context context, Activity activity) {
        // Set activity for the particular instance of permissions request
        mContext = context;
        mActivity = activity;

        // One dialog serves both permissions; mPermissionRequest must be set before it is shown so
        // OK requests the right one.
        mRationaleDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.permission_camera_microphone_title)
                .setMessage(R.string.permission_camera_microphone_rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request the permission the rationale was shown for.
                        if (mPermissionRequest == CAMERA_PERMISSION_REQUEST) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.CAMERA},
                                    CAMERA_PERMISSION_REQUEST);
                        } else {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    MICROPHONE_PERMISSION_REQUEST);
                        }
                    }
                })
                .create();

        mPermissionRequiredDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.permission_camera_microphone_title)
                .setMessage(R.string.permission_camera_microphone_required_settings_prompt)
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings screen opens for the running app's own package.
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        intent.setData(uri);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close dialog
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Checks if there are permissions for user device camera and microphone.
     * If the user has not permitted all the permissions the user will
     * receive a prompt for every undermined and not permitted permissions
     * necessary for creating a stream.
     */
    public void checkCameraPermissions() {
        // Below API 23, permissions are granted at install, so only camera success is reported and
        // the microphone is never checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // If the SDK version is below 23 then its enough to just permit it when
            // the user first install the app.
            returnCameraSuccessResponse();
        } else {
            // Reset on every check so a rationale shown in an earlier run does not skip the
            // microphone rationale.
            mCameraRationaleShown = false;

            // There now is runtime permissions to be applied
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The permission for camera has been granted
                checkMicrophonePermissions();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.CAMERA)) {
                    // Provide an additional rationale to the user. This would happen if the user
                    // denied the request previously, but has chosen to not show ask again check box.
                    mCameraRationaleShown = true;
                    showRationalePrompt(CAMERA_PERMISSION_REQUEST);
                } else {
                    // The user has been explained and can now be prompted to request for permission.
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST);
                }
            }
        }
    }

    /**
     * Called after camera permission is granted, either from checkCameraPermissions or by the
     * caller once the camera request result arrives.
     */
    public void checkMicrophonePermissions() {
        // The permission for camera has been granted
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // The permission for both microphone and camera has been granted
            returnMicrophoneSuccessResponse();
        } else if (mCameraRationaleShown) {
            // The camera rationale has already been displayed, so the microphone
            // permission is requested directly.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MICROPHONE_PERMISSION_REQUEST);
        } else if (ActivityCompat
                .shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.RECORD_AUDIO)) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the request previously, but has chosen to not show ask again check box.
            showRationalePrompt(MICROPHONE_PERMISSION_REQUEST);
        } else {
            // The user has been explained and can now be prompted to request for permission.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MICROPHONE_PERMISSION_REQUEST);
        }
    }

    private void showRationalePrompt(int permissionRequest) {
        // Display a dialog to explain the request why this permission is needed.
        mPermissionRequest = permissionRequest;
        mRationaleDialog.show();
    }

    public void showPermissionRequiredPrompt() {
        // Display a dialog to explain that permissions is required and state the settings screen.
        mPermissionRequiredDialog.show();
    }

    private void returnCameraSuccessResponse() {
        // The result is only delivered if the activity implements the callback; otherwise success
        // is silently dropped.
        if (mActivity instanceof Callbacks.DevicePermissionUtils) {
            // Send callback success response.
            ((Callbacks.DevicePermissionUtils) mActivity).handleCameraPermissionSuccess();
        }
    }

    private void returnMicrophoneSuccessResponse() {
        if (mActivity instanceof Callbacks.DevicePermissionUtils) {
            // Send callback success response.
            ((Callbacks.DevicePermissionUtils) mActivity).handleMicrophonePermissionSuccess();
        }
    }
}
