/*
 * Edit text whose input connection setup strips IME_FLAG_NO_ENTER_ACTION, letting the soft
 * keyboard present the IME action on enter instead of forcing a newline.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class NoEnterEditText extends AppCompatEditText {
    public NoEnterEditText(Context context) {
        super(context);
    }

    public NoEnterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEnterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Must run first: super writes imeOptions, including the no-enter flag for multi-line
        // fields.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clears only the no-enter bit; other action and flag bits pass through unchanged.
        int imeActions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        outAttrs.imeOptions = imeActions;
        return connection;
    }
}
