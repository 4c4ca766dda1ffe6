/*
 * Row view for a Community: it inflates its layout into itself, shows the community name and icon,
 * and keeps a checkmark whose visibility follows an isChecked flag. setChecked and setUnChecked
 * update the flag and the checkmark together. setData re-applies the flag before filling the text
 * and image, so a rebound row keeps its selection state. All three constructors run the same
 * initViews and differ only in what they pass to the superclass.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class ScheduledStreamCommunityRowView extends ConstraintLayout {

    public static final String TAG = ScheduledStreamCommunityRowView.class.getSimpleName();

    /**
     * Starts false and keeps its value across setData calls. Only setChecked and setUnChecked
     * change it.
     */
    private boolean isChecked;

    private RoundedImageView mAvatarRoundedImageView;
    private AppCompatTextView mDisplayNameText;
    private AppCompatImageView mCheckboxAppCompatImageView;

    public ScheduledStreamCommunityRowView(Context context) {
        super(context);
        initViews(context, null, 0);
    }


    public ScheduledStreamCommunityRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);

    }

    public ScheduledStreamCommunityRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with this as the root attaches the layout's children to this view. The
        // findViewById calls below search those children, so they must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_scheduled_stream_community_list_row, this);

        mAvatarRoundedImageView = findViewById(R.id.scheduled_streams_community_list_avatar);
        mDisplayNameText = findViewById(R.id.scheduled_stream_community_list_display_name);
        mCheckboxAppCompatImageView = findViewById(R.id.scheduled_stream_community_list_checkmark);
    }

    public void setData(Community community) {
        // Applied first, so the checkmark matches the flag even when community is null.
        if(isChecked) {
            mCheckboxAppCompatImageView.setVisibility(VISIBLE);
        } else {
            mCheckboxAppCompatImageView.setVisibility(GONE);
        }

        if(community != null) {
            mDisplayNameText.setText(community.name);

            // With a null icon no load is started, and the image view keeps whatever it showed
            // before.
            if (community.icon != null) {
                // set avatar using Glide
                GlideApp.with(getContext())
                        .load(community.icon)
                        .into(mAvatarRoundedImageView);
            }

        }
    }

    /**
     * Shows the checkmark at once and makes every later setData keep it shown.
     */
    public void setChecked() {
        isChecked = true;
        mCheckboxAppCompatImageView.setVisibility(VISIBLE);
    }

    public void setUnChecked() {
        isChecked = false;
        mCheckboxAppCompatImageView.setVisibility(GONE);
    }
}
