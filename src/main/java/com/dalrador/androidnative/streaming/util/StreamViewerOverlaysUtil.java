/*
 * Backs the stream viewer overlay actions: muting and unmuting a member, reporting a member or a
 * stream, deciding whether to show the mute option, and showing or hiding the soft keyboard. Mute
 * actions first ask for confirmation through AlertDialogsHelper and only on confirm call the
 * matching StreamingNetworkCallsUtil request. Reports go through ContentOptionsUtils and end in a
 * success or failure snackbar. The entry points return early when their context or model arguments
 * are null.
 */
package com.dalrador.androidnative.streaming.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

public class StreamViewerOverlaysUtil {


    /**
     * isMuting picks the role: true shows broadcaster dialogs and calls broadcaster requests,
     * false shows viewer dialogs. Within each role the member's current state decides the action,
     * so calling this on a member who is already muted offers to unmute instead.
     */
    public static void muteViewer(Context context, Membership membership, final Stream stream, final View viewToShowSnackOn, boolean isMuting) {


        if (context == null || membership == null || stream == null || viewToShowSnackOn == null) {
            return;
        }

        if (isMuting) {

            // A member counts as muted if either the per-stream flag or the membership-wide flag
            // is set. The stream object may be null, so it is checked before its flag is read.
            if ((membership.stream != null && membership.stream.isMuted) || membership.isMuted) {

                // On confirm the broadcaster unmute request runs. On success that helper clears
                // the member's stream mute flag and shows a snackbar, so this callback has nothing
                // left to do.
                AlertDialogsHelper.displayUnmuteUserAsBroadcasterAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        StreamingNetworkCallsUtil.broadcasterUnMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                            @Override
                            public void unMuteUser(Membership membership) {

                            }
                        });
                    }
                });

            } else {

                AlertDialogsHelper.displayMuteUserAsBroadcasterAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        StreamingNetworkCallsUtil.broadcasterMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.MuteSuccessCallback() {
                            @Override
                            public void muteUser(Membership membership) {

                            }
                        });
                    }
                });
            }
        } else {

            if ((membership.stream != null && membership.stream.isMuted) || membership.isMuted) {
                AlertDialogsHelper.displayUnMuteUserAsViewerAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        StreamingNetworkCallsUtil.viewerUnMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                            @Override
                            public void unMuteUser(Membership membership) {

                            }
                        });
                    }
                });

            } else {

                AlertDialogsHelper.displayMuteUserAsViewerAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        StreamingNetworkCallsUtil.viewerMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.MuteSuccessCallback() {
                            @Override
                            public void muteUser(Membership membership) {

                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Always offers an unmute, whatever the current state. isMyStream chooses broadcaster dialogs
     * and requests over viewer ones. Unlike muteViewer, it also requires membership.stream to be
     * non-null.
     */
    public static void unMuteViewer(Context context, Membership membership, final Stream stream, final View viewToShowSnackOn, boolean isMyStream) {

        if (context == null || membership == null || membership.stream == null || stream == null || viewToShowSnackOn == null) {
            return;
        }

        if (isMyStream) {

            AlertDialogsHelper.displayUnmuteUserAsBroadcasterAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    StreamingNetworkCallsUtil.broadcasterUnMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                        @Override
                        public void unMuteUser(Membership membership) {

                        }
                    });
                }
            });
        } else {

            AlertDialogsHelper.displayUnMuteUserAsViewerAlertDialog(context, membership.displayName, true, new CustomAlertDialogBuilder.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    StreamingNetworkCallsUtil.viewerUnMuteUserForThisStream(membership, stream, context, viewToShowSnackOn, new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                        @Override
                        public void unMuteUser(Membership membership) {

                        }
                    });
                }
            });
        }
    }


    /**
     * Reports the member by membership id with no group attached, and shows the result as a
     * snackbar on the given view.
     */
    public static void reportMembership(final Context context, Membership membership, final View viewToShowSnackOn) {
        if (context == null || membership == null || viewToShowSnackOn == null) {
            return;
        }

        ContentOptionsUtils.reportContent(context, ReportContent.MEMBERSHIP, membership.id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                StreamingSnackbarHelper.makeStreamUserReportSuccessSnackbar(context, viewToShowSnackOn);
            }

            @Override
            public void onFailure() {
                StreamingSnackbarHelper.makeStreamUserReportFailureSnackbar(context, viewToShowSnackOn);
            }
        });
    }

    public static void reportStream(final Context context, Stream stream, final View viewToShowSnackOn) {
        if (context == null || stream == null || viewToShowSnackOn == null) {
            return;
        }

        // The stream's group, which may be null, is passed along with the stream id.
        ContentOptionsUtils.reportContent(context, ReportContent.STREAM, stream.id, stream.group, new ReportContentListener() {
            @Override
            public void onSuccess() {
                StreamingSnackbarHelper.makeStreamReportSuccessSnackbar(context, viewToShowSnackOn);
            }

            @Override
            public void onFailure() {
                StreamingSnackbarHelper.makeStreamReportFailureSnackbar(context, viewToShowSnackOn);
            }
        });
    }

    /**
     * The mute option appears only on the user's own stream with chat enabled. Other streams never
     * get it, and a null stream hides it.
     */
    public static boolean showMuteOptionInBottomSheet(Stream stream, boolean isMyStream) {
        if (stream == null)
            return false;

        if (isMyStream) {

            return stream.isChatEnabled;
        } else {

            return false;
        }
    }

    /**
     * The input service comes from the activity found for the context; without an activity,
     * nothing happens. SHOW_IMPLICIT makes this a non-explicit request, which the system may
     * decline.
     */
    public static void showSoftInput(Context context, EditText viewToFocusOn) {
        if (context == null) {
            return;
        }

        if (ContextUtils.findActivity(context) == null) {
            return;
        }

        InputMethodManager softInputMngr = (InputMethodManager)
                ContextUtils.findActivity(context).getSystemService(Context.INPUT_METHOD_SERVICE);

        if (softInputMngr != null) {
            softInputMngr.showSoftInput(viewToFocusOn, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard for the window holding viewFromWindowNeededFor. That view is not
     * null-checked, so callers must pass a non-null view.
     */
    public static void hideSoftInput(Context context, View viewFromWindowNeededFor) {

        if (context == null) {
            return;
        }

        if (ContextUtils.findActivity(context) == null) {
            return;
        }

        InputMethodManager softInputMngr = (InputMethodManager)
                ContextUtils.findActivity(context).getSystemService(Context.INPUT_METHOD_SERVICE);

        if (softInputMngr != null) {
            softInputMngr.hideSoftInputFromWindow(viewFromWindowNeededFor.getWindowToken(), 0);
        }
    }
}
