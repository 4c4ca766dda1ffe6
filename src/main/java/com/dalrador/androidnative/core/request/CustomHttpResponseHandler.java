package com.dalrador.androidnative.core.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback class that handles the results of requests.
 */
public abstract class CustomHttpResponseHandler {
    /**
     * These keys are extras on the intent sent by broadcastNetworkError. Receivers must use these
     * exact strings, including the space inside the status-code key.
     */
    public static final String BROADCAST_NETWORK_ERROR_RESPONSE = "com.dalrador.core.request.error.RESPONSE";
    public static final String BROADCAST_NETWORK_ERROR_STATUS_CODE = "com.dalrador.core.request.error.STATUS_ CODE";
    public static final String BROADCAST_NETWORK_ERROR_URL = "com.dalrador.core.request.error.URL";

    /**
     * This flag is stored but not read by any method in this class.
     */
    private boolean mAllowComplexErrorResponse = false;

    public CustomHttpResponseHandler() {
    }

    /**
     * Constructor for the response handler
     * @param allowComplexErrorResponse Pass in true to handle the error response directly, in the
     * case that the response is a more complex JSON blob than the default JSON blob
     * error: {message: "", code "", extra_data: []}
     *
     */
    public CustomHttpResponseHandler(boolean allowComplexErrorResponse) {
        mAllowComplexErrorResponse = allowComplexErrorResponse;
    }

    /**
     * The session id is taken from the headers only while none is set, so the first successful
     * response fixes it.
     */
    public void onBaseSuccess(Context context, int statusCode, Headers headers, String response, String endpoint) {
        if (Dalrador.getSessionId() == null) {
            Dalrador.setSessionId(headers);
        }
        DLog.v("--HttpResponse onSuccess--");
        DLog.v("Endpoint: " + endpoint);
        DLog.v("Status: " + statusCode);
        DLog.logLongResponse("Response: " + response);
        onSuccess(statusCode, headers, response);
    }

    public void onBaseFailure(Context context, int statusCode, Headers headers, String response, String endpoint) {
        DLog.v("--HttpResponse onFailure--");
        DLog.v("Endpoint: " + endpoint);
        DLog.v("Status: " + statusCode);
        DLog.logLongResponse("Response: " + response);
        // onFailure runs only when the basic checks did not consume the error.
        if (!checkBasicErrorCodes(context, statusCode, response, endpoint)) {
            onFailure(statusCode, headers, response);
        }
        // This runs after every failure, whether or not the basic checks handled it.
        onFailureCompletion();
    }

    /**
     * Method is called when a request fails and the error was not handled by the basic error
     * checks.
     * @param error The response body of the failed request.
     */
    protected abstract void onFailure(int statusCode, Headers headers, String error);

    /**
     * Method is called after every failed request.
     */
    protected abstract void onFailureCompletion();

    /**
     * Method is called when a request succeeds.
     * @param responseObject The response body of the request.
     */
    protected abstract void onSuccess(int statusCode, Headers headers, String responseObject);

    /**
     * Parse the response to determine if there are simple errors on the response code level.  Does
     * not allow for complex error response
     *
     * @param statusCode The status code of the response.
     * @param responseBody The body of the response.
     * @param url The requested endpoint.
     * @return true if the error was handled here.
     */
    private boolean checkBasicErrorCodes(Context context, int statusCode, String responseBody,
                                         String url) {
        // For this brand every failure is only broadcast and false is returned, so the 401 and 403
        // handling is skipped and onFailure still runs.
        if (BrandUtils.isLiverpool(context)) {
            broadcastNetworkError(context, statusCode, responseBody, url);
        } else if (statusCode == 401) {
            // Only the first entry of "errors" is inspected. Any code other than invalid_grant
            // falls through to return false.
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                JSONArray errorsArray = responseJson.getJSONArray("errors");
                if (errorsArray.getJSONObject(0).getString("code").equals("invalid_grant")) {
                    Activity activity = ContextUtils.findActivity(context);
                    // The dialog is shown only when the activity's window is attached, meaning it
                    // has a window token. Without that, show() cannot add the dialog. Either way
                    // the error counts as handled.
                    if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setTitle(R.string.error_auth_invalid_grant_title)
                                .setMessage(R.string.error_auth_invalid_grant_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The logout happens only after the user dismisses the
                                        // dialog. If no dialog could be shown, invalid_grant never
                                        // logs the user out.
                                        new Dalrador.LogoutTask().execute();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                    return true;
                }
            } catch(JSONException e) {
                // A body that is not JSON, has no "errors", or has an empty "errors" array lands
                // here and logs out straight away.
                DLog.i("Error parsing specific 401 error, proceed with re-authentication");
                new Dalrador.LogoutTask().execute();
                return true;
            }
        } else if (statusCode == 403) {
            // Request is forbidden for this user
            Activity activity = ContextUtils.findActivity(context);
            // Same window check as for 401. A 403 is always reported as handled, even with no
            // activity.
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.error_request_forbidden_title)
                        .setMessage(R.string.error_request_forbidden_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
            return true;
        } else if (statusCode == 405) {
            // A 405 is only logged. It returns false, so the subclass's onFailure still sees it.
            DLog.e("Incorrect Request method used, please modify and try again.");
        }

        return false;
    }

    private void broadcastNetworkError(Context context, int statusCode, String responseBody, String url) {
        // Listeners must register for this exact action on LocalBroadcastManager, which delivers
        // only within this process.
        Intent intent = new Intent("com.dalrador.core.request.error");
        intent.putExtra(BROADCAST_NETWORK_ERROR_STATUS_CODE, statusCode);
        // Null extras are left out, so receivers must treat the response and URL as optional.
        if (responseBody != null) {
            intent.putExtra(BROADCAST_NETWORK_ERROR_RESPONSE, responseBody);
        }
        if (url != null) {
            intent.putExtra(BROADCAST_NETWORK_ERROR_URL, url);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
