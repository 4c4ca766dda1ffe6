/*
 * Shows a profile picture's large avatar in an inflated image view, and opening the original
 * avatar in the image detail screen when that image is tapped. setData stores the picture and
 * starts a Glide load, or hides the image when no large avatar URL is present. The click handler
 * reads the stored picture at tap time, so it always follows the latest setData call.
 */
package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.models.ProfilePicture;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.MediaView;

public class ProfilePictureMediaView extends MediaView {

    //region Class Members

    private ImageView mImageView;


    /**
     * Last value passed to setData, possibly null; openImageDetail reads it on each tap.
     */
    private ProfilePicture mData;

    //endregion

    //region Initialisation

    public ProfilePictureMediaView(Context context) {
        super(context);

        initView();
    }

    public ProfilePictureMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ProfilePictureMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Opens the original avatar URL, not the large one that is displayed; does nothing while the
     * data or its avatar is null.
     */
    private void openImageDetail() {
        if (mData != null) {
            if (mData.avatar != null) {
                getContext().startActivity(
                        ImageDetailActivity.newIntent(getContext(), mData.avatar.original));
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.profile_picture_media_view, this);

        mImageView = findViewById(R.id.profile_picture_media_view_image);
        // Only the image view is clickable, so taps elsewhere in this view, or on a hidden image,
        // open nothing.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageDetail();
            }
        });
    }

    //endregion

    //region Data

    public void setData(ProfilePicture profilePicture) {
        // Stored before the checks, so passing null or an avatar-less picture also discards
        // earlier data and disables later clicks.
        mData = profilePicture;

        if (mData != null && mData.avatar != null && mData.avatar.large != null && !mData.avatar.large.isEmpty()) {
            GlideApp.with(getContext())
                    .load(mData.avatar.large)
                    .placeholder(R.color.placeholder_grey)
                    .error(R.color.placeholder_grey)
                    .into(mImageView);

            // Needed because an earlier setData call may have hidden the image.
            mImageView.setVisibility(VISIBLE);

        } else {
            mImageView.setVisibility(GONE);
        }
    }

    //endregion

    //region Implemented Abstract Methods

    @Override
    public void enableClickListener() {
        // Do nothing.
    }

    @Override
    public void enableMediaStyle() {
        // Do nothing.
    }

    //endregion
}
