package com.dalrador.androidnative.streaming.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dalrador.androidnative.core.util.ThemeUtil;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.streaming.R;

public class AlertDialogsHelper {

    /**
     * Formats a CustomAlertDialogBuilder as a dark dialog with a green confirm button
     * @param context calling activity context
     * @return reference to streaming alert dialog builder
     */
    protected static CustomAlertDialogBuilder makeDarkPositiveAlertDialog(final Context context) {
        // The cancel background is set twice in this chain; the later neutral_800 call is the one
        // that remains in effect.
        return new CustomAlertDialogBuilder(context)
                // General Button Styles
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(true)
                .setCancelButtonBackgroundColor(ThemeUtil.BACKGROUND_COLOR_DARK_THEME)
                .setConfirmButtonCornerRadiusDP(4)
                .setCancelButtonCornerRadiusDP(4)
                // Confirm Button Styles
                .setConfirmButtonBackgroundColor(com.dalrador.androidnative.base.R.color.deprecated_green_500)
                // Cancel Button Styles
                .setCancelButtonBackgroundColor(R.color.neutral_800)
                .setCancelButtonStroke(1, R.color.neutral_300)
                // Dialog Colors
                .setConfirmButtonTextColor(R.color.white)
                .setCancelButtonTextColor(R.color.neutral_500)
                // Exclude Dialog Close Icon
                .displayCloseIcon(false);
    }

    /**
     * Formats a CustomAlertDialogBuilder as a dark dialog with a red confirm button
     * @param context calling activity context
     * @return reference to streaming alert dialog builder
     */
    protected static CustomAlertDialogBuilder makeDarkNegativeAlertDialog(final Context context) {
        // Same styling as the positive builder except for the red confirm background, so both must
        // be edited together to stay consistent.
        return new CustomAlertDialogBuilder(context)
                // General Button Styles
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(true)
                .setCancelButtonBackgroundColor(ThemeUtil.BACKGROUND_COLOR_DARK_THEME)
                .setConfirmButtonCornerRadiusDP(4)
                .setCancelButtonCornerRadiusDP(4)
                // Confirm Button Styles
                .setConfirmButtonBackgroundColor(com.dalrador.androidnative.base.R.color.deprecated_red_500)
                // Cancel Button Styles
                .setCancelButtonBackgroundColor(R.color.neutral_800)
                .setCancelButtonStroke(1, R.color.neutral_300)
                // Dialog Colors
                .setConfirmButtonTextColor(R.color.white)
                .setCancelButtonTextColor(R.color.neutral_500)
                // Exclude Dialog Close Icon
                .displayCloseIcon(false);
    }
    /**
     * Alert dialog if the broadcaster wants to mute a viewer's chat
     * @param context - current activity
     * @param viewerName - name of the viewer being muted/unmuted
     * @param isBroadcaster - whether the dialog uses dark mode
     * @param callback - confirm callback call
     */
    public static void displayMuteUserAsBroadcasterAlertDialog(
            Context context,
            String viewerName,
            boolean isBroadcaster,
            CustomAlertDialogBuilder.ConfirmCallback callback
    ) {

        // Muting uses the red negative style, while unmuting uses the green positive style.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkNegativeAlertDialog(context);
        // The flag passed as isBroadcaster only chooses dark mode here; it does not change which
        // strings are used.
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        /* retrieving proxy string for membership */
        String msgI18nProxyArg = context
                .getResources()
                .getString(
                        R.string.streams__broadcaster__chat__mute_viewer_custom_dialog_title,
                        viewerName
                );

        // Cancel text is left at the builder default, unlike the viewer unmute dialog, which sets
        // its own.
        alertDialogBuilder
                .setTitleText(msgI18nProxyArg)
                .setMessageText(com.dalrador.androidnative.base.R.string.streams__broadcaster__chat__mute_viewer_alert_message)
                .setConfirmText(com.dalrador.androidnative.base.R.string.streams__broadcaster__chat__mute_viewer_alert_confirm_button_title)
                .setConfirmCallback(callback)
                .create()
                .show();
    }

