/*
 * Binds one StreamClip into a card layout holding a header image, title, relative creation time
 * and description. Every constructor inflates the layout through initAttr and initView and caches
 * the four child views. setData then fans the clip out to one private setter per child. Each
 * setter checks the clip and its target view for null and otherwise leaves the child as it was, so
 * a card that is bound again keeps its old content for any field the new clip lacks.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Date;

/**
 * View for Clips Card View
 */
public class ClipsCardView extends FrameLayout {

    public static final String TAG = "ClipsCardView";

    /**
     * Colour resource that Glide shows in the header until the large thumbnail has loaded.
     */
    private int mDefaultHeaderImageRes = R.color.placeholder_grey;

    AppCompatImageView mHeaderImageView;
    AppCompatTextView mTitleTextView;
    AppCompatTextView mWhenTextView;
    AppCompatTextView mDescriptionTextView;

    public ClipsCardView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public ClipsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public ClipsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById lookups below must come after this call.
        inflate(getContext(), com.dalrador.androidnative.profile.R.layout.view_clips_card_view, this);

        mHeaderImageView = findViewById(com.dalrador.androidnative.profile.R.id.clips_card_view_header_image_view);
        mTitleTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_card_view_title_text_view);
        mWhenTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_card_view_when_text_view);
        mDescriptionTextView = findViewById(com.dalrador.androidnative.profile.R.id.clips_card_view_desc_text_view);
    }

    private void setHeaderImage(StreamClip streamClip) {
        if (streamClip != null) {
            // Only the large thumbnail is used. When it or the thumbnails object is missing, no
            // request is made and the header keeps its current image.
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
        // 27 minutes ago
        if (streamClip != null && mWhenTextView != null) {
            if (streamClip.created != null) {
                // The creation time is turned into epoch milliseconds and compared with the clock
                // at bind time, so the text stays fixed until setData runs again.
                long timeInMillis = TimestampUtils.getEpochTime(streamClip.created);
                long now = System.currentTimeMillis();
                Date date = new Date();
                date.setTime(timeInMillis);
                String whenText = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), now , DateUtils.FORMAT_ABBREV_MONTH);
                mWhenTextView.setVisibility(VISIBLE);
                mWhenTextView.setText(whenText);
            }
        }
    }
    private void setDescriptionText(StreamClip streamClip) {
        if (streamClip != null && mDescriptionTextView != null) {
            mDescriptionTextView.setVisibility(VISIBLE);
            mDescriptionTextView.setText(streamClip.description);
        }
    }

    /**
     * A null clip is ignored, so the card keeps its last bound content. The setters run in a fixed
     * order, but none of them depends on another.
     */
    public void setData(StreamClip streamClip) {
        if (streamClip == null) {
            return;
        }
        setHeaderImage(streamClip);
        setTitleText(streamClip);
        setWhenText(streamClip);
        setDescriptionText(streamClip);
    }
}
