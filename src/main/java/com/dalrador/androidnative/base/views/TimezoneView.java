/*
 * Displays one time zone as a list row with its display name and a readable offset, and reports
 * the zone to a listener when tapped. setData and setClickListener may be called in either order.
 * A tap does nothing until both a zone and a listener are set.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.interfaces.RecyclerViewClickListener;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.TimeZone;

public class TimezoneView extends FrameLayout {

    private RecyclerViewClickListener mClickListener;
    private TimeZone mTimeZone;

    private TextView mTimezoneNameLabel;
    private TextView mTimezoneOffsetLabel;

    public TimezoneView(Context context) {
        super(context);
        initView();
    }

    public TimezoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimezoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.timezone_view, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && mTimeZone != null) {
                    mClickListener.onItemSelected(mTimeZone);
                }
            }
        });
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));

        mTimezoneNameLabel = findViewById(R.id.timezone_name_label);
        mTimezoneOffsetLabel = findViewById(R.id.timezone_offset_label);
    }

    /**
     * timeZone must be non-null, since its display name is read straight away.
     */
    public void setData(TimeZone timeZone) {
        mTimeZone = timeZone;

        // The no-argument getDisplayName returns the long-style name in the default locale.
        mTimezoneNameLabel.setText(timeZone.getDisplayName());
        // Underscores in the readable form are turned into spaces, so "New_York" becomes "New
        // York".
        mTimezoneOffsetLabel.setText(TimestampUtils.getReadableTimezone(timeZone).replace("_", " "));
    }

    public void setClickListener(RecyclerViewClickListener clickListener) {
        mClickListener = clickListener;
    }
}
