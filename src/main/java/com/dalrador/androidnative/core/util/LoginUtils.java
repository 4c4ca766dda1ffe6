/*
 * Sends the three kinds of OAuth token request (password, refresh token and anonymous device
 * login) through Request.postAuth, then turns the JSON reply into one of three outcomes: a
 * mandatory-upgrade dialog, an account-does-not-belong dialog with a failure callback, or stored
 * credentials with a success callback. On success the access token goes to
 * Request.setOAuthAccessHeader first, and then a background task writes the tokens to the given
 * SharedPreferences. The listener's success method runs only after that write is queued. The same
 * file also picks the default membership from a login reply and shows the prompt that sends
 * anonymous users to the login screen.
 */
package com.dalrador.androidnative.core.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.LoginAlerts;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.LoginAlert;
import com.dalrador.androidnative.core.models.responses.OAuthLoginResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    public static final String TAG = LoginUtils.class.getSimpleName();

    /**
     * Throwing here means even a reflective call cannot create an instance, so the class is only
     * used through its static methods.
     */
    private LoginUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Builds a password-grant request. The credentials go unchanged into the parameter map, and
     * postLogin sends them.
     */
    public static void attemptLogin(Context activity, String url, String username, String password,
                                    int communityId, OAuthInterface listener, SharedPreferences prefs) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("grant_type", "password");
        params.put("app_id", ModuleUtils.getAppId(activity));
        // A communityId of -1 means no community, so the key is left out of the request rather
        // than sent as -1.
        if (communityId != -1) {
            params.put("login_community_id", communityId);
        }
        params.put("device-uuid", Dalrador.getDeviceUUID());

        postLogin(activity, url, params, listener, prefs);
    }

    /**
     * Same parameter layout as attemptLogin, but it swaps the stored refresh token for new tokens
     * using the refresh_token grant.
     */
    public static void attemptOAuthLogin(Context activity, String url, String refreshToken,
                                         int communityId, OAuthInterface listener, SharedPreferences prefs) {
        Map<String, Object> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        params.put("grant_type", "refresh_token");
        params.put("app_id", ModuleUtils.getAppId(activity));
        if (communityId != -1) {
            params.put("login_community_id", communityId);
        }
        params.put("device-uuid", Dalrador.getDeviceUUID());

        postLogin(activity, url, params, listener, prefs);
    }

    /**
     * Sends no grant_type and no credentials. The device is identified only by its MD5-based
     * unique_id and the device UUID.
     */
    public static void attemptAnonymousLogin(Context activity, String url, OAuthInterface listener, SharedPreferences prefs) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", ModuleUtils.getAppId(activity));
        params.put("unique_id", DeviceUtils.getDeviceMD5Hash());
        params.put("device-uuid", Dalrador.getDeviceUUID());

        postLogin(activity, url, params, listener, prefs);
    }

    /**
     * Every login variant ends here, so reply handling is shared. A 2xx reply goes to parsing, and
     * anything else goes straight to the listener with the raw body and HTTP status.
     */
    private static void postLogin(final Context context, String url, Map<String, Object> params,
                                  final OAuthInterface listener, final SharedPreferences sharedPrefs) {
        Request.postAuth(context, url, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Headers headers, String response) {
                LoginUtils.parseOAuthResponse(context, response, listener, sharedPrefs);
            }

            @Override
            public void onFailure(int status, Headers headers, String response) {
                // On a transport or HTTP failure the listener gets the server's body as the
                // message, unlike the membership case below, which sends an empty message and -1.
                listener.onOAuthLoginFailure(response, status);
            }

            @Override
            protected void onFailureCompletion() {
            }
        });
    }

    /**
     * The checks run in a fixed order: a non-empty alerts list is handled first, and then the
     * memberships check is skipped entirely. An empty memberships array fails the login. A null
     * memberships field, or no alerts at all, goes on to store the credentials.
     */
    private static void parseOAuthResponse(final Context context, String response, OAuthInterface
            listener, final SharedPreferences preferences) {
        DLog.d(TAG, "parseOAuthResponse: start");
        final OAuthLoginResponse loginResponse = Dalrador.mGson.fromJson(response, OAuthLoginResponse.class);
        if (loginResponse.alerts != null && loginResponse.alerts.size() > 0) {
            ArrayList<LoginAlert> alertList = loginResponse.alerts;
            boolean forceUpgrade = false;

            int listSize = alertList.size();
            for (int i = 0; i < listSize; i++) {
                // Alert types that LoginAlerts.fromString does not recognise come back null and
                // are ignored. The two device-registration types are only logged.
                LoginAlerts alertType = LoginAlerts.fromString(alertList.get(i).type);
                if (alertType != null) {

                    switch (alertType) {
                        case UPGRADE_MANDATORY:
                            forceUpgrade = true;
                            break;
                        case UPGRADE_OPTIONAL:
                            Dalrador.setUpgradeOptionalAlert(alertList.get(i));
                            break;
                        case DEVICE_NOT_REGISTERED:
                            DLog.d(TAG, "parseOAuthResponse: " + LoginAlerts.DEVICE_NOT_REGISTERED.toString());
                            break;
                        case DEVICE_NOT_REGISTERED_AT_LIMIT:
                            DLog.d(TAG, "parseOAuthResponse: " + LoginAlerts.DEVICE_NOT_REGISTERED_AT_LIMIT.toString());
                            break;
                    }
                }
            }

            // When any alert is mandatory, no token is stored and neither listener callback runs.
            // The user can only leave through the store dialog.
            if (forceUpgrade == true) {
                int size = alertList.size();
                for (int i = 0; i < size; i++) {
                    LoginAlerts currentAlertType = LoginAlerts.fromString(alertList.get(i)
                            .type);
                    // Only the first UPGRADE_MANDATORY alert gets a dialog, because of the break
                    // below. Its message text comes from that alert.
                    if (currentAlertType == LoginAlerts.UPGRADE_MANDATORY) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context)
                                .setTitle(R.string.error_login_manadatory_upgrade_required_title)
                                .setMessage(alertList.get(i).message)
                                .setPositiveButton(R.string.ok, new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                            // NEW_TASK is required because the context may not be
                                            // an Activity, and startActivity from a non-Activity
                                            // context fails without it.
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(context, R.string
                                                    .error_login_update_google_play_store_not_found, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        AlertDialog mandatoryUpgradeDialog = adb.create();
                        mandatoryUpgradeDialog.show();
                        break;
                    }
                }

            } else {
                // Optional upgrades and device alerts do not block the login, so this matches the
                // plain success path below.
                Request.setOAuthAccessHeader(loginResponse.accessToken);
                storeOAuthCredentials(listener, response, preferences);
            }
        } else if (loginResponse.memberships != null && loginResponse.memberships.length == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.login_error_account_does_not_belong_title)
                    .setMessage(R.string.login_error_account_does_not_belong_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

            // The empty message and -1 status tell the listener this failure came from the client
            // side, not from an HTTP error.
            listener.onOAuthLoginFailure("", -1);

        } else {
            Request.setOAuthAccessHeader(loginResponse.accessToken);
            storeOAuthCredentials(listener, response, preferences);
        }
    }

    /**
     * Persisting runs off the main thread. The listener hears of success only from the task's
     * onPostExecute.
     */
    private static void storeOAuthCredentials(OAuthInterface listener, String response, SharedPreferences prefs) {
        StoreOAuthSecurePreferencesTask task = new StoreOAuthSecurePreferencesTask(listener, response, prefs);
        task.execute();
    }

    /**
     * Carries the parsed tokens and the raw reply from the constructor, on the calling thread, to
     * doInBackground and onPostExecute. The Long result is unused and always null.
     */
    private static class StoreOAuthSecurePreferencesTask extends AsyncTask<Void, Integer, Long> {
        private OAuthInterface mListener;

        private String mAccessToken;
        private String mRefreshToken;
        private long mExpiresIn;
        private String mResponse;
        private SharedPreferences mSharedPrefs;

        /**
         * Parses the reply a second time, so that only the three token fields are kept. The full
         * string is kept for the listener.
         */
        private StoreOAuthSecurePreferencesTask(OAuthInterface listener, String response, SharedPreferences cbPrefs) {

            OAuthLoginResponse loginResponse = Dalrador.mGson.fromJson(response, OAuthLoginResponse.class);

            mAccessToken = loginResponse.accessToken;
            mRefreshToken = loginResponse.refreshToken;
            mExpiresIn = loginResponse.expiresIn;

            mSharedPrefs = cbPrefs;
            mListener = listener;
            mResponse = response;
        }

        @Override
        protected Long doInBackground(Void... params) {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putString("access_token", mAccessToken);
            editor.putString("refresh_token", mRefreshToken);
            editor.putLong("expires_in", mExpiresIn);
            editor.apply();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the main thread after doInBackground, so listener code can touch views. It
         * receives the same JSON string that was parsed.
         */
        @Override
        protected void onPostExecute(Long aLong) {
            mListener.onOAuthLoginSuccess(mResponse);
        }

        ;
    }

    /**
     * The parameter holds the login response JSON. This returns the
     * membership flagged as default, otherwise the first one, and returns null when the array is
     * empty or the JSON cannot be parsed.
     */
    public static DalradorMembership getDefaultMembership(String loginResponse) {
        // Every array element is first turned into a model object, so a failure to parse any
        // element gives up on the whole list and returns null.
        List<DalradorMembership> membershipList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(loginResponse);
            JSONArray memberships = json.getJSONArray("memberships");

            int length = memberships.length();

            for (int i = 0; i < length; i++) {
                JSONObject membership = memberships.getJSONObject(i);
                DalradorMembership dalradorMembership = Dalrador.mGson.fromJson(
                        membership.toString(), DalradorMembership.class);
                membershipList.add(dalradorMembership);
            }

            // The first membership flagged as default wins, even if several are flagged.
            for (DalradorMembership membership : membershipList) {
                if (membership.isDefaultMembership()) {
                    return membership;
                }
            }

            // For example, three memberships with no default flag return the one at index 0.
            if (membershipList.size() > 0) {
                return membershipList.get(0);
            }

        } catch (JSONException e) {
            // A missing memberships key also ends up here, because getJSONArray throws
            // JSONException when the key is absent.
            Log.e("LoginUtils", "Unable to parse memberships string to JSONArray");
        }

        return null;
    }

    /**
     * Both the message and the title fall back to the default anonymous-alert strings.
     */
    public static void showRegistrationAlert(final Context context) {
        showRegistrationAlert(context, context.getResources().getString(R.string.anonymous_alert_dialog_default_message), context.getResources().getString(R.string.anonymous_alert_dialog_default_title));
    }

    public static void showRegistrationAlert(final Context context, String message) {
        showRegistrationAlert(context, message, context.getResources().getString(R.string.anonymous_alert_dialog_default_title));
    }

    /**
     * The positive button sends the user to the login activity, and cancel only closes the dialog.
     */
    public static void showRegistrationAlert(final Context context, String message, String title) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.anonymous_get_access_button_title, new
                        DialogInterface
                                .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NavUtils.Home.launchLoginActivity(context, true);
                                    }
                                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

}
