/*
 * Sends requests through Request with a Recorder handler, or lets a screen send them, then checks
 * where each failure ends. A revoked token or a 403 produces the handler's own alert and skips
 * onFailure. Other errors reach onFailure with the server's status and body. A stopped server
 * reaches onFailure with status 0. onFailureCompletion fires in every failing case here, so tests
 * wait on Recorder.completed before asserting.
 */
package com.dalrador.androidnative.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.SupporterCodeSettingsActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.Headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a failed request reaches the app (Request through CustomHttpResponseHandler): a revoked
 * session and a forbidden call are answered by the handler's own dialogs, anything else goes to
 * the caller's onFailure, a server out of reach with status 0.
 */
public class RequestTest extends AppTestCase {

    /** Records the handler calls a request ends in. */
    private static class Recorder extends CustomHttpResponseHandler {
        /**
         * Boxed so that null shows onFailure never ran; the unboxing casts later fail on null.
         */
        Integer failureStatus;
        String failureBody;
        /**
         * Set by onFailureCompletion, which fires even when the handler shows its own dialog and
         * skips onFailure.
         */
        boolean completed;

        @Override
        protected void onSuccess(int statusCode, Headers headers, String response) {
        }

        @Override
        protected void onFailure(int statusCode, Headers headers, String error) {
            failureStatus = statusCode;
            failureBody = error;
        }

        @Override
        protected void onFailureCompletion() {
            completed = true;
        }
    }

    /**
     * Waits until any alert dialog has been shown, then returns the most recent one.
     */
    private static AlertDialog latestAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void revokedSessionShowsTheSessionDialogAndThenSignsOut() {
        signIn();
        DriveActivity drive = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false));
        waitFor(() -> screenTexts(drive).contains("Match Photos"));
        // Deleting every token row on the server makes the signed-in session's access token
        // unknown.
        server.store().delete("tokens", token -> true);

        // Opening the folder sends the first request with the revoked token.
        click(drive, "Match Photos");
        AlertDialog dialog = latestAlert();
        assertEquals(context.getString(R.string.error_auth_invalid_grant_title), shadowOf(dialog).getTitle().toString());
        // The handler's dialog replaces the screen's error toast, so no toast has been shown at
        // all.
        assertNull("the screen's own error is not shown", ShadowToast.getTextOfLatestToast());

        // Accepting the dialog signs out: the membership is cleared and the stored access token is
        // removed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Dalrador.getMembership() == null);
        assertNull(new SecurePreferences(context).getString("access_token", null));
    }

    @Test
    public void forbiddenCallShowsTheForbiddenDialogInsteadOfOnFailure() {
        signIn();
        // The request is sent with an open Activity as its context, so the handler has a screen to
        // show its alert over.
        Activity screen = open(SupporterCodeSettingsActivity.class, SupporterCodeSettingsActivity.newIntent(context));
        Recorder recorder = new Recorder();
        // Ada is only invited to group 202, so she may not add to its drive.
        Request.post(screen, Endpoints.Companion.createGroupFolder(202), Map.of("name", "Tickets"), recorder);
        waitFor(() -> recorder.completed);

        // onFailure never ran, because the forbidden answer is handled by the dialog alone.
        assertNull(recorder.failureStatus);
        assertEquals(context.getString(R.string.error_request_forbidden_title), shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void otherFailuresReachOnFailureWithTheServersAnswer() {
        signIn();
        Recorder recorder = new Recorder();
        // Creating a folder with an empty body is rejected with 400.
        Request.post(context, Endpoints.Companion.createFolder(), Map.of(), recorder);
        waitFor(() -> recorder.completed);

        assertEquals(400, (int) recorder.failureStatus);
        // The server's error body names the missing "name" field and is passed through unchanged
        // as the error text.
        assertTrue(recorder.failureBody, recorder.failureBody.contains("\"name\""));
    }

    @Test
    public void serverOutOfReachReachesOnFailureWithStatus0() {
        // With the server stopped, there is no HTTP answer, and the handler reports status 0.
        server.stop();
        Recorder recorder = new Recorder();
        Request.get(context, Endpoints.Companion.getFiles(), null, recorder);
        waitFor(() -> recorder.completed);

        assertEquals(0, (int) recorder.failureStatus);
    }
}
