/*
 * Builds and immediately shows one-off snackbar messages for supporters-club screens: announcement
 * create, edit and delete, event details, location create, edit and delete, and member removal.
 * Every public method looks up its own string resource from the given context and passes it to one
 * of two private base builders. It then creates and shows the snackbar in the given container
 * view. The two bases set the same cancel button, white text, check icon and duration 0, and
 * differ only in background colour. So the base a method picks is what marks its message as a
 * success or a warning, and no state is kept between calls.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.utils;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;

public class SupportersClubSnackbarUtils
{
    /**
     * Warning style with a primary_700 background. Returns a new builder on every call, so one
     * caller's message never leaks into another snackbar; the caller still has to set the message
     * and call create and show.
     */
    private static CustomSnackbarBuilder makeBaseWarningSnackbarBuilder(Context context, View containerView)
    {
        CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(context, containerView);
        // The setters are chained on the same builder, so the returned snackbarBuilder carries all
        // six settings; the icon is the same check drawable the success style uses.
        snackbarBuilder.setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.check_o_24dp)
                .setDuration(0)
                .setBackgroundColor(R.color.primary_700);

        return snackbarBuilder;
    }

    /**
     * Success style, the same as the warning base except for the neutral_800 background, so
     * changing any shared setting means editing both methods.
     */
    private static CustomSnackbarBuilder makeBaseSuccessSnackbarBuilder(Context context, View containerView)
    {
        CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(context, containerView);
        snackbarBuilder.setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.check_o_24dp)
                .setDuration(0)
                .setBackgroundColor(R.color.neutral_800);

        return snackbarBuilder;
    }

    /**
     * Shown after an announcement is posted and uses the success base. Like every method here, it
     * looks up the string through context.getResources() at call time, so the text follows that
     * context's current configuration.
     */
    public static void makeAnnouncementCreateAnnouncementPostedSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_create__announcement_posted_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Form check for a missing title; it shares the warning base with the missing-description
     * message and the generic error message that follow.
     */
    public static void makeAnnouncementCreateMustHaveTitleSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_create__must_have_title_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeAnnouncementCreateMustHaveDescriptionSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_create__must_have_description_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Generic failure for announcement creation, with its own string resource so it reads
     * differently from the two validation warnings.
     */
    public static void makeAnnouncementCreateErrorOccurredSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_create__error_occurred_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Success counterpart to the delete error message below; the success base gives it the
     * neutral_800 background.
     */
    public static void makeAnnouncementDeleteSuccessnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_delete__success_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeAnnouncementDeleteErrorOccurredSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_delete__error_occurred_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Edit outcome pair: this method and the error method after it differ only in string resource
     * and base builder.
     */
    public static void makeAnnouncementEditSuccessSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_edit__success_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeAnnouncementEditErrorSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__announcement_edit__error_occurred_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * The only event-details message here, shown with the warning base.
     */
    public static void makeEventDetailsErrorSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__event_details__error_occurred_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Location form checks: name and address each have their own required-field warning, both on
     * the warning base.
     */
    public static void makeLocationCreateNameRequiredSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_creation__name_required_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeLocationCreateAddressRequiredSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_creation__address_required_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Location deletion has three outcomes: success uses the success base, while not-allowed and
     * failure both use the warning base with different strings.
     */
    public static void makeLocationDeletedSuccessSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_delete__success_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeLocationDeletedNotAllowedSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_delete__not_allowed_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeLocationDeletedFailureSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_delete__error_occurred_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Creation failure and success, and the edit success after them, all take their strings from
     * the location_creation resource group, including the edited message.
     */
    public static void makeLocationCreateFailedSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_creation__location_not_created_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeLocationCreateSuccessSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_creation__location_created_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeLocationEditedSuccessSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__location_creation__location_edited_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    /**
     * Member removal pair: success base when it works, warning base when it fails.
     */
    public static void makeMemberRemoveSuccessSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__member_management__member_removed_success_snackbar_title);
        makeBaseSuccessSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }

    public static void makeMemberRemoveFailedSnackbar(Context context, View containerView)
    {
        String title = context.getResources().getString(R.string.supporters_club__member_management__member_removed_failed_snackbar_title);
        makeBaseWarningSnackbarBuilder(context, containerView)
                .setMessage(title)
                .create()
                .show();
    }
}
