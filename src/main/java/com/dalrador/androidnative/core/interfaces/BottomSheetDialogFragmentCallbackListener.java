package com.dalrador.androidnative.core.interfaces;

/**
 * A callback listener which can be executed from
 * Custom{@link androidx.fragment.app.Fragment} classes extending
 * {@link com.google.android.material.bottomsheet.BottomSheetDialogFragment}.
 * Contains helpful lifecycle callback methods for when and sometimes if a
 * {@link com.google.android.material.bottomsheet.BottomSheetDialogFragment}
 * is shown from another {@link androidx.fragment.app.Fragment},
 * {@link androidx.appcompat.app.AppCompatActivity}, or
 * overlay concept (subclass of
 * {@link com.dalrador.androidnative.core.activities.BaseActivity}).
 */
public interface BottomSheetDialogFragmentCallbackListener {
    /**
     * Called when the bottom sheet dialog is shown, so the host can react to the sheet appearing.
     */
    void onDialogShown();
    /**
     * Called when the bottom sheet dialog is hidden, letting the host undo what it did on show.
     */
    void onDialogHidden();
}
