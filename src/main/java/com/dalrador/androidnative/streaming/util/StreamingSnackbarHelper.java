package com.dalrador.androidnative.streaming.util;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.streaming.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers that build, raise and show typed snackbars for the streaming moderation and
 * reporting flows; each call creates a new snackbar, so repeated calls queue separate snackbars
 * rather than updating one.
 */
public class StreamingSnackbarHelper {


    /**
     * Display a success snackbar to inform the current user that the selected
     * room member has been muted.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeMuteUserSuccessSnackbar(Context context, View view){
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(R.string.streams__broadcaster__chat__mute_viewer_success_snackbar_message)
                .create();

        // Raising the elevation to 200 draws the snackbar above streaming overlays that sit at a
        // higher Z than the default; without it the message can be hidden behind them.
        snackbar.getView().setZ(200);
        // show() must come after setZ so the snackbar is first drawn at its raised elevation.
        snackbar.show();
    }

    /**
     * Display a failure snackbar for when the Mute User API returns an error.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeMuteUserFailureSnackbar(Context context, View view){
        // Uses the shared generic error title rather than a mute-specific failure message, unlike
        // the other failure helpers.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.common__error_snackbar_title)
                .create();

        // Same elevation as the other helpers so every streaming snackbar stacks the same way over
        // the overlays.
        snackbar.getView().setZ(200);
        snackbar.show();
    }


    /**
     * Display a snackbar to confirm to the stream owner that they the selected
     * room member has been unmuted.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeUnmuteUserSuccessSnackbar(Context context, View view){
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(R.string.streams__broadcaster__chat__un_mute_viewer_success_snackbar_message)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }

    /**
     * Display a failure snackbar for when the Unmute User API returns an error.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeUnmuteUserFailureSnackbar(Context context, View view){
        // Unmute failure has its own message resource, unlike mute failure.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.streams__broadcaster__chat__un_mute_viewer_failure_snackbar_message)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }

    /**
     * Display a success snackbar to the current user to inform them the selected
     * room member has been muted in the current stream only.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeMuteUserThisStreamSuccessSnackbar(Context context, View view){
        // Reuses the same success message as the general mute, so the user sees no difference
        // between a stream-only mute and a full mute.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(R.string.streams__broadcaster__chat__mute_viewer_success_snackbar_message)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }

    /**
     * Display a failure snackbar to the current user to inform them the
     * 'mute viewer on this stream' action has failed.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeMuteUserThisStreamFailureSnackbar(Context context, View view){
        // The stream-only mute failure has its own message, so it reads differently from the
        // general mute failure.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.streams__broadcaster__chat__mute_viewer_failure_snackbar_message)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }


    /**
     * Display a success snackbar to the current user to inform them the stream has
     * been reported.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamReportSuccessSnackbar(Context context, View view){
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(R.string.content_options_stream_reported_toast)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }

    /**
     * Display a failure snackbar to the current user to inform them the
     * 'report stream' action has failed.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamReportFailureSnackbar(Context context, View view){
        // Shares the report_form_error message with the stream owner report failure.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.report_form_error)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }


    /**
     * Display a success snackbar to the current user to inform them the stream owner has
     * been reported.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamUserReportSuccessSnackbar(Context context, View view){
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(R.string.content_options_stream_member_reported)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }

    /**
     * Display a failure snackbar to the current user to inform them the
     * 'report stream owner' action has failed.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamUserReportFailureSnackbar(Context context, View view){
        // Same message as the stream report failure; change both together if the wording must
        // differ.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.report_form_error)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }


    /**
     * Display a failure snackbar to the current user to inform them they must
     * provide feedback before submitting the stream report.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamReportFeedbackRequiredSnackbar(Context context, View view){
        // Shown as an ERROR type because it blocks submission until feedback is entered, even
        // though no request was made.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.report_stream_feedback_empty_error)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }


    /**
     * Display a failure snackbar to the current user to inform them they must
     * provide feedback before submitting the stream user report.
     *
     * @param context The context to pass to the custom Snackbar class
     * @param view The view to anchor the snackbar to
     */
    public static void makeStreamUserReportFeedbackRequiredSnackbar(Context context, View view){
        // Counterpart of the stream feedback check, with a member-specific message resource.
        Snackbar snackbar = new CustomSnackbarBuilder(context, view)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.report_member_feedback_empty_error)
                .create();

        snackbar.getView().setZ(200);
        snackbar.show();
    }
}
