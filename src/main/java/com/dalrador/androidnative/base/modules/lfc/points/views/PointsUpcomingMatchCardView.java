/*
 * Card view for an upcoming match: it inflates its layout, binds an Event's title, start date and
 * time, plain description and mobile thumbnail, and forwards taps on the inner constraint layout
 * to an optional ClickListener. setData is the entry point; it rejects a null event once, and the
 * per-field setters after it rely on that. A field whose data is absent is left as it was rather
 * than cleared.
 */
package com.dalrador.androidnative.base.modules.lfc.points.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class PointsUpcomingMatchCardView extends FrameLayout {

    public static final String TAG = PointsUpcomingMatchCardView.class.getSimpleName();

    protected FrameLayout mFrameLayout;
    protected CustomConstraintLayout mConstraintLayout;
    protected AppCompatTextView mDateTimeTextView;
    protected AppCompatTextView mTitleTextView;
    protected AppCompatTextView mDescriptionTextView;
    protected AppCompatImageView mHeaderImageView;
    protected PointsUpcomingMatchCardView.ClickListener mClickListener;

    public PointsUpcomingMatchCardView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public PointsUpcomingMatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public PointsUpcomingMatchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);

    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.view_points_upcoming_match_card_view, this);

        mFrameLayout = findViewById(R.id.offers_upcoming_match_row_view_container);
        mConstraintLayout = findViewById(R.id.offers_upcoming_match_row_constraint_view_container);
        mDateTimeTextView = findViewById(R.id.offers_upcoming_match_row_view_date_and_time_text_view);
        mTitleTextView = findViewById(R.id.offers_upcoming_match_row_view_event_title_text_view);
        mDescriptionTextView = findViewById(R.id.offers_upcoming_match_row_view_location_text_view);
        mHeaderImageView = findViewById(R.id.offers_upcoming_match_row_view_header_image_view);

        // The listener sits on the inner constraint layout rather than on this FrameLayout, so
        // only taps inside that container reach mClickListener, and with no listener set they do
        // nothing.
        mConstraintLayout.setOnClickListener(new OnClickListener() {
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
        if (event == null) {
            return;
        }

        // The order has no data dependency; each setter writes a separate view.
        setTitle(event);
        setDateTime(event);
        setDescription(event);
        setHeaderImage(event);

    }

    protected void setHeaderImage(Event event) {

        // A missing image, images or thumbnails link skips loading, leaving whatever the image
        // view showed before.
        if (event.image == null || event.image.images == null || event.image.images.thumbnails == null) {
            return;
        }

        // Glide loads the mobile thumbnail at low priority, shows the grey placeholder colour
        // while loading and on error, and center-crops it into the header.
        GlideApp
                .with(getContext())
                .load(event.image.images.thumbnails.mobile)
                .priority(Priority.LOW)
                .placeholder(R.color.placeholder_grey)
                .centerCrop()
                .error(R.color.placeholder_grey)
                .into(mHeaderImageView);
    }

    protected void setTitle(Event event) {
        // Only setTitle checks event for null; setDateTime, setDescription and setHeaderImage
        // dereference it directly and need a non-null event, which setData guarantees.
        if (mTitleTextView == null || event == null) {
            return;
        }

        mTitleTextView.setText(event.title);

    }

    protected void setDateTime(Event event) {
        if (mDateTimeTextView == null || event.datetime == null) {
            return;
        }

        // Formats the start of event.datetime with the all-day flag; a null datetime returns early
        // above and keeps the old text.
        mDateTimeTextView.setText(
                TimestampUtils.getEventDate(null, event.datetime.getStartDatetime(), event.isAllDay));

    }

    protected void setDescription(Event event) {
        // An empty or null plain description keeps the old text.
        if (mDescriptionTextView == null || event.description == null || event.description.plain == null
                || event.description.plain.isEmpty()) {
            return;
        }

        // The plain description is written into the view found under the location id.
        mDescriptionTextView.setText(event.description.plain);
    }

    public void setClickListener(PointsUpcomingMatchCardView.ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onClick();
    }
}
