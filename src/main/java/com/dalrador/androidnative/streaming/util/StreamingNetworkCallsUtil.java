/*
 * Sends the broadcaster mute and unmute requests for a member of a stream, and fetches a member's
 * profile. Each mute request builds a CustomHttpResponseHandler whose success path updates local
 * state, calls the caller's callback and shows a snackbar. Its onFailure sends the server response
 * to RavenUtils, and its onFailureCompletion shows the failure snackbar. The endpoint is chosen
 * from the stream: group streams use the group endpoint, streams with an author the plain stream
 * endpoint, and the rest the community endpoint. The nested interfaces carry results back to
 * callers.
 */
package com.dalrador.androidnative.streaming.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.repositories.StreamingRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.streaming.R;

import java.util.HashMap;

import okhttp3.Headers;

public class StreamingNetworkCallsUtil {

    public static final String TAG = "StreamingNetworkCallsUtil";

    public static void broadcasterUnMuteUserForThisStream(final Membership muteMembership, final Stream stream, final Context context, final View snackbarParentView, final UnMuteSuccessCallback unMuteSuccessCallback) {
        // The member being unmuted is logged as JSON before the request is sent.
        DLog.logLongResponse(Dalrador.mGson.toJson(muteMembership), TAG);

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headerFields, String response) {
                //update the membership item
                if (muteMembership.stream != null) {
                    // Only the per-stream mute flag is cleared locally, and only when the stream
                    // object exists; membership.isMuted keeps its value.
                    muteMembership.stream.isMuted = false;
                }

                //pass back the selected membership
                if (unMuteSuccessCallback != null) {
                    // The callback is optional: a null one is skipped, but the snackbar still
                    // shows.
                    unMuteSuccessCallback.unMuteUser(muteMembership);
                }
                StreamingSnackbarHelper.makeUnmuteUserSuccessSnackbar(context, snackbarParentView);

            }

            @Override
            protected void onFailure(int statusCode, Headers headerFields, String response) {
                // The raw server response goes under server_error in the extra data, so the error
                // report records what the server returned.
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error muting a user"), extraData);

            }

            @Override
            protected void onFailureCompletion() {

                // The user sees the failure snackbar here, kept apart from the error report sent
                // in onFailure.
                StreamingSnackbarHelper.makeUnmuteUserFailureSnackbar(context, snackbarParentView);

            }
        };

        // the group check comes first; group and community streams use different endpoints
        if (stream.group != null) {

            // Group streams need both the group id and the stream id; the other two endpoints take
            // only the stream id and the member id.
            StreamingRepository.getInstance()
                .unMuteMemberInGroupStream(responseHandler, stream.group.id, stream.id, muteMembership.id);
        } else if (stream.author != null) {

            StreamingRepository.getInstance()
                .unMuteMemberInStream(responseHandler, stream.id, muteMembership.id);
        } else {

            StreamingRepository.getInstance()
                .unMuteMemberInCommunityStream(responseHandler, stream.id, muteMembership.id);
        }
    }

    public static void broadcasterMuteUserForThisStream(final Membership muteMembership, final Stream stream, final Context context, final View snackbarParentView, final MuteSuccessCallback muteSuccessCallback) {

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headerFields, String response) {
                //pass back the selected membership
                if (muteSuccessCallback != null) {
                    // Success sets no mute flag on muteMembership; callers learn of the mute only
                    // through this callback and the snackbar.
                    muteSuccessCallback.muteUser(muteMembership);
                }

                StreamingSnackbarHelper.makeMuteUserSuccessSnackbar(context, snackbarParentView);

            }

            @Override
            protected void onFailure(int statusCode, Headers headerFields, String response) {
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error muting a user"), extraData);

            }

            @Override
            protected void onFailureCompletion() {

                StreamingSnackbarHelper.makeMuteUserFailureSnackbar(context, snackbarParentView);
            }
        };

        // the group check comes first; group and community streams use different endpoints
        if (stream.group != null) {

            StreamingRepository.getInstance()
                .muteMemberInGroupStream(responseHandler, stream.group.id, stream.id, muteMembership.id);
        } else if (stream.author != null) {

            StreamingRepository.getInstance()
                .muteMemberInStream(responseHandler, stream.id, muteMembership.id);
        } else {

            StreamingRepository.getInstance()
                .muteMemberInCommunityStream(responseHandler, stream.id, muteMembership.id);
        }
    }

    public static void viewerMuteUserForThisStream(final Membership muteMembership, final Stream stream, final Context context, final View snackbarParentView, final MuteSuccessCallback muteSuccessCallback) {
    }

    public static void viewerUnMuteUserForThisStream(final Membership muteMembership, final Stream stream, final Context context, final View snackbarParentView, final UnMuteSuccessCallback unMuteSuccessCallback) {
    }


    /**
     * Fetches the profile view of a member. membershipCallback is called only with a parsed,
     * non-null Membership and is not null-checked, so callers must pass one.
     */
    public static void getMembership(int membershipId, Context context, final MembershipCallback membershipCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("view", "profile");

        Request.get(context, Endpoints.Companion.getProfile(membershipId), params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headerFields, String response) {

                Membership membership = null;
                try {
                    // A parse failure is reported together with the method name and then
                    // swallowed, so the callback is not called.
                    membership = Dalrador.mGson.fromJson(response, Membership.class);
                } catch (Exception e) {
                    HashMap<String, String> extraData = new HashMap<>();
                    extraData.put("method", "getMembership");
                    extraData.put("error", "Membership from json");
                    RavenUtils.reportError(e, extraData);
                }

                if (membership != null) {
                    membershipCallback.membershipResult(membership);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headerFields, String response) {
                DLog.e("There was an error retrieving the profile data.");
                DLog.e(response);
                // Failure shows a generic toast; onFailureCompletion adds nothing further here.
                Toast.makeText(context, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }

    /**
     * Receives the member after a successful mute request.
     */
    public interface MuteSuccessCallback {

        void muteUser(Membership membership);
    }

    /**
     * Receives the member after a successful unmute; for broadcaster unmutes, the stream mute flag
     * is already cleared when the member has a stream object.
     */
    public interface UnMuteSuccessCallback {

        void unMuteUser(Membership membership);
    }

    public interface MembershipCallback {

        void membershipResult(Membership membership);
    }

}
