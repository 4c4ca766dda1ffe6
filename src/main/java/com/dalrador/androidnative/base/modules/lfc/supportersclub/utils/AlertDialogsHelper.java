/*
 * Builds the module's confirmation and notice dialogs on CustomAlertDialogBuilder. Every public
 * method starts from the shared style of makeLFCAlertDialog and then sets a title, message,
 * confirm label and confirm callback. All but one create and show the dialog at once;
 * createPersonalInfoVerificationAlertDialog returns the built AlertDialog unshown, so the caller
 * picks when to show it. Some messages are Spannables with part of the text bolded or colored.
 * Several strings are resolved through ClubSupportersRepository.getInstance().getString instead of
 * the passed Context, so that singleton's context supplies those resources.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.Reward;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

public class AlertDialogsHelper {

    /**
     * Generates the default template for LFC Alert Dialogs.
     */
    protected static CustomAlertDialogBuilder makeLFCAlertDialog(Context context) {
        // Confirm-only template: the cancel button is hidden, the close icon is shown, and the
        // confirm button gets a green background, which showLogoutAlertDialog sets again to a
        // warning color after taking this builder.
        return (new CustomAlertDialogBuilder(context))
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(false)
                .setTitleTextColor(R.color.neutral_800)
                .setConfirmButtonBackgroundColor(R.color.deprecated_green_500)
                .displayCloseIcon(true);
    }

    /**
     * Creates an alert dialog asking for user confirmation regarding the use of the contact email.
     */
    public static AlertDialog createPersonalInfoVerificationAlertDialog(Context context, CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        // The message resource is passed to String.format with the email string as its argument,
        // so it is expected to hold a placeholder for it.
        String msg = context.getString(R.string.account_information__personal_info_dialog_message);
        String email = context.getString(R.string.account_information__personal_info_dialog_message_email);

        msg = String.format(msg, email);
        Spannable boldedMessage = new SpannableString(msg);
        boldedMessage.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(email), msg.indexOf(email) + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Returns the dialog without calling show(), unlike the other helpers here.
        return (makeLFCAlertDialog(context))
                .setTitleText(R.string.account_information__personal_info_dialog_title)
                .setMessageText(boldedMessage)
                .setConfirmText(R.string.account_information__personal_info_dialog_confirm_label)
                .setConfirmCallback(confirmCallback)
                .create();
    }

    /**
     * Creates an alert dialog asking for user confirmation about logging out
     */
    public static void showLogoutAlertDialog(Context context, CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.logout_alert_title)
                .setMessageText(R.string.logout_confirm_message)
                .setConfirmText(R.string.logout_confirm_label)
                .setConfirmButtonBackgroundColor(R.color.warning_500)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog showing the user that they have been successfully checked into the event.
     */
    public static void createMemberCheckedInAlertDialog(Context context, int memberCheckedInCount, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        // Both parts come from the repository singleton, and pt2 is a format resource filled with
        // the checked-in count; the parts are joined by a newline.
        String pt1 = ClubSupportersRepository.getInstance().getString(R.string.supporters_club__event_details__checked_in_alert_dialog_message_pt1);
        String pt2 = ClubSupportersRepository.getInstance().getString(R.string.supporters_club__event_details__checked_in_alert_dialog_message_pt2, memberCheckedInCount);
        String msg = pt1 + "\n" + pt2;

        // The color span runs from the end of pt1 to the end of the text, so it covers the newline
        // and all of pt2 and leaves pt1 plain. For example, a 10-char pt1 and a 20-char pt2 give a
        // 31-char message colored from 10 to 31.
        Spannable styledMessage = new SpannableString(msg);
        styledMessage.setSpan(
                new ForegroundColorSpan(
                        ResourcesCompat.getColor(context.getResources(), R.color.deprecated_green_500, context.getTheme())
                ),
                pt1.length(),
                styledMessage.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__event_details__checked_in_alert_dialog_title)
                .setMessageText(styledMessage)
                .setConfirmText(R.string.supporters_club__event_details__checked_in_alert_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the user means to leave the page / cancel adding a location.
     */
    public static void createLocationCreationLeavePageAlertDialog(Context context, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__location_creation__leave_alert_dialog_title)
                .setMessageText(R.string.supporters_club__location_creation__leave_alert_dialog_message)
                .setConfirmText(R.string.supporters_club__location_creation__leave_alert_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the user means to leave the page / cancel adding an announcement.
     */
    public static void createAnnouncementCreationLeavePageAlertDialog(Context context, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__announcement_creation__leave_alert_dialog_title)
                .setMessageText(R.string.supporters_club__announcement_creation__leave_alert_dialog_message)
                .setConfirmText(R.string.supporters_club__announcement_creation__leave_alert_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the admin means to remove the user from the group.
     */
    public static void createManageMembersRemoveUserAlertDialog(Context context, String userName, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        // Only the title is dynamic, formatted with the member's name; the message and confirm
        // label are fixed resources.
        String title = ClubSupportersRepository.getInstance().getString(R.string.supporters_club__manage_members__remove_user_dialog_title, userName);

        (makeLFCAlertDialog(context))
                .setTitleText(title)
                .setMessageText(R.string.supporters_club__manage_members__remove_user_dialog_message)
                .setConfirmText(R.string.supporters_club__manage_members__remove_user_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the user wants to delete the event.
     */
    public static void createDeleteEventAlertDialog(Context context, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__event_options__delete_event_dialog_title)
                .setMessageText(R.string.supporters_club__event_options__delete_event_dialog_message)
                .setConfirmText(R.string.supporters_club__event_options__delete_event_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the user wants to delete the location.
     */
    public static void createDeleteLocationAlertDialog(Context context, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__location_options__delete_location_dialog_title)
                .setMessageText(R.string.supporters_club__location_options__delete_location_dialog_message)
                .setConfirmText(R.string.supporters_club__location_options__delete_location_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to make sure the user wants to delete the announcement.
     */
    public static void createDeleteAnnouncementAlertDialog(Context context, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        (makeLFCAlertDialog(context))
                .setTitleText(R.string.supporters_club__announcement_options__delete_announcement_dialog_title)
                .setMessageText(R.string.supporters_club__announcement_options__delete_announcement_dialog_message)
                .setConfirmText(R.string.supporters_club__announcement_options__delete_announcement_dialog_confirm_button_label)
                .setConfirmCallback(confirmCallback)
                .create()
                .show();
    }

    /**
     * Creates an alert dialog to inform the user that they have earned rewards.
     * @param rewards - An array of the rewards that were earned.
     */
    public static void createPointsEarnedAlertDialog(Context context, Reward[] rewards, final CustomAlertDialogBuilder.ConfirmCallback confirmCallback) {
        // With a null or empty array no dialog is built and confirmCallback is never called.
        if (rewards == null || rewards.length == 0) {
            return;
        }

        CustomAlertDialogBuilder alertDialogBuilder = makeLFCAlertDialog(context);

        ClubSupportersRepository repo = ClubSupportersRepository.getInstance();
        // The message is the header, a blank line, then one title per line. For example, two
        // rewards give "header\n\ntitle1\ntitle2", because the header adds one newline and each
        // reward adds another before its title.
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append(repo.getString(R.string.lfc_reward_earned_alert_dialog_message));
        msgBuilder.append("\n");

        for (Reward reward : rewards) {
            msgBuilder.append("\n");
            msgBuilder.append(reward.title);
        }

        // setCancelable(false) is requested and the close icon is set again, even though the
        // template already shows it.
        alertDialogBuilder.setCancelable(false)
                .displayCloseIcon(true)
                .setTitleText(R.string.lfc_reward_earned_alert_dialog_title)
                .setMessageText(msgBuilder.toString())
                .setConfirmText(R.string.common__okay)
                .setConfirmCallback(confirmCallback)
                .setCancelCallback(new CustomAlertDialogBuilder.CancelCallback() {
                    // The cancel callback forwards to confirmCallback, so the caller gets the same
                    // completion signal whether the dialog is confirmed or canceled.
                    @Override
                    public void onCancel() {
                        // confirmCallback may be null here, so it is checked before use;
                        // setConfirmCallback above gets it without a check.
                        if (confirmCallback != null) {
                            confirmCallback.onConfirm();
                        }
                    }
                })
                .create()
                .show();
    }
}
