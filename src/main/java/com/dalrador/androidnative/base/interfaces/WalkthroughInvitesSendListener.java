/*
 * Result callback for success, or failure with a message, plus invite count changes as an int.
 */
package com.dalrador.androidnative.base.interfaces;

public interface WalkthroughInvitesSendListener {
    void onSuccess();
    void onFailure(String errorMessage);
    void onInviteCountChanged(int inviteCount);
}
