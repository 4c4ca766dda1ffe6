package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.dalrador.androidnative.core.views.MediaView;

/**
 * Photo MediaView.
 *
 * The ImageView's height follows the loaded image's aspect ratio, clamped between 0.2x and 1.25x of this
 * View's width.
 *
 * Clicking on an PhotoMediaView opens the image detail.
 */
public class PhotoMediaView extends MediaView {

    //region Class Members

    public static final String TAG = "PhotoMediaView";


    /**
     * Shown with a height derived from the loaded image; hidden when there is nothing to load or
     * the load fails.
     */
    private ImageView mImageView;

    /**
     * Visible only while a GIF is shown; the static thumbnail alone cannot show that the file is
     * animated.
     */
    private FrameLayout mGifMediaOverlay;


    // The media data associated to this view, as provided by the server.
    private DriveFile mDriveFile;

    /**
     * Read by the click listener only when mDriveFile is null, so a DriveFile set on this view
     * takes precedence.
     */
    private AlbumContent mAlbumContent;

    //endregion

    //region Constructors

    public PhotoMediaView(Context context) {
        super(context);

        initView();
    }

    public PhotoMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PhotoMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    //endregion

    //region Initialisation

    /**
     * Initialise the UI elements and perform any necessary configuration.
     */
    private void initView() {
        // Inflation must come before the findViewById calls below, which resolve children of the
        // inflated layout.
        inflate(getContext(), R.layout.photo_media_view, this);
        setClickable(true);

        mImageView = findViewById(R.id.photo_media_view_image);
        mGifMediaOverlay = findViewById(R.id.photo_media_view_gif_media_overlay);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before mAlbumContent, so a view that was given both kinds of data opens
                // the DriveFile's original image.
                if (mDriveFile != null) {
                    if (mDriveFile.images != null) {
                        // On click, this PhotoMediaView should open the image detail Activity with the original
                        // image URL loaded.
                        getContext().startActivity(ImageDetailActivity.newIntent(
                                getContext(), mDriveFile.images._original));
                    }
                } else if (mAlbumContent != null) {
                    if (mAlbumContent.urls != null) {
                        // On click, this PhotoMediaView should open the image detail Activity with the original
                        // image URL loaded.
                        getContext().startActivity(ImageDetailActivity.newIntent(
                                getContext(), mAlbumContent.urls.original));
                    }
                }
            }
        });
    }

    //endregion

    //region Data Loading

    /**
     * Provides a Gallery DriveFile to this View for display. Must be called after instantiation for anything
     * to functionally show.
     */
    @SuppressWarnings("unused")
    public void setData(DriveFile driveFile) {
        // A null DriveFile leaves every field and visibility as it was, including any data set by
        // an earlier call.
        if (driveFile != null) {
            mDriveFile = driveFile;

            if (mDriveFile.images != null) {
                // If this DriveFile is a GIF, show the GIF overlay and load one of its images as the thumbnail.
                //
                // Fall back from the strict thumbnail to the large thumbnail, then to the original image.
                if (MimeTypeUtils.isGif(mDriveFile.mimetype)) {
                    // The overlay is only made visible on this path, so a reused view keeps it
                    // from an earlier GIF unless the non-GIF branch runs.
                    mGifMediaOverlay.setVisibility(VISIBLE);

                    if (mDriveFile.images.thumbnails != null) {
                        // Each fallback calls isEmpty directly, so every thumbnail field reached
                        // here is assumed non-null.
                        if (!mDriveFile.images.thumbnails.strict.isEmpty()) {
                            setThumbnailImage(mDriveFile.images.thumbnails.strict);

                        } else if (!mDriveFile.images.thumbnails.large.isEmpty()) {
                            setThumbnailImage(mDriveFile.images.thumbnails.large);

                        } else if (!mDriveFile.images._original.isEmpty()) {
                            setThumbnailImage(mDriveFile.images._original);
                        }
                    }

                } else {
                    // Not GIF
                    if (mDriveFile.images.thumbnails != null && !mDriveFile.images.thumbnails.strict.isEmpty()) {
                        // The overlay is only hidden when a strict thumbnail exists; without one,
                        // the image and overlay keep their previous state.
                        mGifMediaOverlay.setVisibility(GONE);

                        setThumbnailImage(mDriveFile.images.thumbnails.strict);
                    }
                }

            } else {
                // Without an images object there is nothing to load, so the ImageView is collapsed
                // instead of showing a grey placeholder.
                mImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Provides a Gallery AlbumContent to this View for display. Must be called after instantiation for anything
     * to functionally show.
     */
    public void setData(AlbumContent albumContent) {
        // Hidden before the null check, so even a null AlbumContent clears a GIF overlay left by
        // earlier data.
        mGifMediaOverlay.setVisibility(GONE);

        if (albumContent != null) {
            mAlbumContent = albumContent;

            // The GIF branch needs only a non-null large URL; an empty string still reaches
            // setThumbnailImage.
            if (MimeTypeUtils.isGif(mAlbumContent.mimetype) && mAlbumContent.thumbnails != null &&
                    mAlbumContent.thumbnails.large != null) {

                mGifMediaOverlay.setVisibility(VISIBLE);

                setThumbnailImage(mAlbumContent.thumbnails.large);

            } else if (mAlbumContent.thumbnails != null && mAlbumContent.thumbnails.large != null &&
                    !mAlbumContent.thumbnails.large.isEmpty()) {

                setThumbnailImage(mAlbumContent.thumbnails.large);
            } else {
                // Also reached for a GIF that has no thumbnails.
                mImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses Glide to fluidly load and display a thumbnail for this view.
     *
     * @param url the thumbnail URL to load
     */
    private void setThumbnailImage(final String url) {
        // Made visible before loading because an earlier empty or failed load may have set it to
        // GONE.
        mImageView.setVisibility(VISIBLE);

        // Set a OnPreDrawListener that defers the image request until this View has been measured, so the
        // ImageView height can be set from this View's width and the measured ratio of the image.
        // Once the listener observes a non-zero View width, the View has been sized, so we stop the
        // OnPreDrawListener.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Each call adds a new listener, so calling setThumbnailImage several times before the
            // first layout queues several loads.
            @Override
            public boolean onPreDraw() {
                // If the View hasn't been measured yet, wait for a later draw pass.
                Rect hitRect = new Rect();
                getHitRect(hitRect);
                // A width of zero means layout has not happened yet, and the height computation
                // below would give 0.
                if (hitRect.width() < 1) {
                    // Returning true lets this frame draw and keeps the listener for the next
                    // pass.
                    return true;
                }

                // Stop the OnPreDrawListener so that it doesn't prevent loading of images as the user scrolls.
                if (getViewTreeObserver() != null && getViewTreeObserver().isAlive()) {
                    // The observer can be replaced or dead after the view is detached, so the
                    // listener is only removed from a live one.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // hitRect is captured by the listener, so the height below uses the width measured
                // here, not the width at load time.
                GlideApp.with(getContext())
                        .load(url)
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .error(R.color.placeholder_grey)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide go on to show the error colour, but the
                            // view is already GONE and takes no space.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                // The image failed to load, don't show the ImageView.
                                mImageView.setVisibility(GONE);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {

                                // An intrinsic size of -1, which a colour drawable reports, would
                                // give a ratio of 1.
                                int drawableWidth = resource.getIntrinsicWidth();
                                int drawableHeight = resource.getIntrinsicHeight();

                                // This cast requires the ImageView's parent in the layout to be a
                                // FrameLayout.
                                FrameLayout.LayoutParams layoutParams =
                                        (FrameLayout.LayoutParams) mImageView.getLayoutParams();


                                // Set the ImageView's height to match the image drawable's aspect ratio.
                                float ratio = (float) drawableHeight / (float) drawableWidth;

                                // Set a minimum and maximum ratio for clamping of the ImageView's final height.
                                // If the aspect ratio of the image dictates that the ImageView should be too tall or
                                // too short, clamp it to the defined ratio.
                                if (ratio < 0.2) {
                                    // The image is too short, set the ImageView's height to one fifth of its width.
                                    int imageViewHeight = (int) (hitRect.width() * 0.2);

                                    // Example: a 1000x100 image gives a ratio of 0.1, so a 500 px
                                    // wide view gets a 100 px tall ImageView.
                                    layoutParams.height = imageViewHeight;

                                } else if (ratio > 1.25) {
                                    // The image is too tall, set the ImageView's height to 1.25x its width.
                                    int imageViewHeight = (int) (hitRect.width() * 1.25);

                                    // Example: a 400x1000 image gives a ratio of 2.5, so a 500 px
                                    // wide view gets 625 px instead of 1250 px.
                                    layoutParams.height = imageViewHeight;

                                } else {
                                    // The image is neither too short or too tall, so we don't have to clamp its ratio.
                                    layoutParams.height = (int) (hitRect.width() * ratio);
                                }

                                mImageView.setLayoutParams(layoutParams);

                                // Show the loaded image.
                                mImageView.setImageDrawable(resource);

                                // Returning false also lets Glide set the drawable on the target,
                                // so the image is shown even without the line above.
                                return false;
                            }
                        })
                        .into(mImageView);

                // Returning true lets the current frame draw; the image arrives in a later frame.
                return true;
            }
        });
    }

    //endregion

    //region Implemented Abstract Methods

    /**
     * PhotoMediaView does not support the addition of the click listener after the constructor is
     * utilized, so this method does nothing.
     */
    @Override
    public void enableClickListener() {
        // Do nothing.
    }

    /**
     * PhotoMediaView does not support the use of MediaStyle, so this method does nothing.
     */
    @Override
    public void enableMediaStyle() {
        // Do nothing.
    }

    //endregion
}
