/*
 * Builds an AlertDialog that asks for a folder name with at least 3 characters after trimming. The
 * OK button is enabled and coloured when the dialog is shown, and again on every text change. The
 * OK click checks the length once more and shows a toast when the name is too short. A valid name
 * is passed trimmed to the optional listener. setTitle, setHintText and setText can be called
 * after construction. Text set before show is judged by the show listener.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.DriveFolderNameDialogListener;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;

public class DriveFolderNameDialog {
  private AlertDialog mAlertDialog;
  private DriveFolderCreateInputText mInputText;
  private DriveFolderNameDialogListener mListener;

  public DriveFolderNameDialog(final Context context) {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(context, R.style.AlbumUploadDialog);
    builder.setTitle(context.getResources().getString(R.string.drive__drive_list__create_folder__button_title));

    mInputText = new DriveFolderCreateInputText(context);
    builder.setView(mInputText);

    builder.setPositiveButton(
        android.R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // For example, "  ab " trims to "ab", which has length 2, so the toast appears and the
            // listener is not called. A builder-set button still closes the dialog after its
            // click.
            if (mInputText.getText().length() < 3) {
              Toast.makeText(context, R.string.drive__drive_list__folder_name_invalid__alert_message, Toast.LENGTH_SHORT)
                  .show();
              return;
            }
            if (mListener != null) {
              mListener.onAffirmativeCallback(mInputText.getText());
            }
          }
        });

    builder.setNegativeButton(
        R.string.cancel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });

    mAlertDialog = builder.create();
    // Buttons exist only once the dialog is shown, so the initial enabled state is set here. For
    // example, setText("Docs") before show leaves OK enabled.
    mAlertDialog.setOnShowListener(
        new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            if (mInputText.getText().length() < 3) {
              mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
              mAlertDialog
                  .getButton(DialogInterface.BUTTON_POSITIVE)
                  .setTextColor(context.getResources().getColor(R.color.neutral_300));
            } else {
              mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
              mAlertDialog
                  .getButton(DialogInterface.BUTTON_POSITIVE)
                  .setTextColor(context.getResources().getColor(R.color.neutral_800));
            }
          }
        });

    mInputText.setTextChangedListener(
        new SimpleTextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The null checks cover text changes made before show, such as setText, when the
            // dialog's buttons do not exist yet.
            if (mAlertDialog != null && mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
              if (s.toString().trim().length() < 3) {
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                mAlertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(context.getResources().getColor(R.color.neutral_300));
              } else {
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                mAlertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(context.getResources().getColor(R.color.neutral_800));
              }
            }
          }
        });
  }

  /**
   * The listener is optional. Without one, a valid OK just closes the dialog.
   */
  public void setAffirmativeCallback(DriveFolderNameDialogListener listener) {
    mListener = listener;
  }

  /**
   * Replaces the title set from resources in the constructor.
   */
  public void setTitle(String message) {
    mAlertDialog.setTitle(message);
  }

  public void setHintText(String text) {
    mInputText.setHintText(text);
  }

  public void setText(String text) {
    mInputText.setText(text);
  }

  public void show() {
    mAlertDialog.show();
  }
}
