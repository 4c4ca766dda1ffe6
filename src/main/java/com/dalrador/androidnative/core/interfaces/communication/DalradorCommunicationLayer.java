/*
 * Lists the calls native components make to the host platform for group consent, notification
 * settings, logout and fatal crash handling, extra about and notification views, an access token,
 * and activity intents. All ten methods are abstract, so the implementer supplies every behaviour.
 */
package com.dalrador.androidnative.core.interfaces.communication;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.core.models.NotificationSetting;
import com.dalrador.androidnative.core.views.NotificationSectionView;

import java.util.ArrayList;
import java.util.Map;

/**
 * An abstract interface to facilitate communication from native Dalrador components to other platform-specific actions.
 */
public interface DalradorCommunicationLayer {
    boolean isGroupConsentGranted(String groupId);
    void setNotificationSettings(AppCompatActivity activity, Map<String, NotificationSetting> checkedRows);
    void onLogout(AppCompatActivity activity);
    void onFatalCrash(Context nativeAppContext);

    ArrayList<RelativeLayout> getCustomAboutSettings(AppCompatActivity activity);
    ArrayList<NotificationSectionView> getCustomNotificationSettings(AppCompatActivity activity);
    String getCognitoAccessToken(Context nativeAppContext);

    /**
     * Takes a context and a DalradorCommunicationIntent value and returns the Intent for it.
     */
    Intent getActivityIntent(Context appContext, DalradorCommunicationIntent intent);
}
