/*
 * Lays out one StreamClip as a list row with a header image, title, absolute creation timestamp,
 * optional description and a more button. The constructors inflate the row layout, cache its
 * children and hide the more button. setData then hands the clip to one setter per child, and each
 * setter does nothing when the clip or its view is null. setMoreClick attaches a MoreClick
 * callback to the more button, while the button's visibility stays as inflation left it, since no
 * method here shows it again.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Locale;

/**
 * View with all attributes for a {@link StreamClip}
 */
public class ClipsRowView extends ConstraintLayout {

    public static final String TAG = "ClipsRowView";

    /**
     * Colour resource that Glide shows in the header until the large thumbnail has loaded.
     */
    private int mDefaultHeaderImageRes = R.color.placeholder_grey;

    private AppCompatImageView mHeaderImageView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mWhenTextView;
    private AppCompatTextView mDescriptionTextView;
    private AppCompatImageView mMoreImageView;

    public ClipsRowView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public ClipsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public ClipsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), com.dalrador.androidnative.profile.R.layout.view_clips_row_view, this);

        mTitleTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_row_view_title_text_view);
        mWhenTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_row_view_when_text_view);
        mDescriptionTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_row_view_desc_text_view);
        mHeaderImageView = findViewById(com.dalrador.androidnative.profile.R.id.clips_row_view_header_image_view);
        mMoreImageView = findViewById(com.dalrador.androidnative.profile.R.id.clips_row_view_more_view);
        // The more button starts hidden. setMoreClick only wires up its click and does not change
        // this.
        mMoreImageView.setVisibility(GONE);
    }

    private void setHeaderImage(StreamClip streamClip) {
        if (streamClip != null) {
            // Without a large thumbnail no load is started, and the header keeps any image from a
            // previous bind.
            if (streamClip.thumbnails != null && streamClip.thumbnails.large != null && mHeaderImageView != null) {
                GlideApp.with(getContext())
                        .load(streamClip.thumbnails.large)
                        .centerCrop()
                        .placeholder(mDefaultHeaderImageRes)
                        .into(mHeaderImageView);
            }
        }
    }

    private void setTitleText(StreamClip streamClip) {
        if (streamClip != null && mTitleTextView != null) {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(streamClip.title);
        }
    }
    private void setWhenText(StreamClip streamClip) {
        if (streamClip != null && mWhenTextView != null) {
            if (streamClip.created != null) {
                // The creation timestamp is reformatted in the device's default locale as an
                // absolute day/month/year and time string with a zone, unlike the relative text
                // the card view shows.
                String whenText = TimestampUtils.formatDateTimeISO8601(streamClip.created, "d/MM/yy \u2022 H:mm a z", Locale.getDefault());
                mWhenTextView.setVisibility(VISIBLE);
                mWhenTextView.setText(whenText);
            }
        }
    }
    private void setDescriptionText(StreamClip streamClip) {
        if (streamClip != null && mDescriptionTextView != null) {
            mDescriptionTextView.setVisibility(VISIBLE);
            mDescriptionTextView.setText(streamClip.description);
            // Visibility is set first and then reversed for a null description, so a row rebound
            // from a clip with a description to one without hides the emptied field.
            if (streamClip.description == null) {
                mDescriptionTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * No null check is needed here because each setter tests the clip itself. A null clip leaves
     * the row unchanged.
     */
    public void setData(StreamClip streamClip) {
        setHeaderImage(streamClip);
        setTitleText(streamClip);
        setWhenText(streamClip);
        setDescriptionText(streamClip);
    }

    /**
     * The callback is wrapped in a click listener on the more button, and calling this again
     * replaces the earlier listener.
     */
    public void setMoreClick(MoreClick moreClick) {
        if (mMoreImageView != null) {
            mMoreImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreClick.onClick();
                }
            });
        }
    }

    /**
     * No-argument callback for taps on the more button. Neither the row nor its clip is passed.
     */
    public interface MoreClick {
        void onClick();
    }
}
