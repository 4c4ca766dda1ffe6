/*
 * Callbacks from the stream viewer overlay to its activity: orientation changes, share selection
 * and stream termination.
 */
package com.dalrador.androidnative.streaming.interfaces;

public interface StreamViewerActivityCallback {
    void setStreamOrientation(boolean isHorizontal);
    void onShareOptionSelected();
    void onStreamTermination();
}
