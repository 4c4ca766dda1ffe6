/*
 * Row variant of the upcoming-match display: it inflates its own layout, binds an Event's title,
 * start date and time, and plain description, and forwards taps anywhere on the row to an optional
 * ClickListener. Unlike the card view it loads no header image, and setMoreIcon is an empty hook
 * that setData calls last. Absent data leaves the matching view unchanged.
 */
package com.dalrador.androidnative.base.modules.lfc.points.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class PointsUpcomingMatchRowView extends FrameLayout {

    public static final String TAG = PointsUpcomingMatchRowView.class.getSimpleName();

    protected FrameLayout mFrameLayout;
    protected AppCompatTextView mDateTimeTextView;
    protected AppCompatTextView mTitleTextView;
    protected AppCompatTextView mDescriptionTextView;
    protected AppCompatImageView mClickMoreIcon;
    protected AppCompatImageView mHeaderImageView;
    protected PointsUpcomingMatchRowView.ClickListener mClickListener;

    public PointsUpcomingMatchRowView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public PointsUpcomingMatchRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public PointsUpcomingMatchRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating into this makes the row the parent of the layout, so every findViewById below
        // searches that layout and yields null for an absent id.
        inflate(getContext(), R.layout.view_points_upcoming_match_row, this);

        mFrameLayout = findViewById(R.id.offers_upcoming_match_row_view_container);
        mDateTimeTextView = findViewById(R.id.offers_upcoming_match_row_view_date_and_time_text_view);
        mTitleTextView = findViewById(R.id.offers_upcoming_match_row_view_event_title_text_view);
        mDescriptionTextView = findViewById(R.id.offers_upcoming_match_row_view_location_text_view);
        // The arrow and header image views are looked up but not written by any method here.
        mClickMoreIcon = findViewById(R.id.offers_upcoming_match_row_view_arrow_image_view);
        mHeaderImageView = findViewById(R.id.offers_upcoming_match_row_view_header_image_view);

        // The listener is on the view itself, so the whole row is the tap target; a null
        // mClickListener swallows the tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
            }
        });
    }

    public void setData(Event event) {
        DLog.d(TAG, "setData: event: " + event);
        // A null event stops here; setDateTime and setDescription dereference event without
        // checking, so they rely on this guard.
        if (event == null) {
            return;
        }

        setTitle(event);
        setDateTime(event);
        setDescription(event);
        setMoreIcon(event);

    }

    /**
     * Empty in this class; subclasses can override it to adjust mClickMoreIcon for the event.
     */
    protected void setMoreIcon(Event event) {
    }

    protected void setTitle(Event event) {
        if (mTitleTextView == null || event == null) {
            return;
        }

        mTitleTextView.setText(event.title);

    }

    protected void setDateTime(Event event) {
        if (mDateTimeTextView == null || event.datetime == null) {
            return;
        }

        // Formats the start datetime with the all-day flag; a null datetime is skipped above,
        // keeping the previous text.
        mDateTimeTextView.setText(
                TimestampUtils.getEventDate(null, event.datetime.getStartDatetime(), event.isAllDay));

    }

    protected void setDescription(Event event) {
        // A description whose plain text is null or empty keeps the old value.
        if (mDescriptionTextView == null || event.description == null || event.description.plain == null
                || event.description.plain.isEmpty()) {
            return;
        }

        // The plain description text goes into the view found under the location id.
        mDescriptionTextView.setText(event.description.plain);
    }

    public void setClickListener(PointsUpcomingMatchRowView.ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onClick();
    }
}
