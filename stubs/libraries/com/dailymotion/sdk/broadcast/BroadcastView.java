// Stand-in for the Dailymotion broadcast SDK's camera view, which is not served from Maven. It opens
// no camera and captures, records and publishes nothing: every control call is accepted and does
// nothing, and the listener is never called.
package com.dailymotion.sdk.broadcast;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class BroadcastView extends View {

    public BroadcastView(Context context) {
        super(context);
    }

    public void setBroadcastViewListener(BroadcastViewListener listener) {
    }

    public void setStreamKey(String streamKey) {
    }

    public void setOrientation(int orientation) {
    }

    public void setIsDisplayLandscape(boolean isDisplayLandscape) {
    }

    public void startPublishing(String url) {
    }

    public void requestCamera(int cameraId) {
    }

    public void requestOtherCamera() {
    }

    public void stopRecording() {
    }

    public void stopRecordingAndEndStream() {
    }

    public void resumeRecording() {
    }

    public void enableFlash() {
    }

    public void disableFlash() {
    }

    public void enableMicrophone() {
    }

    public void disableMicrophone() {
    }

    public void handleTouchEvent(MotionEvent event) {
    }

    public void release() {
    }

    public interface BroadcastViewListener {

        void onError(int httpStatusCode, Exception e);

        void onRecordingStopped();
    }
}