    /**
     * Alert dialog if the broadcaster wants to un-mute a viewer's chat
     * @param context - current activity
     * @param viewerName - name of the viewer being muted/unmuted
     * @param isBroadcaster - whether the dialog uses dark mode
     * @param callback - confirm callback call
     */
    public static void displayUnmuteUserAsBroadcasterAlertDialog(
            Context context,
            String viewerName,
            boolean isBroadcaster,
            CustomAlertDialogBuilder.ConfirmCallback callback
    ) {

        // Unmuting uses the green positive style, the opposite of the mute dialog.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        /* retrieving proxy string for membership */
        String msgI18nProxyArg = context
                .getResources()
                .getString(
                        R.string.streams__broadcaster__chat__un_mute_viewer_alert_title,
                        viewerName
                );

        alertDialogBuilder
                .setTitleText(msgI18nProxyArg)
                .setMessageText(com.dalrador.androidnative.base.R.string.streams__broadcaster__chat__un_mute_viewer_alert_message)
                .setConfirmText(com.dalrador.androidnative.base.R.string.streams__broadcaster__chat__un_mute_viewer_alert_confirm_button_title)
                .setConfirmCallback(callback)
                .create()
                .show();
    }

    /**
     * Alert dialog if the viewer wants to mute a user's chat
     * @param context - current activity
     * @param viewerName - name of the viewer being muted/unmuted
     * @param isBroadcaster - whether the dialog uses dark mode
     * @param callback - confirm callback call
     */
    public static void displayMuteUserAsViewerAlertDialog(
            Context context,
            String viewerName,
            boolean isBroadcaster,
            CustomAlertDialogBuilder.ConfirmCallback callback
    ) {

        // The viewer variants differ from the broadcaster variants only in the string resources
        // they use.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkNegativeAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        /* retrieving proxy string for membership */
        String msgI18nProxyArg = context
                .getResources()
                .getString(
                        R.string.streams__viewer__chat__mute_viewer_custom_dialog_title,
                        viewerName
                );

        alertDialogBuilder
                .setTitleText(msgI18nProxyArg)
                .setMessageText(com.dalrador.androidnative.base.R.string.streams__viewer__chat__mute_viewer_alert_message)
                .setConfirmText(com.dalrador.androidnative.base.R.string.streams__viewer__chat__mute_viewer_alert_confirm_button_title)
                .setConfirmCallback(callback)
                .create()
                .show();
    }

    /**
     * Alert dialog if the viewer wants to unmute a user's chat
     * @param context - current activity
     * @param viewerName - name of the viewer being muted/unmuted
     * @param isBroadcaster - whether the dialog uses dark mode
     * @param callback - confirm callback call
     */
    public static void displayUnMuteUserAsViewerAlertDialog(
            Context context,
            String viewerName,
            boolean isBroadcaster,
            CustomAlertDialogBuilder.ConfirmCallback callback
    ) {

        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        /* retrieving proxy string for membership */
        String msgI18nProxyArg = context
                .getResources()
                .getString(
                        R.string.streams__viewer__chat__unmute_viewer_custom_dialog_title,
                        viewerName
                );

        // This is the only mute dialog that supplies its own cancel label.
        alertDialogBuilder
                .setTitleText(msgI18nProxyArg)
                .setMessageText(com.dalrador.androidnative.base.R.string.streams__viewer__chat__unmute_viewer_alert_message)
                .setConfirmText(com.dalrador.androidnative.base.R.string.streams__viewer__chat__unmute_viewer_alert_confirm_button_title)
                .setCancelText(com.dalrador.androidnative.base.R.string.streams__viewer__chat__unmute_viewer_alert_cancel_button_title)
                .setConfirmCallback(callback)
                .create()
                .show();
    }

