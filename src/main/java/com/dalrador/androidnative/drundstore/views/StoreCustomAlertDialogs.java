/*
 * Static helpers that build and show three store dialogs from inflated layouts: custom quantity
 * entry, bid confirmation and a not-enough-points notice. Each creates an AlertDialog, inflates
 * its layout with no parent, wires buttons either to dismiss or to a one-method callback
 * interface, and sets the view. It then dims the window behind it to 0.25, allows cancelling by
 * back press or outside touch, and shows the dialog. The two points dialogs render the amount
 * through LocaleUtils into the shared points-suffix format string.
 */
package com.dalrador.androidnative.drundstore.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Holds only static methods and callback interfaces; there is no instance state.
 */
public class StoreCustomAlertDialogs {
   /**
    * Sample usage of the store dialogs.
    */
   protected static void exampleExecutions(Context context) {
      showStoreConfirmBidAlertDialog(context, 4444, new StoreConfirmBidAlertDialogInterface() {
         @Override
         public void clickedConfirmBid() {
            Toast.makeText(context, "Bid Confirmed.", Toast.LENGTH_SHORT).show();
         }
      });

      showStoreNotEnoughPointsAlertDialog(context, 4444, new StoreNotEnoughPointsAlertDialogInterface() {
         @Override
         public void clickedBuyMorePoints() {
            Toast.makeText(context, "clickedBuyMorePoints.", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Opens a custom amount entry form, used in Dalrador Store
    */
   public static void showStoreCustomAmountAlertDialog(
         Context context,
         StoreCustomAmountAlertDialogInterface alertDialogInterface) {
      final AlertDialog dialog = new AlertDialog.Builder(context).create();
      // Inflated without a parent because the dialog supplies its own window; the view is attached
      // by setView before show.
      final View alertDialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_store_custom_quantity, null);

      final CustomFrameLayout confirmButton = alertDialogView.findViewById(R.id.alert_dialog_store_custom_quantity_button);
      final EditText bidAmount = alertDialogView.findViewById(R.id.alert_dialog_store_custom_quantity_value_edit_text);
      confirmButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            final Editable input = bidAmount.getText();
            // Null or whitespace-only input is ignored and leaves the dialog open; for example "
            // 42 " is trimmed to "42" before parsing.
            if (input != null && input.toString().trim().length() > 0) {
               final Long value = Long.valueOf(input.toString().trim());
               // The parsed number is rendered with the default locale's grouping, for example
               // 12345 becomes "12,345" in an English locale. The callback receives that text, not
               // the number.
               final String formattedValue = NumberFormat.getNumberInstance(Locale.getDefault()).format(value);
               alertDialogInterface.enteredCustomAmount(formattedValue);

               // Dismiss after a short delay.
               new Handler().postDelayed(new Runnable() {
                  public void run() {
                     dialog.dismiss();
                  }
               }, 350);
            }
         }
      });

      dialog.setView(alertDialogView);
      if (dialog.getWindow() == null) {
         RavenUtils.reportError(new Exception("openStoreCustomAmountAlertDialog: Dialog.getWindow() was null"), null);
      }

      // The window behind the dialog is darkened by a quarter; the same value is used in all three
      // dialogs.
      dialog.getWindow().setDimAmount(0.25f);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * Opens a custom confirm bid dialog, used in Dalrador Store
    */
   public static void showStoreConfirmBidAlertDialog(
         Context context,
         final int points,
         StoreConfirmBidAlertDialogInterface alertDialogInterface) {
      final AlertDialog dialog = new AlertDialog.Builder(context).create();
      final View alertDialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_store_confirm_bid, null);

      final CustomFrameLayout confirmBidButton =
            alertDialogView.findViewById(R.id.alert_dialog_store_confirm_bid_confirm_bid_button);
      final CustomFrameLayout cancelButton = alertDialogView.findViewById(R.id.alert_dialog_store_confirm_bid_cancel_button);
      final ImageButton closeButton = alertDialogView.findViewById(R.id.alert_dialog_store_confirm_bid_close_x_image);

      final TextView pointsText = alertDialogView.findViewById(R.id.alert_dialog_store_confirm_bid_points);
      // common__pts_suffix is treated as a format string, and the locale-formatted points value is
      // its single argument.
      pointsText.setText(String.format(
            context.getResources().getString(R.string.common__pts_suffix),
            LocaleUtils.formatPoints(points)));

      // Close and cancel only dismiss the dialog; the callback is not called on those paths.
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      confirmBidButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The callback runs before dismiss, so the caller acts while the dialog is still
            // showing.
            alertDialogInterface.clickedConfirmBid();
            dialog.dismiss();
         }
      });

      dialog.setView(alertDialogView);
      if (dialog.getWindow() == null) {
         RavenUtils.reportError(new Exception("openStoreCustomAmountAlertDialog: Dialog.getWindow() was null"), null);
      }

      dialog.getWindow().setDimAmount(0.25f);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * Opens a custom not enough points dialog, used in Dalrador Store
    */
   public static void showStoreNotEnoughPointsAlertDialog(
         Context context,
         final int points,
         StoreNotEnoughPointsAlertDialogInterface alertDialogInterface) {
      final AlertDialog dialog = new AlertDialog.Builder(context).create();
      final View alertDialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_store_not_enough_points, null);

      final CustomFrameLayout buyMoreButton = alertDialogView.findViewById(R.id.alert_dialog_store_not_enough_points_button);
      final ImageButton closeButton = alertDialogView.findViewById(R.id.alert_dialog_store_not_enough_points_close_x_image);

      final TextView pointsText = alertDialogView.findViewById(R.id.alert_dialog_store_not_enough_points_points);
      // Uses the same formatting as the confirm-bid dialog, so both show the points value in the
      // same style.
      pointsText.setText(String.format(
            context.getResources().getString(R.string.common__pts_suffix),
            LocaleUtils.formatPoints(points)));

      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      buyMoreButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Only this button reaches the caller; closing the dialog or cancelling it by touch
            // just dismisses it silently.
            alertDialogInterface.clickedBuyMorePoints();
            dialog.dismiss();
         }
      });

      dialog.setView(alertDialogView);
      if (dialog.getWindow() == null) {
         RavenUtils.reportError(new Exception("openStoreCustomAmountAlertDialog: Dialog.getWindow() was null"), null);
      }

      dialog.getWindow().setDimAmount(0.25f);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * Receives the entered amount already formatted for the default locale, not as a raw number.
    */
   public interface StoreCustomAmountAlertDialogInterface {
      void enteredCustomAmount(String formattedValue);
   }

   public interface StoreConfirmBidAlertDialogInterface {
      void clickedConfirmBid();
   }

   public interface StoreNotEnoughPointsAlertDialogInterface {
      void clickedBuyMorePoints();
   }
}
