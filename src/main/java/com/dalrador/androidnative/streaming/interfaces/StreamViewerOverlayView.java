/*
 * Contract for the overlay shown over a viewed stream: the activity attaches a callback, passes
 * chat history and the Stream, reads back both chat lists and the mute state, and forwards pause,
 * resume and destroy.
 */
package com.dalrador.androidnative.streaming.interfaces;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ChatColors;

import java.util.ArrayList;

public interface StreamViewerOverlayView {
    void setCallback(StreamViewerActivityCallback callback);
    void setChatHistory(ArrayList<Object> itemDataset, ArrayList<Object> tempItemDataset, ChatColors chatColors, boolean isDarkMode);
    ArrayList<Object> getChatDataset();
    ArrayList<Object> getTempChatDataset();
    void setStream(Stream stream);
    boolean getIsMuted();
    void onDestroy();

    void onPause();

    void onResume();
}
