package com.dalrador.androidnative.core.interfaces;

/**
 * A utility interface which is implemented
 * by classes which host a stream broadcast description overlay.
 * Used to launch the stream options screen
 * from the overlay using callbacks or the state of shared preferences.
 */
public interface StreamBroadcastDescriptionOverlayCallbacks {
   /**
    * Opens the stream options screen from the overlay.
    */
   void launchStreamOptionsActivity();
   /**
    * Applies the stored default stream settings.
    */
   void updateDefaultSettings();
   /**
    * Switches between the device cameras for the stream.
    */
   void toggleCamera();
}
