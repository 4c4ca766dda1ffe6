/*
 * Row view for a Group, with a Community overload of setData that fills the same name, avatar and
 * checkmark views. It inflates its layout into itself. The Group setData then shows the display
 * name, a public or private label and the large avatar, falling back to a default avatar image.
 * The checkmark follows an isChecked flag that setChecked and setUnChecked change together with
 * its visibility. The Group setData can only reveal the checkmark, while the Community setData
 * shows or hides it.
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
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class ScheduledStreamGroupRowView extends ConstraintLayout {

    public static final String TAG = ScheduledStreamGroupRowView.class.getSimpleName();

    /**
     * Starts false and is changed only by setChecked and setUnChecked. Both setData overloads read
     * it.
     */
    private boolean isChecked;

    private RoundedImageView mAvatarRoundedImageView;
    private AppCompatTextView mDisplayNameText;
    private AppCompatImageView mCheckboxAppCompatImageView;
    private AppCompatTextView mPrivacyText;

    public ScheduledStreamGroupRowView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public ScheduledStreamGroupRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);

    }

    public ScheduledStreamGroupRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // The layout's children attach to this view, so the findViewById lookups must come after
        // this line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_scheduled_stream_group_list_row, this);

        mAvatarRoundedImageView = findViewById(R.id.scheduled_streams_group_list_avatar);
        mDisplayNameText = findViewById(R.id.scheduled_stream_group_list_display_name);
        mCheckboxAppCompatImageView = findViewById(R.id.scheduled_streams_group_list_checkmark);
        mPrivacyText = findViewById(R.id.scheduled_stream_group_list_privacy);
    }

    public void setData(Group group) {
        // Only shows the checkmark; setUnChecked hides it and clears isChecked.
        if(isChecked) {
            mCheckboxAppCompatImageView.setVisibility(VISIBLE);
        }

        if(group != null) {
            mDisplayNameText.setText(group.displayName);

            // The label defaults to private. For example, a group with isPublic false keeps the
            // private title, and one with isPublic true switches to the public title.
            int privacy = R.string.scheduled_streams__group_privacy__private_title;

            if(group.isPublic) {
                privacy = R.string.scheduled_streams__group_privacy__public_title;
            }

            // privacy holds a string resource ID, so setText resolves it to the localized text
            // rather than showing a number.
            mPrivacyText.setText(privacy);

            // Empty or missing avatar URLs are skipped, and the image view is reset to the
            // default avatar.
            if (group.avatar != null && group.avatar.large != null && !group.avatar.large.isEmpty()) {
                // set avatar using Glide
                GlideApp.with(getContext())
                        .load(group.avatar.large)
                        .placeholder(com.dalrador.androidnative.core.R.drawable.default_avatar)
                        .into(mAvatarRoundedImageView);
            } else {
                // Clearing first cancels any Glide request still pending for this view. Without
                // it, a late result for a previously bound group could overwrite the default image
                // set on the next line.
                GlideApp.with(getContext()).clear(mAvatarRoundedImageView);
                mAvatarRoundedImageView.setImageResource(com.dalrador.androidnative.core.R.drawable.default_avatar);
            }

        }
    }

    public void setData(Community community) {
        // Unlike the Group overload, this both shows and hides the checkmark according to the
        // flag.
        if(isChecked) {
            mCheckboxAppCompatImageView.setVisibility(VISIBLE);
        } else {
            mCheckboxAppCompatImageView.setVisibility(GONE);
        }

        if(community != null) {
            mDisplayNameText.setText(community.name);

            // There is no placeholder or fallback here: a null icon leaves the image view as it
            // was.
            if (community.icon != null) {
                // set avatar using Glide
                GlideApp.with(getContext())
                        .load(community.icon)
                        .into(mAvatarRoundedImageView);
            }

        }
    }

    /**
     * Shows the checkmark at once and makes later setData calls keep it shown.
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
