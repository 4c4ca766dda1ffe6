/*
 * Registers this device's Firebase token with the backend for a push platform, either onesignal or
 * wonderpush. Callers start it through startRegistration, which puts the platform and an optional
 * WonderPush installation id in the intent. onHandleIntent resolves the platform, skips repeat
 * WonderPush registrations, and hands the token to sendRegistrationToServer. On success the token,
 * and for WonderPush the installation id, are saved in SecurePreferences, where later runs and
 * UnregistrationIntentService read them.
 */
package com.dalrador.androidnative.core.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DigestUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.securepreferences.SecurePreferences;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class RegistrationIntentService extends IntentService {

  /**
   * Created for each intent in onHandleIntent, and read later by the success callback to store the
   * results.
   */
  private SecurePreferences mSecurePrefs;

  private final static String KEY_PLATFORM = "platform";
  private final static String KEY_WONDERPUSH_INSTALLATION_ID = "wonderpush_installation_id";

  public static final String PLATFORM_WONDERPUSH = "wonderpush";
  public static final String PLATFORM_ONESIGNAL = "onesignal";

  public RegistrationIntentService() {
    super("RegIntentService");
  }

  public static void startRegistration(Context context, String platform) {
    startRegistration(context, platform, null);
  }

  /**
   * The installation id extra is added only when given, so the two-argument overload sends no such
   * extra.
   */
  public static void startRegistration(Context context, String platform, String wonderPushInstallationId) {
    Intent intent = new Intent(context, RegistrationIntentService.class);
    intent.putExtra(KEY_PLATFORM, platform);
    if (wonderPushInstallationId != null) {
      intent.putExtra(KEY_WONDERPUSH_INSTALLATION_ID, wonderPushInstallationId);
    }
    context.startService(intent);
  }

  /**
   * Kept as a field because the posted request and its callbacks run after onHandleIntent returns
   * and still need the resolved platform.
   */
  private String mPlatform = null;

  @Override
  public void onHandleIntent(Intent intent) {
    DLog.i("RegistrationIntent started.");

    mSecurePrefs = new SecurePreferences(getApplicationContext());

    String wonderPushInstallationId = null;

    if (intent != null) {
      mPlatform = intent.getStringExtra(KEY_PLATFORM);
      wonderPushInstallationId = intent.getStringExtra(KEY_WONDERPUSH_INSTALLATION_ID);
    }

    // A missing or empty platform, as sent by MyFcmListenerService.onNewToken, defaults to
    // onesignal.
    if (mPlatform == null || mPlatform.isEmpty()) {
      mPlatform = PLATFORM_ONESIGNAL;
    }

    // WonderPush registration needs an installation id. It is skipped when the same id was already
    // stored by an earlier successful registration.
    if (mPlatform.equals(PLATFORM_WONDERPUSH)) {
      if (wonderPushInstallationId == null) {
        return;
      }

      String storedWonderPushInstallationId = mSecurePrefs.getString(getString(R.string.shared_pref_wonderpush_installation_id), "");
      if (storedWonderPushInstallationId.equals(wonderPushInstallationId)) {
        return;
      }
    }

    String token = FirebaseInstanceId.getInstance().getToken();

    // Without a token there is nothing to register, so no request is sent.
    if (token != null) {
      // send the token to the server.
      sendRegistrationToServer(token, wonderPushInstallationId);
    }
  }


  private void sendRegistrationToServer(final String token, final String wonderPushInstallationId) {
    final Handler mHandler;

    // The request is built and sent from the main looper, so it runs after onHandleIntent has
    // returned; the token and installation id are captured as final parameters.
    mHandler = new Handler(getMainLooper());
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", token);
        params.put("app_id", ModuleUtils.getAppId(getApplicationContext()));
        params.put("device_type", "android");
        // uuid is the MD5 hash of the token, so it changes whenever the token does.
        params.put("uuid", DigestUtils.getMd5Hash(token));
        params.put("platform", mPlatform);
        if (mPlatform.equals(PLATFORM_WONDERPUSH)) {
          params.put("installation_id", wonderPushInstallationId);
        }

        Request.post(getBaseContext(), Endpoints.Companion.registerDevice(), params, new CustomHttpResponseHandler() {
          @Override
          protected void onFailureCompletion() {
          }

          @Override
          public void onSuccess(int statusCode, Headers headers, String response) {
            DLog.i("onSuccess for registerDevice");

            // commit writes synchronously. The stored installation id is what the repeat check in
            // onHandleIntent compares against, and the stored token is what
            // UnregistrationIntentService later sends.
            SharedPreferences.Editor editor = mSecurePrefs.edit();
            editor.putString(getString(R.string.shared_pref_device_token), token);
            if (mPlatform.equals(PLATFORM_WONDERPUSH)) {
              editor.putString(getString(R.string.shared_pref_wonderpush_installation_id), wonderPushInstallationId);
            }
            editor.commit();
          }

          @Override
          public void onFailure(int statusCode, Headers headers, String response) {
            DLog.e("onFailure for registerDevice");
            DLog.e(response);

            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("server_error", response);

            RavenUtils.reportError(new Exception("there was an error registering the user"), extraInfo);
          }
        });
      }
    });
  }
}
