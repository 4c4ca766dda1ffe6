/*
 * A preview tile for media attached to a community post, with a main image area and a secondary
 * icon area. Each setData overload sets it up for one kind of media. An event gets a calendar
 * icon. An album shows its first item's square thumbnail, plus a label when it has more than one
 * item. A drive file is shown as a full-size photo, as a video thumbnail with a play icon, or as a
 * paper-clip attachment icon. Photo, album and video modes also attach tap handlers that open an
 * image or video viewer.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class CommunityPostMediaView extends LinearLayout {
    public RoundedImageView mImageView;
    public TextView mTextView;
    public AppCompatImageView mSecondaryImageView;
    public FrameLayout mSecondaryContainer;
    public FrameLayout mImageContainer;

    public CommunityPostMediaView(Context context) {
        super(context);

        initView();
    }

    public CommunityPostMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CommunityPostMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.community_post_media_view, this);

        mImageView = findViewById(R.id.community_post_media_image_view);
        mTextView = findViewById(R.id.community_post_media_image_text_view);
        mSecondaryImageView = findViewById(R.id.community_post_secondary_image_view);
        mImageContainer = findViewById(R.id.community_post_media_image_container);
        mSecondaryContainer = findViewById(R.id.community_post_media_secondary_container);
    }

    /**
     * Only replaces the main image; container visibility stays as inflated and the event itself is
     * not read.
     */
    public void setData(Event event) {
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_o_24dp));
    }

    public void setData(final AlbumMedia albumMediaContent) {
        mSecondaryContainer.setVisibility(GONE);
        mImageContainer.setVisibility(View.VISIBLE);

        // The thumbnail, label and click handler are set only when the album has a first item with
        // thumbnails; otherwise the image view keeps its previous content and no handler is added.
        if (albumMediaContent != null && albumMediaContent.content != null && albumMediaContent.content.data != null && albumMediaContent.content.data.length > 0 && albumMediaContent.content.data[0] != null && albumMediaContent.content.data[0].thumbnails != null) {
            GlideApp.with(getContext()).load(albumMediaContent.content.data[0].thumbnails.largeSq).into(mImageView);

            // One item hides the label; two or more show the album text.
            if (albumMediaContent.content.data.length > 1) {
                mTextView.setText(R.string.community_post_media_album_text);
                mTextView.setVisibility(VISIBLE);
            } else {
                mTextView.setVisibility(GONE);
            }

            // The handler reads the xlarge size of that same first item, so the full view opens a
            // bigger image than the largeSq preview.
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ImageDetailActivity.newIntent(getContext(), albumMediaContent.content.data[0].thumbnails.xlarge));
                }
            });
        }
    }

    /**
     * isPhoto chooses the photo layout; otherwise the MIME type decides between the video layout
     * and the plain attachment layout.
     */
    public void setData(final DriveFile driveFile, boolean isPhoto) {
        if (isPhoto) {
            mImageContainer.setVisibility(VISIBLE);
            mSecondaryContainer.setVisibility(GONE);

            // Photo mode reads driveFile.images only when it is present, as the click handler below
            // also checks.
            if (driveFile.images != null) {
                GlideApp.with(getContext()).load(driveFile.images._original).into(mImageView);
            }

            // Photos stretch the image view to fill its FrameLayout container; the other modes
            // keep the inflated size.
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // The handler is set on the whole tile, not the image view, and opens the large
            // thumbnail rather than the original loaded above.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (driveFile.images != null && driveFile.images.thumbnails != null) {
                        getContext().startActivity(ImageDetailActivity.newIntent(getContext(), driveFile.images.thumbnails.large));
                    }
                }
            });
        } else {
            if (MimeTypeUtils.isVideo(driveFile.mimetype)) {
                mImageContainer.setVisibility(VISIBLE);
                mSecondaryContainer.setVisibility(GONE);

                // Without a small thumbnail the image area is left unloaded; the play icon is
                // still set on the secondary image view either way.
                if (driveFile.images != null && driveFile.images.thumbnails != null && driveFile.images.thumbnails.small != null) {
                    GlideApp.with(getContext()).load(driveFile.images.thumbnails.small).into(mImageView);
                }

                mSecondaryImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.play_circle_f_48dp));

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (driveFile.urls != null) {
                            String videoUrl = "";

                            // hls is preferred and original is the fallback. For example, an empty
                            // hls with a set original plays original; if both are null or empty,
                            // the tap does nothing.
                            if (driveFile.urls.hls != null && !driveFile.urls.hls.isEmpty()) {
                                videoUrl = driveFile.urls.hls;
                            } else if (driveFile.urls.original != null && !driveFile.urls.original.isEmpty()) {
                                videoUrl = driveFile.urls.original;
                            }

                            if (!videoUrl.isEmpty()) {
                                getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), Uri.parse(videoUrl)));
                            }
                        }
                    }
                });
            } else {
                // Any other MIME type is treated as an attachment: the image area is hidden, a
                // paper-clip icon is shown, and no click handler is set here.
                mImageContainer.setVisibility(GONE);
                mSecondaryContainer.setVisibility(VISIBLE);

                mSecondaryImageView.setImageDrawable(getResources().getDrawable(R.drawable.paper_clip_o_24dp));
            }
        }
    }
}
