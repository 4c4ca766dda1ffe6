// Stand-in for the Dailymotion broadcast SDK's camera view, which is not served from Maven. It opens
// no camera and captures, records and sends no video. Only its publishing reaches the ingest, as the
// SDK's does: startPublishing's URL (its "%s" the stream key), sent to the dalrador.server host as
// the app's Request layer sends its URLs, is where ending the stream posts (to its /end/). Every
// other control call is accepted and does nothing, and the listener is never called.
package com.dailymotion.sdk.broadcast;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dalrador.androidnative.core.request.Request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BroadcastView extends View {

    private String mStreamKey;
    /** Where the stream is published, from startPublishing until it is ended; null without a URL. */
    private String mPublishingUrl;

    public BroadcastView(Context context) {
        super(context);
    }

    public void setBroadcastViewListener(BroadcastViewListener listener) {
    }

    public void setStreamKey(String streamKey) {
        mStreamKey = streamKey;
    }

    public void setOrientation(int orientation) {
    }

    public void setIsDisplayLandscape(boolean isDisplayLandscape) {
    }

    public void startPublishing(String url) {
        String publishingUrl = Request.getServerUrl(String.format(url, mStreamKey));
        mPublishingUrl = HttpUrl.parse(publishingUrl) != null ? publishingUrl : null;
    }

    public void requestCamera(int cameraId) {
    }

    public void requestOtherCamera() {
    }

    public void stopRecording() {
    }

    public void stopRecordingAndEndStream() {
        if (mPublishingUrl == null) {
            return;
        }
        Request.client.newCall(new okhttp3.Request.Builder().url(mPublishingUrl + "/end/").post(RequestBody.create(new byte[0])).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
        mPublishingUrl = null;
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
