/*
 * Shows one scheduled stream as a list row: title, runtime, thumbnail, scheduled start time and,
 * when known, the author it posts as. Constructors inflate the row layout and find its views.
 * setData then fills them from a Stream, and setOptionsClick wires the overflow icon to a callback
 * owned by the caller.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsUtils;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Locale;

public class ScheduledStreamsView extends ConstraintLayout {

    public static final String TAG = ScheduledStreamsView.class.getSimpleName();

    private AppCompatImageView mStreamPreview;
    private AppCompatImageView mOptionsIcon;
    private AppCompatTextView mStreamTitle;
    private AppCompatTextView mStreamLength;
    private AppCompatTextView mStreamDateTime;
    private AppCompatTextView mStreamPostedAs;

    /**
     * Caller callback for the overflow icon. It is read when the icon is tapped, so it must be set
     * through setOptionsClick.
     */
    private OptionsClick mOptionsClick;

    public ScheduledStreamsView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public ScheduledStreamsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public ScheduledStreamsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Sets the callback and attaches a click handler to the options icon, which calls whatever
     * callback is stored when tapped.
     */
    public void setOptionsClick(OptionsClick optionsClick) {
        this.mOptionsClick = optionsClick;
        if (mOptionsIcon != null) {
            mOptionsIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOptionsClick.onClick();
                }
            });
        }

    }


    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the row layout into this view; all the view lookups below depend on the ids in
        // that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.scheduled_stream_row_view, this);

        mStreamPreview = findViewById(R.id.scheduled_stream_row_view_preview_appcompat_image_view);
        mOptionsIcon = findViewById(R.id.scheduled_stream_row_view_more_icon_appcompat_image_view);
        mStreamTitle = findViewById(R.id.scheduled_stream_row_stream_title_appcompat_text_view);
        mStreamLength = findViewById(R.id.scheduled_stream_row_view_vid_length_appcompat_text_view);
        mStreamDateTime = findViewById(R.id.scheduled_stream_row_date_appcompat_text_view);
        mStreamPostedAs = findViewById(R.id.scheduled_stream_row_posted_as_appcompat_text_view);

        if (mOptionsClick != null) {
            mOptionsIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOptionsClick.onClick();
                }
            });
        }
    }

    public void setData(Stream stream) {
        
        mStreamTitle.setText(stream.title);

        // The stream's duration, in seconds, is turned into display text by the utility.
        String duration = ScheduledStreamsUtils.getVideoRuntimeFromSeconds(stream.duration);
        mStreamLength.setText(duration);

        // Loads the medium thumbnail at high priority with center-crop scaling, and shows the
        // placeholder grey color if loading fails.
        GlideApp.with(getContext())
                .load(stream.getMediumThumbnail())
                .priority(Priority.HIGH)
                .centerCrop()
                .error(com.dalrador.androidnative.base.R.color.placeholder_grey)
                .into(mStreamPreview);

        // Formats the ISO 8601 scheduled start with a month/day/year, hour and time-zone pattern
        // in the device's default locale.
        String formattedDate = TimestampUtils.formatDateTimeISO8601(stream.scheduledStart, "MM/dd/yy • h:mm a z", Locale.getDefault());
        mStreamDateTime.setText(formattedDate);

        String authorDisplayName = stream.getAuthorDisplayName();

        // With an author name, it is inserted into the "posting as" resource string. Without one,
        // the line is hidden and is not shown again by this method.
        if (authorDisplayName != null) {
            String postingAsTitle = String.format(getContext().getResources().getString(R.string.scheduled_streams__stream_view__posting_as_title),
                    authorDisplayName);

            mStreamPostedAs.setText(postingAsTitle);
        } else {
            mStreamPostedAs.setVisibility(View.GONE);
        }
    }

    /**
     * Callback with no arguments, so the receiver must already know which stream the row shows.
     */
    public interface OptionsClick {
        void onClick();
    }

}
