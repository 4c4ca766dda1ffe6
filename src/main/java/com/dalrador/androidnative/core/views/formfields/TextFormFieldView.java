/*
 * Text form field that wraps a Material TextInputLayout around a TextInputEditText, mapping the
 * FormField header to the hint, the error to the layout's error and the value to the edit text.
 * Unlike the sibling fields, the XML-aware constructors read the header attribute before
 * inflating. It is stored in mHeaderText and applied by initView once the views exist. The
 * single-context constructor inflates directly, with no header.
 */
package com.dalrador.androidnative.core.views.formfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.FormField;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TextFormFieldView extends FrameLayout implements FormField {

    /**
     * Holds the header read from XML between attribute parsing and inflation. It stays null for
     * the single-context constructor.
     */
    private String mHeaderText;
    private TextInputLayout mTextInputLayout;
    private TextInputEditText mTextInputEditText;

    public TextFormFieldView(Context context) {
        super(context);
        initView();
    }

    public TextFormFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens inside initAttrs, at its end, so this constructor does not call
        // initView separately.
        initAttrs(attrs);
    }

    public TextFormFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initView() {
        inflate(getContext(), R.layout.text_form_field_view, this);
        mTextInputLayout = findViewById(R.id.text_input_layout);
        mTextInputEditText = findViewById(R.id.text_input_edit_text);

        // Set values
        if (mHeaderText != null) {
            // The stored header is applied only after mTextInputLayout is found, since setHeader
            // writes into it.
            setHeader(mHeaderText);
        }
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FormFieldView);
            if (ta != null) {
                try {
                    mHeaderText = ta.getString(R.styleable.FormFieldView_header);
                } finally {
                    ta.recycle();
                }
            }
        }
        // Called even when attrs is null, so every XML-aware constructor inflates exactly once.
        initView();
    }

    private String getEditTextText() {
        return mTextInputEditText.getText().toString();
    }

    @Override
    public String getValue() {
        return getEditTextText();
    }

    @Override
    public void setValue(String value) {
        mTextInputEditText.setText(value);
    }

    @Override
    public String getHeader() {
        if (mTextInputLayout.getHint() == null) {
            return "";
        } else {
            return mTextInputLayout.getHint().toString();
        }
    }

    @Override
    public void setHeader(String header) {
        mTextInputLayout.setHint(header);
    }

    @Override
    public String getError() {
        // A missing error is returned as "" so callers never see null.
        if (mTextInputLayout.getError() == null) {
            return "";
        } else {
            return mTextInputLayout.getError().toString();
        }
    }

    @Override
    public void setError(String error) {
        mTextInputLayout.setError(error);
    }
}
