/*
 * Shows a video's thumbnail in a 16:9 frame and opens the gallery video viewer when tapped. A
 * caller passes either a drive file or an album content through setData, which stores it and then
 * either starts a thumbnail load or hides the image so that only the overlay shows. The thumbnail
 * load waits for a pre-draw pass with a measured width. It sizes the overlay to that width, then
 * sizes the image to the loaded drawable's aspect, capped at the overlay's height. A tap resolves
 * a playable URL from the stored model, preferring HLS over the original file.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.MediaView;

public class VideoMediaView extends MediaView {

    /**
     * Set by setData(DriveFile) and checked before mAlbumContent on tap, so it wins when both have
     * been set.
     */
    private DriveFile mDriveFile;

    /**
     * Set by setData(AlbumContent) and used on tap only while mDriveFile is null.
     */
    private AlbumContent mAlbumContent;

    private ImageView mThumbnailImage;

    private FrameLayout mVideoOverlay;

    public VideoMediaView(Context context) {
        super(context);
        initView();
    }

    public VideoMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so both child views exist and the tap handler is installed
     * before any setData call.
     */
    private void initView() {
        inflate(getContext(), R.layout.video_media_view, this);

        mThumbnailImage = findViewById(R.id.video_media_view_image);
        mVideoOverlay = findViewById(R.id.video_media_video_overlay);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDriveFile != null) {
                    // Stays empty unless an HLS or original URL is found, and an empty result
                    // launches nothing.
                    String consolidatedUrl = "";
                    if (mDriveFile.urls != null) {
                        // The HLS stream is preferred and the original file URL is the fallback.
                        if (
                            mDriveFile.urls.hls != null &&
                            !mDriveFile.urls.hls.isEmpty()
                        ) {
                            consolidatedUrl = mDriveFile.urls.hls;
                        } else if (
                            mDriveFile.urls.original != null &&
                            !mDriveFile.urls.original.isEmpty()
                        ) {
                            consolidatedUrl = mDriveFile.urls.original;
                        }

                        if (!consolidatedUrl.isEmpty()) {
                            getContext().startActivity(
                                MediaGalleryVideoViewerActivity.newIntent(
                                    getContext(),
                                    Uri.parse(consolidatedUrl)
                                )
                            );
                        }
                    }
                } else if (mAlbumContent != null) {
                    String consolidatedUrl = "";
                    // For albums the HLS URL lives under file.hls.url while the fallback is
                    // urls.original, so the two sources are read from different paths.
                    if (
                        mAlbumContent.file != null &&
                        mAlbumContent.file.hls != null &&
                        mAlbumContent.file.hls.url != null &&
                        !mAlbumContent.file.hls.url.isEmpty()
                    ) {
                        consolidatedUrl = mAlbumContent.file.hls.url;
                    } else if (
                        mAlbumContent.urls != null &&
                        mAlbumContent.urls.original != null &&
                        !mAlbumContent.urls.original.isEmpty()
                    ) {
                        consolidatedUrl = mAlbumContent.urls.original;
                    }

                    if (!consolidatedUrl.isEmpty()) {
                        getContext().startActivity(
                            MediaGalleryVideoViewerActivity.newIntent(
                                getContext(),
                                Uri.parse(consolidatedUrl)
                            )
                        );
                    }
                }
            }
        });
    }

    /**
     * A null argument keeps the previously stored drive file and only hides the image.
     */
    public void setData(DriveFile driveFile) {
        if (driveFile != null) {
            mDriveFile = driveFile;
            if (
                driveFile.images != null &&
                driveFile.images.thumbnails != null &&
                !driveFile.images.thumbnails.strict.isEmpty()
            ) {
                setThumbnailImage(driveFile.images.thumbnails.strict);
            } else {
                hideThumbnailImage();
            }
        } else {
            hideThumbnailImage();
        }
    }

    /**
     * Like the drive file overload, but it takes the large thumbnail, and a null argument leaves
     * mAlbumContent as it was.
     */
    public void setData(AlbumContent albumContent) {
        if (albumContent != null) {
            mAlbumContent = albumContent;
            if (
                albumContent.thumbnails != null &&
                !albumContent.thumbnails.large.isEmpty()
            ) {
                setThumbnailImage(albumContent.thumbnails.large);
            } else {
                hideThumbnailImage();
            }
        } else {
            hideThumbnailImage();
        }
    }

    @Override
    public void enableMediaStyle() {}

    @Override
    public void enableClickListener() {}

    /**
     * The image is shown at once, but loading waits until layout gives this view a width, because
     * both heights are derived from that width.
     */
    private void setThumbnailImage(final String thumbnail) {
        mThumbnailImage.setVisibility(View.VISIBLE);

        getViewTreeObserver()
            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final Rect boundRect = new Rect();
                    getHitRect(boundRect);

                    // Returning true lets the frame draw while the listener stays registered, so
                    // it retries on the next pre-draw until the width is at least 1 pixel.
                    if (boundRect.width() < 1) {
                        return true;
                    }

                    // Removing the listener once a usable width is seen makes the sizing and the
                    // load run once for this call.
                    if (
                        getViewTreeObserver() != null &&
                        getViewTreeObserver().isAlive()
                    ) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    FrameLayout.LayoutParams overlayParams = (FrameLayout.LayoutParams) mVideoOverlay.getLayoutParams();
                    // For a view 1080 px wide this gives (int)(1080 * 0.5625) = 607 px, a 16:9
                    // box.
                    overlayParams.height =
                        (int) (boundRect.width() * 0.5625);
                    mVideoOverlay.setLayoutParams(overlayParams);

                    GlideApp
                        .with(getContext())
                        .load(thumbnail)
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .error(R.color.placeholder_grey)
                        .into(
                            new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(
                                    Drawable drawable,
                                    Transition<? super Drawable> transition
                                ) {
                                    int intrinsicWidth = drawable.getIntrinsicWidth();
                                    int intrinsicHeight = drawable.getIntrinsicHeight();

                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mThumbnailImage.getLayoutParams();

                                    // Height over width of the loaded drawable.
                                    float imageRatio =
                                        (float) intrinsicHeight /
                                        (float) intrinsicWidth;
                                    // Tall images are capped at the 16:9 height: 640x480 gives
                                    // 0.75, so a 1080-wide view gets 607. Wider images keep their
                                    // own ratio: 1920x960 gives 0.5, so the height becomes 540.
                                    if (imageRatio > 0.5625) {
                                        params.height = (int) (boundRect.width() * 0.5625);
                                    } else {
                                        params.height = (int) (boundRect.width() * imageRatio);
                                    }

                                    mThumbnailImage.setLayoutParams(params);
                                    mThumbnailImage.setImageDrawable(drawable);
                                }
                            }
                        );

                    return true;
                }
            });
    }

    /**
     * Used when there is no thumbnail. The overlay is made visible so the frame still shows, while
     * setThumbnailImage leaves the overlay's visibility unchanged.
     */
    private void hideThumbnailImage() {
        mThumbnailImage.setVisibility(View.GONE);
        mVideoOverlay.setVisibility(View.VISIBLE);
    }
}
