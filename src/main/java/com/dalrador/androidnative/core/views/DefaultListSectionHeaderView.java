/*
 * Shows a section heading above a list, with text taken from the dlsh_text XML attribute or set
 * later in code. Each constructor runs initAttrs, which reads the attribute into mString, and only
 * then initViews, which inflates the layout and applies mString. This order means the text is
 * known before the view exists. Inflation errors go to RavenUtils.reportError and leave mTitleText
 * null.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

public class DefaultListSectionHeaderView extends ConstraintLayout {

    private TextView mTitleText;
    private int mDefaultStringResId = R.string.default_section_header_view__default_title;
    /**
     * Stays null when the view is built in code with no attributes, in which case initViews sets
     * no text.
     */
    private String mString;

    public DefaultListSectionHeaderView(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public DefaultListSectionHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public DefaultListSectionHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes reaches only obtainStyledAttributes, because the parent is built with the
     * three-argument constructor.
     */
    public DefaultListSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        if(attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DefaultListSectionHeaderView, defStyle, defStyleRes);
            if(typedArray != null) {
                try {
                    mString = typedArray.getString(R.styleable.DefaultListSectionHeaderView_dlsh_text);

                    // If an attribute set lacks dlsh_text, the text falls back to the default
                    // title string resource.
                    if(mString == null) {
                        mString = context.getResources().getString(mDefaultStringResId);
                    }
                } finally {
                    // Recycling in finally releases the TypedArray even if reading throws.
                    typedArray.recycle();
                }
            }
        }

        initViews(context, attrs, defStyle, defStyleRes);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        try {

            inflate(getContext(), R.layout.view_default_list_section_header, this);

            mTitleText = findViewById(R.id.default_list_section_header_text);

            if(mString != null && mTitleText != null) {
                mTitleText.setText(mString);
            }

        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Overrides any text applied from mString. If inflation failed, the text is reported with the
     * error instead of shown.
     */
    public void setData(String text) {
        if(mTitleText != null) {
            mTitleText.setText(text);
        } else {
            HashMap<String, String> errorData = new HashMap<>();
            errorData.put("displayText", text);
            RavenUtils.reportError(new Exception("Null Pointer for mTitleText when trying to set text."), errorData);
        }
    }

    /**
     * The size is in scaled pixels, so 16 gives 16sp, which follows the user's font scale.
     */
    public void setTextSize(float textSizeSp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }
}
