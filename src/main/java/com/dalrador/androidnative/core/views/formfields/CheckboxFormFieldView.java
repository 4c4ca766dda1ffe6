/*
 * Form field made of a header label, a checkbox and an error label inflated from a layout, exposed
 * through the FormField string interface. A checked box maps to "on" and an unchecked box to the
 * empty string. Each constructor stores the context and inflates the views. The XML-aware
 * constructors then apply the header attribute, which must come after inflation because setHeader
 * writes into the inflated header TextView.
 */
package com.dalrador.androidnative.core.views.formfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.FormField;

import java.util.Objects;

public class CheckboxFormFieldView extends LinearLayout implements FormField {

    private Context mContext;
    private TextView mHeader;
    private CheckBox mCheckbox;
    private TextView mError;

    public CheckboxFormFieldView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CheckboxFormFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        // initAttrs runs after initView because setHeader needs mHeader to be found first.
        initAttrs(attrs);
    }

    public CheckboxFormFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        inflate(mContext, R.layout.checkbox_form_field, this);
        mHeader = findViewById(R.id.checkbox_form_field_header);
        mCheckbox = findViewById(R.id.checkbox_form_field_checkbox);
        mError = findViewById(R.id.checkbox_form_field_error);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The TypedArray is recycled in the finally block, so it is released even if reading the
        // header throws.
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

    @Override
    public String getHeader() {
        return mHeader.getText().toString();
    }

    @Override
    public void setHeader(String header) {
        mHeader.setText(header);
    }

    @Override
    public String getError() {
        return mError.getText().toString();
    }

    @Override
    public void setError(String error) {
        // A null or empty error only hides the label and leaves its old text in place, so getError
        // can still return the earlier message.
        if (error == null || error.isEmpty()) {
            mError.setVisibility(View.GONE);
        } else {
            mError.setText(error);
            mError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getValue() {
        // Only two values are produced: for example, a checked box gives "on" and an unchecked one
        // gives "".
        if (mCheckbox.isChecked()) {
            return "on";
        } else {
            return "";
        }
    }

    @Override
    public void setValue(String value) {
        // The value must not be null, because toLowerCase is called on it. The match ignores case,
        // so "ON" checks the box. Any value other than "on" or "", such as "true", leaves the
        // checkbox state unchanged.
        if (Objects.equals(value.toLowerCase(), "on")) {
            mCheckbox.setChecked(true);
        } else if (Objects.equals(value.toLowerCase(), "")) {
            mCheckbox.setChecked(false);
        }
    }
}
