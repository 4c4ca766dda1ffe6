package com.dalrador.androidnative.core.interfaces;

/**
 * A collection of (nested) callback listeners.
 */
public class Callbacks {
    /**
     * Results of device permission checks for camera and microphone.
     */
    public interface DevicePermissionUtils {
        void handlePermissionsCheckError();
        void handleCameraPermissionSuccess();
        void handleMicrophonePermissionSuccess();
    }

    /**
     * Results of checking whether the device camera can be used.
     */
    public interface CameraUtils {
        void onCheckCameraSuccess();
        void onCheckCameraError();
    }

    /**
     * Back navigation hooks; the boolean decides whether back closes the whole activity.
     */
    public interface BackStackUtils {
        void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed);
        boolean shouldCloseActivityOnBackPressed();
        void handleBackButtonPressed();
    }

    /**
     * Utilities specifically used for
     * {@link com.dalrador.androidnative.core.activities.BaseActivity}.
     */
    public interface FragmentBackStackUtils {
        /**
         * Check if the user's device is scrolled to the top.
         * @return whether the user's device is scrolled to the top.
         */
        boolean isScrolledToTop();
        /**
         * Scroll the layout to the top.
         */
        void scrollToTop();
    }
}
