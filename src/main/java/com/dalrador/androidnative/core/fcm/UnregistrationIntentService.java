/*
 * Removes this device's registration from the backend and clears the stored device token.
 * onHandleIntent reads the token saved by RegistrationIntentService and reports completion at once
 * if none is stored. Otherwise sendUnregistrationToServer posts an unregister request; when it
 * completes, the token is cleared and completion goes to the optional ResultReceiver from the
 * "onCompleteReceiver" extra.
 */
package com.dalrador.androidnative.core.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.securepreferences.SecurePreferences;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class UnregistrationIntentService extends IntentService {
    private String mToken;
    private Context mContext;
    private SecurePreferences mSecurePrefs;
    private ResultReceiver mReceiver;

    public UnregistrationIntentService() {
        super("UnregistrationIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        mContext = this;
        mReceiver = intent.getParcelableExtra("onCompleteReceiver");

        // The flag is reset before the token is checked, so it is cleared even when no request is
        // sent.
        Dalrador.setNeedToRegisterDeviceTooMany(false);

        mSecurePrefs = new SecurePreferences(mContext);
        mToken = mSecurePrefs.getString(getResources().getString(R.string.shared_pref_device_token), "");

        // An empty string is the default when no token is stored, meaning there is no registration
        // to remove.
        if (mToken.equals("")) {
            sendOnComplete();
        } else {
            sendUnregistrationToServer();
        }
    }

    private void sendUnregistrationToServer() {
        final Handler mHandler;
        mHandler = new Handler(getMainLooper());
        // The request is posted to the main looper and outlives onHandleIntent, so its callbacks
        // rely on mToken, mSecurePrefs and mReceiver kept in fields.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("device_id", mToken);
                params.put("app_id", ModuleUtils.getAppId(getApplicationContext()));

                Request.post(getBaseContext(), Endpoints.Companion.unregisterDevice(), params, new CustomHttpResponseHandler() {
                    // Both this callback and onSuccess clear the token and report completion, so
                    // the stored token is dropped on this path as well as on success.
                    @Override
                    protected void onFailureCompletion() {
                        clearDeviceToken();
                        sendOnComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String response) {
                        clearDeviceToken();
                        sendOnComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String response) {
                    }
                });
            }
        });
    }

    private void clearDeviceToken() {
        SharedPreferences.Editor editor = mSecurePrefs.edit();
        editor.remove(getResources().getString(R.string.shared_pref_device_token));
        editor.commit();
    }

    /**
     * Result code 0 with an empty bundle is the only signal sent, telling the caller only that
     * unregistration has finished. Without a receiver, nothing is sent.
     */
    private void sendOnComplete() {
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            mReceiver.send(0, bundle);
        }
    }
}
