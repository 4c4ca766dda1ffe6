/*
 * Shows a cover photo loaded with Glide and opens it full screen when tapped. initView inflates
 * the layout and attaches the click listener; setData stores the media and starts the image load,
 * and the listener reads that stored media at tap time.
 */
package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.models.CoverPhotoMedia;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.MediaView;

public class CoverPhotoMediaView extends MediaView {
    private CoverPhotoMedia mCoverPhotoMedia;
    private ImageView mImageView;

    public CoverPhotoMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    public CoverPhotoMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CoverPhotoMediaView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.cover_photo_media_view, this);

        mImageView = findViewById(R.id.cover_photo_media_view_image);

        // The tap opens the universal image URL whenever an image object exists, without checking
        // whether the URL is empty.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCoverPhotoMedia != null && mCoverPhotoMedia.coverPhoto != null && mCoverPhotoMedia.coverPhoto.image != null) {
                    getContext().startActivity(ImageDetailActivity.newIntent(getContext(), mCoverPhotoMedia.coverPhoto.image.universal));
                }
            }
        });
    }

    /**
     * Null data is ignored. The image loads only for a non-empty universal URL and with no
     * placeholder, so a missing URL leaves the view showing whatever it showed before.
     */
    public void setData(CoverPhotoMedia data) {
        if (data != null) {
            mCoverPhotoMedia = data;
            if (data.coverPhoto != null && data.coverPhoto.image != null && data.coverPhoto.image.universal != null && !data.coverPhoto.image.universal.isEmpty()) {
                GlideApp.with(getContext()).load(data.coverPhoto.image.universal).priority(Priority.HIGH).into(mImageView);
            }
        }
    }

    @Override
    public void enableClickListener() {}

    @Override
    public void enableMediaStyle() {}
}
