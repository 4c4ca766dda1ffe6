/*
 * A full-size preview of one media item from the device, rebuilt each time setData is called.
 * setData stores the content first, because isImage reads mimeType from that stored field. It then
 * clears the children and adds either a zoomable PhotoView for images or an inflated video layout
 * whose thumbnail opens MediaGalleryVideoViewerActivity on tap. getUri and isImage read the stored
 * content, so setData must have run before either is called.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.github.chrisbanes.photoview.PhotoView;

public class MediaGalleryPreviewView extends FrameLayout {
    private CursorMediaContent mContent;

    public MediaGalleryPreviewView(Context context) {
        super(context);
    }

    public MediaGalleryPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaGalleryPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CursorMediaContent content) {
        mContent = content;

        // Clear container
        removeAllViews();

        // Set new content according to file type
        if(isImage()) {
            // The PhotoView is added right away and receives its drawable only when Glide finishes
            // loading.
            PhotoView photoView = new PhotoView(getContext());
            // override(1000) bounds the decode to 1000 by 1000 pixels, so a large photo is
            // downscaled to fit rather than loaded at full size.
            GlideApp.with(getContext())
                    .asDrawable()
                    .override(1000)
                    .load(content.uri)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            photoView.setImageDrawable(drawable);
                        }
                    });
            addView(photoView);
        } else {
            // Any mime type that isn't an image lands here and is treated as video. Inflating with
            // a null root returns the layout's own root, which addView attaches below.
            FrameLayout videoView = (FrameLayout) inflate(getContext(), R.layout.media_gallery_preview_video, null);
            ImageView thumbnail = videoView.findViewById(R.id.media_gallery_preview_video_thumbnail);
            if(content.uri != null)
                GlideApp.with(getContext())
                        .load(content.uri)
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(thumbnail);

            FrameLayout thumbnailContainer = videoView.findViewById(R.id.media_gallery_preview_video_container);
            thumbnailContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches the viewer with the content captured from this setData call rather
                    // than from mContent, so a later call doesn't change where an already-built
                    // handler points.
                    getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), content));
                }
            });

            addView(videoView);
        }
    }

    public Uri getUri() {
        return mContent.uri;
    }

    public boolean isImage() {
        return MimeTypeUtils.isImage(mContent.mimeType);
    }
}
