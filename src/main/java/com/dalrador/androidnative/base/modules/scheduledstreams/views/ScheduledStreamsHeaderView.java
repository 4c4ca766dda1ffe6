/*
 * Header row for the scheduled streams list: inflates its layout and shows a caller-supplied
 * title.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;

public class ScheduledStreamsHeaderView extends ConstraintLayout {

    private TextView mTitleText;

    public ScheduledStreamsHeaderView(Context context) {
        super(context);
        initView();
    }

    public ScheduledStreamsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScheduledStreamsHeaderView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs once from each constructor, so setData can always reach the title view.
     */
    private void initView() {
        inflate(getContext(), R.layout.scheduled_streams_recyclerview_header, this);
        mTitleText = findViewById(R.id.scheduled_streams_recycler_header_text);
    }

    public void setData(String titleText) {
        mTitleText.setText(titleText);
    }
}
