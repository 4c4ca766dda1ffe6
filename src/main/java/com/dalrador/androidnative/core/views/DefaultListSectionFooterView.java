/*
 * Shows a single line of footer text under a list section. initView inflates the footer layout and
 * caches its text view, and sends any inflation error to RavenUtils.reportError instead of
 * throwing. setData later writes text into that cached view.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

public class DefaultListSectionFooterView extends ConstraintLayout {

    private TextView mTitleText;

    public DefaultListSectionFooterView(Context context) {
        super(context);
        initView();
    }

    public DefaultListSectionFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultListSectionFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this public method; if it fails, mTitleText stays null, which
     * setData checks for.
     */
    public void initView() {

        try {
            inflate(getContext(), R.layout.view_default_list_section_footer, this);
            mTitleText = findViewById(R.id.default_list_section_footer_text);
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }

    public void setData(String text) {
        if(mTitleText != null) {
            mTitleText.setText(text);
        } else {
            // When the text view was never found, nothing is displayed, and the text that could
            // not be shown is reported with the error under the key "displayText".
            HashMap<String, String> errorData = new HashMap<>();
            errorData.put("displayText", text);
            RavenUtils.reportError(new Exception("Null Pointer for mTitleText when trying to set text."), errorData);
        }
    }
}
