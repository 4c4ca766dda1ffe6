/*
 * Shows confirmation snackbars on an anchor view. Two private builders share the styling (cancel
 * button, white text, icon, long duration) and differ only in icon and background colour, and the
 * public method fills in a message and shows the success variant at once.
 */
package com.dalrador.androidnative.base.util;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;

import com.google.android.material.snackbar.Snackbar;

public class DeviceLimitSnackbarHelper {

    /**
     * Error styling: exclamation icon on the error colour; the caller adds the message and creates
     * the snackbar.
     */
    private static CustomSnackbarBuilder makeBaseWarningSnackbarBuilder(Context context,
                                                                           View inputToastAnchorView) {
        CustomSnackbarBuilder toastBuilder = new CustomSnackbarBuilder(context, inputToastAnchorView);
        toastBuilder
                .setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.circle_exclamation_o_24dp)
                .setDuration(Snackbar.LENGTH_LONG)
                .setBackgroundColor(R.color.error_500);
        return toastBuilder;
    }

    private static CustomSnackbarBuilder makeBaseSuccessSnackbarBuilder(Context context,
                                                                        View inputToastAnchorView) {
        CustomSnackbarBuilder toastBuilder = new CustomSnackbarBuilder(context, inputToastAnchorView);
        toastBuilder
                .setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.check_o_24dp)
                .setDuration(Snackbar.LENGTH_LONG)
                .setBackgroundColor(R.color.success_500);
        return toastBuilder;
    }

    public static void makeDeviceRegisteredSnackbar(Context context, View inputToastAnchorView) {

        // The text is resolved from the given context's resources before the builder is made.
        String message = context.getResources().getString(R.string.profile__device_limit__device_registration_confirm_snackbar__message);

        CustomSnackbarBuilder builder = makeBaseSuccessSnackbarBuilder(context, inputToastAnchorView);
        // Nothing is returned, so the caller cannot keep or dismiss the snackbar.
        builder.setMessage(message)
                .create()
                .show();
    }
}
