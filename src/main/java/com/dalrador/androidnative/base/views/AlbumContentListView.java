/*
 * Renders one album content item as a clickable thumbnail row and, on tap, opens
 * AlbumContentDetailActivity for the stored album at the stored page. Callers set the album, page
 * and orientation mode, then call setData, which picks an image URL, loads it through Glide and
 * sizes the thumbnail for the current mode.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.dalrador.androidnative.core.views.SquareFrameLayout;

public class AlbumContentListView extends LinearLayout {
    public static final int ORIENTATION_HORIZONTAL = 0;

    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * Static, so the mode is shared by every instance: calling setOrientationMode on one row
     * changes how all rows lay out on their next setData.
     */
    private static int mOrientationMode;

    private ImageView mAlbumContentThumbnail;

    private AlbumContent mAlbumContent;

    private SquareFrameLayout mAlbumContentFrameContainer;

    private int mPage = 0;

    private Album mAlbum;

    private ImageView mVideoIcon;

    public AlbumContentListView(Context context) {
        super(context);
        initView();
    }

    public AlbumContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.album_content_list_view, this);
        this.setOrientation(VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until an album is set; mPage starts at 0, so without setPage
                // the tap opens page 0.
                if (mAlbum != null && mPage > -1) {
                    getContext().startActivity(AlbumContentDetailActivity.Companion.newIntent(getContext(), mAlbum, mPage));
                }
            }
        });
        mAlbumContentThumbnail = (ImageView) findViewById(R.id.album_content_thumbnail);
        mAlbumContentFrameContainer = (SquareFrameLayout) findViewById(R.id.album_content_frame_container);
        mVideoIcon = (ImageView) findViewById(R.id.album_content_list_view_video_icon);
    }

    /**
     * A null argument leaves the row unchanged. Layout params are applied here, so the orientation
     * mode must be set before this call to take effect.
     */
    public void setData(AlbumContent albumContent) {
        if (albumContent != null) {
            mAlbumContent = albumContent;
            String imageUrl = null;
            // GIFs load the original URL when urls are present; other types load the medium
            // thumbnail. When neither source exists, no image request is made.
            if (MimeTypeUtils.isGif(albumContent.mimetype) && albumContent.urls != null) {
                imageUrl = albumContent.urls.original;
            } else if (albumContent.thumbnails != null) {
                imageUrl = albumContent.thumbnails.medium;
            }
            if (imageUrl != null) {
                GlideApp.with(getContext()).load(imageUrl).priority(Priority.HIGH).placeholder(R.color.album_detail_default_content_background).into(mAlbumContentThumbnail);
            }

            // Vertical mode fills the parent in both directions; any other value keeps full height
            // but sizes width to the content.
            if (mOrientationMode == ORIENTATION_VERTICAL) {
                mAlbumContentThumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAlbumContentFrameContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mAlbumContentThumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAlbumContentFrameContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The video badge is shown for video content and hidden otherwise, so a recycled row
            // never keeps a badge from its previous item.
            if (mAlbumContent.isVideo) {
                mVideoIcon.setVisibility(VISIBLE);
            } else {
                mVideoIcon.setVisibility(GONE);
            }
        }
    }

    public void setOrientationMode(int mode) {
        mOrientationMode = mode;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setAlbum(Album album) {
        mAlbum = album;
    }
}
