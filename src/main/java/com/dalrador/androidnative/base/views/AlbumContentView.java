/*
 * Shows one album item, a photo or a video, as an image with a progress bar and a video overlay.
 * setData chooses a URL: the original for GIFs, otherwise the extra-large thumbnail. It loads that
 * URL with Glide at high priority, and a listener hides the progress bar when the load ends. A tap
 * opens a full-screen image viewer for photos or a video player for videos. The player gets the
 * HLS stream URL when there is one, otherwise the original URL. The item is held in mData, which
 * both the tap handler and the load listener read, so nothing responds until setData has been
 * given a non-null item.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

public class AlbumContentView extends FrameLayout {
    /**
     * Last non-null item passed to setData; null until then, which makes taps do nothing.
     */
    private AlbumContent mData;

    private ImageView mAlbumContentImage;
    private FrameLayout mVideoOverlay;
    private ProgressBar mAlbumContentProgressBar;

    public AlbumContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumContentView(Context context) {
        super(context);
        initView();
    }

    public AlbumContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the child views and the tap handler exist before setData or
     * any Glide callback touches them.
     */
    private void initView() {
        inflate(getContext(), R.layout.album_content_view, this);

        mAlbumContentImage = findViewById(R.id.album_content_image);
        mAlbumContentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    // isPhoto is checked first, so an item flagged as both photo and video opens
                    // in the image viewer; a photo without urls does nothing on tap.
                    if (mData.isPhoto && mData.urls != null) {
                        getContext().startActivity(ImageDetailActivity.newIntent(getContext(), mData.urls.original));
                    } else if (mData.isVideo) {
                        // The HLS stream is used only when its whole chain is non-null and the URL
                        // is non-empty; otherwise it falls back to the original URL, and with no
                        // urls at all the tap is ignored.
                        if (mData.file != null && mData.file.hls != null && mData.file.hls.url != null && !mData.file.hls.url.isEmpty()) {
                            getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), Uri.parse(mData.file.hls.url)));
                        } else if (mData.urls != null){
                            getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), Uri.parse(mData.urls.original)));
                        }
                    }
                }
            }
        });
        mAlbumContentProgressBar = findViewById(R.id.album_content_progress_bar);
        mVideoOverlay = findViewById(R.id.album_content_video_overlay);
    }

    public AlbumContent getData() {
        return mData;
    }

    public void setData(AlbumContent data) {
        // A null item is ignored, so the view keeps its previous item and image.
        if (data != null) {
            mData = data;

            String url = null;

            // Handle GIFs by loading from original, not one of the thumbnail sizes.
            if (MimeTypeUtils.isGif(data.mimetype) && data.urls != null && data.urls.original != null) {
                url = data.urls.original;
            } else if (data.getXlargeThumbnail() != null) {
                url = data.getXlargeThumbnail();
            }

            if (url != null) {
                // Load the image.
                GlideApp.with(getContext()).asDrawable().load(url).priority(Priority.HIGH)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load hides the video overlay as well as the spinner, so
                                // a video whose preview failed shows no play overlay.
                                mVideoOverlay.setVisibility(View.GONE);
                                mAlbumContentProgressBar.setVisibility(View.GONE);

                                // Returning false leaves Glide's own failure handling for the
                                // target in place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // This reads the field at callback time, so if setData was called
                                // again before the load finished, the overlay follows the newer
                                // item.
                                if (mData.isVideo) {
                                    mVideoOverlay.setVisibility(View.VISIBLE);
                                } else {
                                    mVideoOverlay.setVisibility(View.GONE);
                                }
                                mAlbumContentProgressBar.setVisibility(View.GONE);

                                // Returning false lets Glide go on to set the drawable into
                                // mAlbumContentImage.
                                return false;
                            }
                        })
                        .into(mAlbumContentImage);
            }
        }
    }
}
