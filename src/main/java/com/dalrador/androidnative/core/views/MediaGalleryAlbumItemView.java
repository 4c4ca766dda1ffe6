/*
 * A gallery grid cell that shows one media item from the device: its thumbnail, a video badge and,
 * when picked, its place in the selection. Every constructor calls initView, which inflates the
 * layout into this vertical LinearLayout and caches the four child views. setData then fills them
 * from a CursorMediaContent and can be called again whenever the cell is bound to another item.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

public class MediaGalleryAlbumItemView extends LinearLayout {
    private ImageView mThumbnail;
    private ImageView mVideoIcon;
    private FrameLayout mSelectedIndicator;
    private TextView mSelectedIndicatorText;

    public MediaGalleryAlbumItemView(Context context) {
        super(context);
        initView();
    }

    public MediaGalleryAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MediaGalleryAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.media_gallery_album_item_view, this);
        setOrientation(VERTICAL);

        mThumbnail = findViewById(R.id.media_gallery_album_thumbnail);
        mVideoIcon = findViewById(R.id.media_gallery_album_video_icon);
        mSelectedIndicator = findViewById(R.id.media_gallery_album_selected_indicator);
        mSelectedIndicatorText = findViewById(R.id.media_gallery_album_selected_indicator_text);
    }

    /**
     * A null content changes nothing, leaving whatever the cell showed before.
     */
    public void setData(CursorMediaContent content) {
        if(content != null) {
            // Glide loads the uri at high priority, shows the grey placeholder until then,
            // center-crops to the image view and cross-fades in over 200 ms.
            if(content.uri != null)
                GlideApp.with(getContext())
                        .load(content.uri)
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(mThumbnail);

            // The badge depends only on the mime type.
            if(MimeTypeUtils.isVideo(content.mimeType))
                mVideoIcon.setVisibility(VISIBLE);
            else
                mVideoIcon.setVisibility(GONE);

            // selectionIndex is shown as plain text, so an index of 2 reads "2"; the badge is
            // visible only for selected content, though its text is set in both branches.
            if(content.isSelected) {
                mSelectedIndicatorText.setText(String.valueOf(content.selectionIndex));
                mSelectedIndicator.setVisibility(VISIBLE);
            } else {
                mSelectedIndicatorText.setText(String.valueOf(content.selectionIndex));
                mSelectedIndicator.setVisibility(GONE);
            }
        }
    }
}
