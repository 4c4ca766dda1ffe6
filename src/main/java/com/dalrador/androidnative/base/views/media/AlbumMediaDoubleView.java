/*
 * Shows an album as two tappable thumbnails plus a title and an item count, and opens detail
 * screens when it is tapped. All three constructors call initView, which inflates the layout and
 * attaches click listeners once. setData then stores the album in mAlbumMedia and fills the views.
 * The listeners read mAlbumMedia only when a tap happens, so taps do nothing until setData has
 * been given a non-null album. Tapping a thumbnail opens that single photo or video through
 * openDetailForContent; tapping anywhere else opens the whole album.
 */
package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.MediaView;

public class AlbumMediaDoubleView extends MediaView {
    private ImageView mAlbumImage;
    private ImageView mAlbumImage2;
    private ImageView mAlbumImage2VideoIcon;
    private ImageView mAlbumImageVideoIcon;
    private TextView mAlbumTitle;
    private TextView mAlbumContentCount;
    /**
     * The last non-null album given to setData; all three click listeners read it when tapped
     * rather than capturing a copy.
     */
    private AlbumMedia mAlbumMedia;
    private int mPostId = -1;

    public AlbumMediaDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AlbumMediaDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumMediaDoubleView(Context context) {
        super(context);
        initView();
    }

    /**
     * Sets full-width, wrap-content LinearLayout params, which assumes a LinearLayout parent; any
     * params a parent assigns later replace these.
     */
    private void initView() {
        inflate(getContext(), R.layout.album_media_double_view, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setClickable(true);
        // Every side gets the shared density value truncated to an int, so a density of 2.75 gives
        // 2 px of padding.
        setPadding((int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_border, null));

        mAlbumImage = findViewById(R.id.album_media_thumbnail);
        mAlbumImage2 = findViewById(R.id.album_media_thumbnail_2);
        mAlbumImageVideoIcon = findViewById(R.id.album_double_media_thumbnail_video_icon);
        mAlbumImage2VideoIcon = findViewById(R.id.album_double_media_thumbnail_2_video_icon);

        // Setting a listener makes the thumbnail clickable, so it handles its own taps and the
        // album-level listener below does not fire for them.
        mAlbumImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlbumMedia != null && mAlbumMedia.getFirstAlbumContent() != null) {
                    openDetailForContent(mAlbumMedia.getFirstAlbumContent());
                }
            }
        });

        mAlbumImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlbumMedia != null && mAlbumMedia.getSecondAlbumContent() != null) {
                    openDetailForContent(mAlbumMedia.getSecondAlbumContent());
                }
            }
        });
        mAlbumTitle = findViewById(R.id.album_media_title);
        mAlbumContentCount = findViewById(R.id.album_media_item_count);

        // Handles taps that land outside both thumbnails and opens the album detail screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlbumMedia != null) {
                    int groupId = -1;
                    boolean noAuthor = false;

                    // A group takes precedence over everything else: a group with id 7 gives
                    // groupId 7 and noAuthor false even when the author is null. noAuthor is true
                    // only when the album has neither a group nor an author.
                    if (mAlbumMedia.group != null) {
                        groupId = mAlbumMedia.group.id;
                    } else if (mAlbumMedia.author == null) {
                        noAuthor = true;
                    }

                    getContext().startActivity(AlbumDetailActivity.newIntent(getContext(), mAlbumMedia.id, groupId, noAuthor));
                }
            }
        });
    }

    /**
     * Photos open the image viewer with the original URL. Videos open the video viewer. An item
     * that is neither a photo nor a video, or that has no urls, opens nothing.
     */
    private void openDetailForContent(AlbumContent albumContent) {
        if (albumContent.isPhoto && albumContent.urls != null) {
            getContext().startActivity(ImageDetailActivity.newIntent(getContext(), albumContent.urls.original));
        } else if (albumContent.isVideo && albumContent.urls != null) {
            // An empty string means no usable URL was found. The viewer starts only if the HLS
            // stream URL or the original URL is non-empty, and HLS is tried first.
            String url = "";

            if (albumContent.file != null && albumContent.file.hls != null && albumContent.file.hls.url != null && !albumContent.file.hls.url.isEmpty()) {
                url = albumContent.file.hls.url;
            } else if (albumContent.urls.original != null && !albumContent.urls.original.isEmpty()){
                url = albumContent.urls.original;
            }

            if (!url.isEmpty()) {
                getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), Uri.parse(url)));
            }
        }
    }

    /**
     * Null input is ignored, so the view keeps showing whatever album it had before.
     */
    public void setData(AlbumMedia data) {
        if (data != null) {
            mAlbumMedia = data;

            if (mAlbumMedia.getFirstLargeThumbnailImage() != null) {
                // A NullPointerException thrown inside the Glide chain is only logged, and the
                // rest of setData still runs.
                try {
                    GlideApp.with(getContext()).load(mAlbumMedia.getFirstLargeThumbnailImage()).priority(Priority.HIGH).placeholder(R.color.placeholder_grey).into(mAlbumImage);
                } catch (NullPointerException ex) {
                    DLog.e("Error retrieving first large thumbnail image.");
                }

                AlbumContent albumContent = data.getFirstAlbumContent();

                // The video icon changes only when both a thumbnail and a content item exist;
                // otherwise it keeps its earlier visibility.
                if (albumContent != null) {
                    if (albumContent.isVideo) {
                        mAlbumImageVideoIcon.setVisibility(VISIBLE);
                    } else {
                        mAlbumImageVideoIcon.setVisibility(GONE);
                    }
                }
            }

            if (mAlbumMedia.getSecondLargeThumbnailImage() != null) {
                try {
                    GlideApp.with(getContext()).load(mAlbumMedia.getSecondLargeThumbnailImage()).priority(Priority.HIGH).placeholder(R.color.placeholder_grey).into(mAlbumImage2);
                } catch (NullPointerException ex) {
                    DLog.e("Error retrieving second large thumbnail image.");
                }

                AlbumContent albumContent = data.getSecondAlbumContent();

                if (albumContent != null) {
                    if (albumContent.isVideo) {
                        mAlbumImage2VideoIcon.setVisibility(VISIBLE);
                    } else {
                        mAlbumImage2VideoIcon.setVisibility(GONE);
                    }
                }
            }

            mAlbumTitle.setText(data.name);
            // total both picks the plural form and fills in the number, so 1 uses the singular
            // string and 12 uses the plural string showing 12.
            mAlbumContentCount.setText(getResources().getQuantityString(R.plurals.album_item_count, data.total, data.total));
        }
    }

    /**
     * This and enableMediaStyle are empty because initView already installs every listener this
     * view uses.
     */
    @Override
    public void enableClickListener() {
    }

    @Override
    public void enableMediaStyle() {
    }

    public void setPostId(int id) {
        mPostId = id;
    }
}
