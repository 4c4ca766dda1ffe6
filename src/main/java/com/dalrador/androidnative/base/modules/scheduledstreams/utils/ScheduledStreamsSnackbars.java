/*
 * Shows the scheduled-streams module's feedback snackbars. Each public method picks a message and
 * hands it to CustomSnackbarBuilder. Failure messages share one private helper that fixes the red
 * background, exclamation icon, white text and cancel button. Success messages build the same
 * chain inline with a green background and check icon. Text comes either from the context's
 * resources or from a ScheduledStreamRepository, and every call creates and shows its snackbar at
 * once, so callers only pass a context and the view to anchor on.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;

public class ScheduledStreamsSnackbars {

    /**
     * Duration value passed by most methods. It is not final, so reassigning it changes the
     * duration of every snackbar that reads it, success and failure alike.
     */
    private static int DEFAULT_LENGTH = -1;

    /**
     * Fills the resource's two format slots in order, current length first and then the limit: 530
     * and 500 put 530 in the first slot and 500 in the second. Passes a duration of 0 instead of
     * DEFAULT_LENGTH, as the title-length and wait messages also do.
     */
    public static void makeDescriptionTooLongSnackbar(Context context, View view, int currentLength, int maxLength) {
        String message = String.format(context.getResources().getString(R.string.scheduled_streams__description_too_long_title), currentLength, maxLength);
        makeFailureSnackBar(0, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    /**
     * Works like the description check, but the string is formatted through the repository's
     * getString, with the current length and the limit passed as arguments in that order.
     */
    public static void makeTitleTooLongSnackbar(Context context, View view, ScheduledStreamRepository repository, int currentLength, int maxLength) {
        String message = repository.getString(R.string.scheduled_streams__title_too_long_title, currentLength, maxLength);
        makeFailureSnackBar(0, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    public static void makeUnableToScheduleStreamYetSnackbar(Context context, View view, ScheduledStreamRepository repository) {
        String message = repository.getString(R.string.scheduled_streams__wait_to_try_again_title);
        // Truncates at the end rather than in the middle, the only failure message here that does
        // so.
        makeFailureSnackBar(0, context, view, message, TextUtils.TruncateAt.END, 2);
    }

    public static void makeUploadFailedSnackbar(Context context, View view)
    {
        String message = context.getResources().getString(R.string.scheduled_streams__upload_failed_title);
        makeFailureSnackBar(DEFAULT_LENGTH, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    public static void makeNewScheduledStreamNoVideoSnackbar(Context context, View view) {
        String message = context.getResources().getString(R.string.scheduled_streams__please_select_video_title);
        makeFailureSnackBar(DEFAULT_LENGTH, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    public static void makeNewScheduledStreamNoDateTimeSnackbar(Context context, View view) {
        String message = context.getResources().getString(R.string.scheduled_streams__please_select_date_time_title);
        makeFailureSnackBar(DEFAULT_LENGTH, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    public static void makeNewScheduledStreamImpossibleSnackbar(Context context, View view) {
        String message = context.getResources().getString(R.string.scheduled_streams__new_scheduled_stream_impossible_title);
        makeFailureSnackBar(DEFAULT_LENGTH, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    /**
     * Builds the snackbar inline instead of through makeFailureSnackBar because it needs the green
     * background and check icon. Otherwise it keeps the failure settings of middle truncation and
     * two lines.
     */
    public static void makeScheduledStreamUpdateCompleteSnackbar(Context context, View view) {
        String message = context.getResources().getString(R.string.scheduled_streams__update_scheduled_stream_success_title);
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.check_o_24dp)
            .setDuration(ScheduledStreamsSnackbars.DEFAULT_LENGTH)
            .setMessage(message)
            .setBackgroundColor(R.color.deprecated_green_500)
            .setEllipseTruncateAt(TextUtils.TruncateAt.MIDDLE)
            .setMaxMessageLines(2)
            .create()
            .show();
    }

    public static void makeScheduledStreamUpdateFailureSnackbar(Context context, View view) {
        String message = context.getResources().getString(R.string.scheduled_streams__update_scheduled_stream_failure_title);
        makeFailureSnackBar(DEFAULT_LENGTH, context, view, message, TextUtils.TruncateAt.MIDDLE, 2);
    }

    /**
     * Shows a fixed completion title limited to one line, with the caller's text on a second line.
     * That second line is made visible and truncated in the middle to one line, and line2Message
     * goes to the builder as given.
     */
    public static void makeUploadSuccessSnackbar(Context context, View view, String line2Message)
    {
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.check_o_24dp)
            .setDuration(ScheduledStreamsSnackbars.DEFAULT_LENGTH)
            .setMessage(R.string.scheduled_streams__upload_completed_title)
            .setBackgroundColor(R.color.deprecated_green_500)
            .setMaxMessageLines(1)
            .setLine2Visibility(View.VISIBLE)
            .setLine2Message(line2Message)
            .setLine2EllipseTruncateAt(TextUtils.TruncateAt.MIDDLE)
            .setLine2MaxMessageLines(1)
            .create()
            .show();
    }

    /**
     * Unlike the update-complete message, this one and the two delete messages set no truncation
     * or line limit, so those come from the builder's defaults.
     */
    public static void makeStreamScheduledSnackBar(Context context, View view)
    {
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.check_o_24dp)
            .setDuration(ScheduledStreamsSnackbars.DEFAULT_LENGTH)
            .setMessage(R.string.scheduled_streams__stream_created_success_title)
            .setBackgroundColor(R.color.deprecated_green_500)
            .create()
            .show();
    }

    public static void makeStreamDeletedSnackBar(Context context, View view)
    {
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.check_o_24dp)
            .setDuration(ScheduledStreamsSnackbars.DEFAULT_LENGTH)
            .setMessage(R.string.scheduled_streams__stream_deleted_title)
            .setBackgroundColor(R.color.deprecated_green_500)
            .create()
            .show();
    }

    /**
     * The only snackbar built inline with the failure look of red background and exclamation icon.
     * It passes a resource id for the message, while makeFailureSnackBar accepts only a String.
     */
    public static void makeStreamDeleteFailedSnackBar(Context context, View view)
    {
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.circle_exclamation_o_24dp)
            .setDuration(ScheduledStreamsSnackbars.DEFAULT_LENGTH)
            .setMessage(R.string.scheduled_streams__stream_delete_failed_title)
            .setBackgroundColor(R.color.deprecated_red_500)
            .create()
            .show();
    }

    /**
     * Shared failure style: the caller chooses the duration, text, truncation side and line limit,
     * while the icon, colours and cancel button stay fixed. The duration comes first in the
     * parameter list, ahead of the context.
     */
    private static void makeFailureSnackBar(int length, Context context, View view, String message, TextUtils.TruncateAt truncateAt, int message_lines)
    {
        new CustomSnackbarBuilder(context, view)
            .setHasCancelButton(true)
            .setTextColor(R.color.white)
            .setHasIcon(true)
            .setIcon(R.drawable.circle_exclamation_o_24dp)
            .setDuration(length)
            .setMessage(message)
            .setBackgroundColor(R.color.deprecated_red_500)
            .setEllipseTruncateAt(truncateAt)
            .setMaxMessageLines(message_lines)
            .create()
            .show();
    }
}
