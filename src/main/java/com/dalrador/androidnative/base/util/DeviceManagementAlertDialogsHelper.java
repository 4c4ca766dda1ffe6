/*
 * Builds the confirmation dialogs of the device-limit flow. One shared builder sets the common
 * look and button defaults, and each public factory starts from it, overrides some defaults,
 * attaches the caller's callbacks and calls create() before returning the builder, so callers
 * receive an already created builder. The factories differ in texts, in confirm colour and in the
 * order of their callback parameters.
 */
package com.dalrador.androidnative.base.util;

import android.content.Context;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

public class DeviceManagementAlertDialogsHelper {

    /**
     * Defaults: positive confirm type, cancel button shown, success-coloured confirm button with
     * 4dp corners, and the close icon shown; every factory below hides that icon again.
     */
    protected static CustomAlertDialogBuilder makeDalradorAlertDialog(Context context) {
        return new CustomAlertDialogBuilder(context)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(true)
                .setTitleTextColor(R.color.neutral_800)
                .setConfirmButtonBackgroundColor(R.color.success_500)
                .setConfirmButtonCornerRadiusDP(4)
                .displayCloseIcon(true);
    }

    /**
     * Takes the confirm callback before the cancel callback, the reverse of the other two
     * factories; the distinct callback types keep a swapped call from compiling.
     */
    public static CustomAlertDialogBuilder createRegisterDeviceAlertDialog(Context context,
                                                                           CustomAlertDialogBuilder.ConfirmCallback confirmCallback,
                                                                           CustomAlertDialogBuilder.CancelCallback cancelCallback) {

        // The message comes from ClubSupportersRepository's getString rather than from context, so
        // it is passed to the builder as a String instead of a resource id.
        String message = ClubSupportersRepository.getInstance().getString(R.string.profile__device_limit__device_registration_alert__message);
        CustomAlertDialogBuilder builder = makeDalradorAlertDialog(context);
        // Keeps the base success colour for confirm, unlike the too-many-devices and remove
        // dialogs, which switch to the error colour.
        builder.setTitleText(R.string.profile__device_limit__device_registration_alert__title)
                .setCanceledOnTouchOutside(false)
                .setCancelCallback(cancelCallback)
                .setMessageText(message)
                .displayCloseIcon(false)
                .setCancelText(R.string.profile__device_limit__device_registration_alert__cancel_label)
                .setCancelButtonTextColor(R.color.neutral_800)
                .setConfirmText(R.string.profile__device_limit__device_registration_alert__confirm_label)
                .setConfirmCallback(confirmCallback)
                .create();

        return builder;

    }

    /**
     * Cancel callback first, then confirm.
     */
    public static CustomAlertDialogBuilder createTooManyDevicesAlertDialog(Context context,
                                                                           CustomAlertDialogBuilder.CancelCallback cancelCallback, CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        ClubSupportersRepository.getInstance();

        CustomAlertDialogBuilder builder = makeDalradorAlertDialog(context);
        // Cancel and confirm are both shown, the cancel text keeps its own case, and touching
        // outside does not cancel the dialog.
        builder.setTitleText(R.string.profile__device_limit__device_registration_alert__title)
                .setCanceledOnTouchOutside(false)
                .setCancelCallback(cancelCallback)
                .setConfirmCallback(confirmCallback)
                .displayCloseIcon(false)
                .setCancelButtonShown(true).setCancelButtonTextAllCaps(false)
                .setConfirmButtonShown(true)
                .setConfirmButtonBackgroundColor(R.color.error_500)
                .setMessageText(R.string.profile__device_limit__device_registration_alert__too_many_message)
                .setCancelText(R.string.profile__device_limit__device_registration_alert__cancel_label)
                .setCancelButtonTextColor(R.color.neutral_800)
                .create();

        return builder;

    }

    /**
     * Cancel callback first, then confirm, matching the too-many-devices factory.
     */
    public static CustomAlertDialogBuilder createConfirmDeleteDeviceDialog(Context context,
                                                                         CustomAlertDialogBuilder.CancelCallback cancelCallback,
                                                                         CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {

        CustomAlertDialogBuilder builder = makeDalradorAlertDialog(context);
        // Same shape as the too-many-devices dialog, but with its own title, message and explicit
        // confirm label.
        builder.setTitleText(R.string.profile__device_limit__remove_device_dialog__title)
                .setCanceledOnTouchOutside(false)
                .setCancelCallback(cancelCallback)
                .setConfirmCallback(confirmCallback)
                .displayCloseIcon(false)
                .setCancelButtonShown(true).setCancelButtonTextAllCaps(false)
                .setConfirmButtonShown(true)
                .setConfirmButtonBackgroundColor(R.color.error_500)
                .setConfirmText(R.string.profile__device_limit__remove_device_dialog__confirm)
                .setMessageText(R.string.profile__device_limit__remove_device_dialog__message)
                .setCancelText(R.string.profile__device_limit__remove_device_dialog__cancel)
                .setCancelButtonTextColor(R.color.neutral_800)
                .create();

        return builder;
    }
}