    /**
     * Alert dialog shown when a broadcaster is publishing a stream
     * and tries to end a stream using the end stream button
     * This will allow them to confirm that they really want to end the stream their
     * publishing
     */
    public static void displayEndStreamAlertDialog(
            Context context,
            boolean isBroadcaster,
            CustomAlertDialogBuilder.ConfirmCallback callback,
            CustomAlertDialogBuilder.CancelCallback cancelCallback
    ) {
        // It cannot be dismissed by back or an outside tap, so one of the two callbacks always
        // decides the outcome.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkNegativeAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        String msgI18nProxyArg = context.getResources().getString(R.string.streams__broadcaster__end_stream_dialog_title);

        // Unlike the create methods below, this one shows the dialog itself and returns nothing.
        alertDialogBuilder
                .setTitleText(msgI18nProxyArg)
                .setMessageText(com.dalrador.androidnative.base.R.string.streams__broadcaster__end_stream_dialog_message)
                .setConfirmText(com.dalrador.androidnative.base.R.string.streams__broadcaster__end_stream_dialog_confirm_label)
                .setCancelText(R.string.streams__broadcaster__end_stream_dialog_cancel_label)
                .setConfirmCallback(callback)
                .setCancelCallback(cancelCallback)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    /**
     * Alert dialog to be shown when the maximum amount of streams has been reached
     */
    public static AlertDialog createStreamLimitDialog(Context context,
                                                      boolean isBroadcaster,
                                                      CustomAlertDialogBuilder.ConfirmCallback callback) {
        // Returned without being shown; the caller must call show().
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkNegativeAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        // The cancel button is hidden and the dialog is not cancelable, so OK is the only way out.
        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__stream_limit_reached_title))
                .setMessageText(R.string.streams__broadcaster__stream_limit_reached_message)
                .setConfirmText(R.string.ok)
                .setConfirmCallback(callback)
                .setCancelButtonShown(false)
                .setCancelable(false)
                .create();
    }

    /**
     * Alert dialog to be shown when a live stream has been paused
     * This will allow them to resume the stream or end it.
     */
    public static AlertDialog createStreamPausedAlertDialog(Context context,
                                                            boolean isBroadcaster,
                                                            CustomAlertDialogBuilder.ConfirmCallback callback,
                                                            CustomAlertDialogBuilder.CancelCallback cancelCallback) {
        // The cancel button is labelled as ending the stream, so cancelCallback is the end-stream
        // path and confirm is the resume path.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__republish_alert_title))
                .setMessageText(R.string.streams__broadcaster__republish_alert_message)
                .setConfirmText(R.string.streams__broadcaster__resume_stream_alert_title)
                .setCancelText(R.string.streams__broadcaster__end_stream_dialog_confirm_label)
                .setConfirmCallback(callback)
                .setCancelCallback(cancelCallback)
                .setCancelButtonShown(true)
                .setCancelable(false)
                .create();
    }

    /**
     * Alert dialog to be shown when the connection is lost
     * This will allow them to resume the stream or end it.
     */
    public static AlertDialog createConnectionLostAlertDialog(Context context,
                                                              boolean isBroadcaster,
                                                              CustomAlertDialogBuilder.ConfirmCallback callback,
                                                              CustomAlertDialogBuilder.CancelCallback cancelCallback) {
        // Same layout and callbacks as the paused dialog; only the title and message differ.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__connection_lost_alert_title))
                .setMessageText(R.string.streams__broadcaster__connection_lost_alert_message)
                .setConfirmText(R.string.streams__broadcaster__resume_stream_alert_title)
                .setCancelText(R.string.streams__broadcaster__end_stream_dialog_confirm_label)
                .setConfirmCallback(callback)
                .setCancelCallback(cancelCallback)
                .setCancelButtonShown(true)
                .setCancelable(false)
                .create();
    }

    /**
     * Alert dialog to be shown when end stream is tapped
     * This will allow them to confirm before ending their live stream.
     */
    public static AlertDialog createBroadcasterConfirmEndStreamAlertDialog(Context context,
                                                                           boolean isBroadcaster,
                                                                           CustomAlertDialogBuilder.ConfirmCallback callback) {
        // This is the only create method that is cancelable, so dismissing it may invoke neither
        // callback.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__end_stream_confirm__alert_title))
                .setMessageText(R.string.streams__broadcaster__end_stream_confirm__alert_message)
                .setConfirmText(R.string.streams__broadcaster__end_stream_confirm__confirm_button_label)
                .setConfirmCallback(callback)
                .setCancelButtonShown(true)
                .setCancelable(true)
                .create();
    }

    /**
     * Alert dialog to be shown when the stream has been terminated
     */
    public static AlertDialog createStreamTerminatedAlertDialog(Context context,
                                                                boolean isBroadcaster,
                                                                CustomAlertDialogBuilder.ConfirmCallback callback) {
        // The cancel button is hidden and the dialog is not cancelable, so OK is the only way out.
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkPositiveAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__stream_terminated_error_title_mobile))
                .setMessageText(R.string.streams__broadcaster__stream_terminated_error_message_mobile)
                .setConfirmText(R.string.ok)
                .setConfirmCallback(callback)
                .setCancelButtonShown(false)
                .setCancelable(false)
                .create();
    }

    /**
     * Shown when camera access fails; it uses the red style and is not cancelable.
     */
    public static AlertDialog createCameraRetriesExceededLimitAlertDialog(Context context, boolean isBroadcaster, CustomAlertDialogBuilder.ConfirmCallback callback) {
        CustomAlertDialogBuilder alertDialogBuilder = makeDarkNegativeAlertDialog(context);
        alertDialogBuilder.setUseDarkMode(isBroadcaster);

        return alertDialogBuilder
                .setTitleText(context.getResources().getString(R.string.streams__broadcaster__error_accessing_camera_title))
                .setMessageText(R.string.streams__broadcaster__error_accessing_camera_message)
                .setConfirmText(R.string.ok)
                .setConfirmCallback(callback)
                .setCancelButtonShown(false)
                .setCancelable(false)
                .create();
    }

}
