/*
 * Wraps a FormEditText from its inflated layout as a tappable selector, and updateViews pushes its
 * hint, label and click handler into that child. The hint and click handler can only come from the
 * three-argument constructor, which stores them before inflation so the first updateViews call
 * applies them. setLabelText stores a label and reapplies all three settings.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.profile.R;

/**
 * View containing FormEditText used for choosing a selection
 */
public class PGFilterSelector extends CustomConstraintLayout {

    protected FormEditText mFormEditText;
    protected String mHintText;
    protected String mLabelText;
    protected OnClickListener mOnClickListener;

    public PGFilterSelector(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public PGFilterSelector(Context context, String hintText, OnClickListener onClickListener) {
        super(context);
        mHintText = hintText;
        mOnClickListener = onClickListener;
        initAttr(context, null, 0);
    }

    public PGFilterSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public PGFilterSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    public void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initViews(context, attrs, defStyleAttr);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.pg_view_filter_selector, this);
        mFormEditText = (FormEditText) findViewById(R.id.filter_selector);
        updateViews();
    }

    /**
     * Each call reapplies every stored setting. A null hint or listener clears the child's, while
     * a null label leaves the child's label as it was. One click listener is set on both the child
     * and this layout, and taps on the selector are forwarded to it with the child as the clicked
     * view. Returns this for chaining.
     */
    protected PGFilterSelector updateViews() {
        if (mLabelText != null) {
            mFormEditText.setLabelText(mLabelText);
        }
        mFormEditText.setHint(mHintText);
        mFormEditText.setOnClickListener(mOnClickListener);
        if (mOnClickListener != null) {
            mFormEditText.setSelectorListener(new FormEditTextSelectorListener() {
                @Override
                public void onSelectorClicked(FormEditTextSelectorTypes selectorType) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(mFormEditText);
                    }
                }
            });
        }
        setOnClickListener(mOnClickListener);
        return this;
    }

    /**
     * Despite its name this sets the child's hint, not its text, and a later updateViews call
     * restores mHintText.
     */
    public void setText(String hint) {
        mFormEditText.setHint(hint);
    }

    public FormEditText getFormEditText() {
        return mFormEditText;
    }

    public void setLabelText(String labelText) {
        mLabelText = labelText;
        updateViews();
    }
}
