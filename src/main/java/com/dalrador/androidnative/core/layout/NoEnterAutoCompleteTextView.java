/*
 * Edit text that clears IME_FLAG_NO_ENTER_ACTION after the default editor setup, so the keyboard's
 * enter key shows the configured IME action even when the field is multi-line.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class NoEnterAutoCompleteTextView extends AppCompatEditText {
    public NoEnterAutoCompleteTextView(Context context) {
        super(context);
    }

    public NoEnterAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEnterAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // TextView sets IME_FLAG_NO_ENTER_ACTION here for multi-line input, so the flag can only
        // be cleared after super has filled outAttrs.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // AND with the complement drops just that one bit and keeps every other IME option.
        int imeActions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        outAttrs.imeOptions = imeActions;
        return connection;
    }
}
