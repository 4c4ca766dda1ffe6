/*
 * Password form field that wraps a Material TextInputLayout around a TextInputEditText inflated
 * from a layout. The FormField header maps to the layout's hint, the error maps to the layout's
 * error, and the value is the edit text's text. Each constructor inflates first, and the XML-aware
 * ones then read the header attribute and apply it through setHeader.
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

public class PasswordFormFieldView extends FrameLayout implements FormField {

    private Context mContext;
    private TextInputLayout mTextInputLayout;
    private TextInputEditText mTextInputEditText;

    public PasswordFormFieldView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PasswordFormFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        // Inflation must come first because setHeader writes the hint into mTextInputLayout.
        initAttrs(attrs);
    }

    public PasswordFormFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        inflate(mContext, R.layout.password_form_field_view, this);
        mTextInputLayout = findViewById(R.id.text_input_layout);
        mTextInputEditText = findViewById(R.id.text_input_edit_text);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The TypedArray is recycled in the finally block. If the header attribute is absent,
        // getString returns null and the hint is set to null.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.FormFieldView);
        if (ta != null) {
            try {
                String header = ta.getString(R.styleable.FormFieldView_header);
                setHeader(header);
            } finally {
                ta.recycle();
            }
        }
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
        // A null hint is mapped to "", so callers always get a non-null header string.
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
        // No error is reported as "" rather than null, matching getHeader.
        if (mTextInputLayout.getError() == null) {
            return "";
        } else {
            return mTextInputLayout.getError().toString();
        }
    }

    @Override
    public void setError(String error) {
        // Passing null or an empty string hands that value straight to TextInputLayout, which
        // clears the shown error.
        mTextInputLayout.setError(error);
    }
}
