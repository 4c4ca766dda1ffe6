/*
 * Callback with two no-argument methods, one for each click on the viewer count or chat log
 * button.
 */
package com.dalrador.androidnative.base.interfaces;

public interface StreamViewerInfoBottomSheetEventListener {
    void onViewerCountClicked();
    void onChatLogButtonClicked();
}
