/*
 * Footer row for the scheduled streams list: inflates its layout and shows a caller-supplied
 * label.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;

public class ScheduledStreamsFooterView extends ConstraintLayout {

    private TextView mTitleText;

    public ScheduledStreamsFooterView(Context context) {
        super(context);
        initView();
    }

    public ScheduledStreamsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScheduledStreamsFooterView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Public, so a caller can invoke it again; each call inflates the footer layout into this view
     * once more and rebinds the label.
     */
    public void initView() {
        inflate(getContext(), R.layout.scheduled_streams_recyclerview_footer, this);
        mTitleText = findViewById(R.id.scheduled_streams_footer_no_more_streams_section_label);

    }
    /**
     * Relies on the constructors having run initView, so the label view is already found.
     */
    public void setData(String titleText) {
        mTitleText.setText(titleText);
    }

}
