/*
 * Shows confirm-or-cancel dialogs for reporting or deleting an event. Each action has two
 * overloads. One calls a no-argument callback, and the other passes back the event id it was
 * given, so one listener can serve many events. Confirming invokes the callback and then dismisses
 * the dialog, while cancelling only dismisses it. Callers implement the four nested interfaces.
 */
package com.dalrador.androidnative.events.util

import android.app.AlertDialog
import android.content.Context
import com.dalrador.androidnative.base.R

class EventAlertDialogs {

    companion object {
        /**
         * Returns nothing, so the caller learns of a confirm only through the callback and is
         * never told of a cancel.
         */
        fun showReportEventDialog(
            context: Context,
            reportEventCallback: ReportEventCallback
        ) {
            AlertDialog.Builder(context)
                .setTitle(R.string.report_event_alert_title)
                .setMessage(R.string.report_event_alert_message)
                .setPositiveButton(R.string.action_confirm) { dialog, _ ->
                    reportEventCallback.onReportEventConfirmed()
                    // Dismiss runs after the callback, so if the callback throws, the dialog is
                    // not dismissed here.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

        /**
         * The lambda captures eventId when the dialog is built, so confirming passes back exactly
         * this value; an id of 42 given here reaches the callback as 42.
         */
        fun showReportEventDialog(
            context: Context,
            reportEventCallback: ReportEventCallbackSelect,
            eventId: Int
        ) {
            AlertDialog.Builder(context)
                .setTitle(R.string.report_event_alert_title)
                .setMessage(R.string.report_event_alert_message)
                .setPositiveButton(R.string.action_confirm) { dialog, _ ->
                    reportEventCallback.onReportEventConfirmed(eventId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

        /**
         * Same flow as the report dialog, but with the delete title and message strings, which
         * come from the base module's R.
         */
        fun showDeleteEventDialog(
            context: Context,
            deleteEventCallback: DeleteEventCallback
        ) {
            AlertDialog.Builder(context)
                .setTitle(R.string.events__event__delete_alert_title)
                .setMessage(R.string.events__event__delete_alert_message)
                .setPositiveButton(R.string.action_confirm) { dialog, _ ->
                    deleteEventCallback.onDeleteEventConfirmed()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

        fun showDeleteEventDialog(
            context: Context,
            deleteEventCallback: DeleteEventCallbackSelect,
            eventId: Int
        ) {
            AlertDialog.Builder(context)
                .setTitle(R.string.events__event__delete_alert_title)
                .setMessage(R.string.events__event__delete_alert_message)
                .setPositiveButton(R.string.action_confirm) { dialog, _ ->
                    deleteEventCallback.onDeleteEventConfirmed(eventId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

    }

    /**
     * For callers that already know which event is meant; the Select variants take the id instead.
     */
    interface ReportEventCallback {
        fun onReportEventConfirmed()
    }

    interface ReportEventCallbackSelect {
        fun onReportEventConfirmed(eventId: Int)
    }

    interface DeleteEventCallback {
        fun onDeleteEventConfirmed()
    }

    interface DeleteEventCallbackSelect {
        fun onDeleteEventConfirmed(eventId: Int)
    }

}
