/*
 * Declares a confirm callback that receives the folder name the dialog collected.
 */
package com.dalrador.androidnative.core.interfaces;

public interface DriveFolderNameDialogListener {
    void onAffirmativeCallback(String folderName);
}
