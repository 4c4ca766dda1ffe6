/*
 * Shows an album as three thumbnail tiles, a title, an item count and a "+N" badge for items
 * beyond the first three. The constructors call initView, which inflates the layout and attaches
 * listeners that read mAlbumMedia at tap time, so setData must supply an album before any tap has
 * an effect. The first two tiles open a single item through openDetailForContent. The third tile
 * opens either the album content screen at position 3 or the third item itself. Taps anywhere else
 * open the album detail screen. setPostId supplies the post id that the third tile passes along
 * when the totals differ.
 */
package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.MediaView;

public class AlbumMediaView extends MediaView {
    private ImageView mAlbumImage;
    private ImageView mAlbumImage2;
    private ImageView mAlbumImage2VideoIcon;
    private ImageView mAlbumImage3;
    private ImageView mAlbumImageVideoIcon;
    private TextView mAlbumTitle;
    private TextView mAlbumContentCount;
    /**
     * The badge text and its overlay are shown or hidden together, and only when the paginator
     * data count is above three.
     */
    private TextView mAlbumRemainingItemsCount;
    private FrameLayout mAlbumRemainingItemsOverlay;
    private AlbumMedia mAlbumMedia;
    /**
     * Stays -1 until setPostId is called; the third tile's click passes it when the album total
     * and the paginator data count differ.
     */
    private int mPostId = -1;

    public AlbumMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AlbumMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumMediaView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.album_media_view, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Padding on every side is the shared density value truncated to an int, for example 2 px
        // at a density of 2.75.
        setPadding((int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_border, null));

        mAlbumImage = findViewById(R.id.album_media_thumbnail);
        mAlbumImage2 = findViewById(R.id.album_media_thumbnail_2);
        mAlbumImage3 = findViewById(R.id.album_media_thumbnail_3);
        mAlbumImageVideoIcon = findViewById(R.id.album_media_thumbnail_video_icon);
        mAlbumImage2VideoIcon = findViewById(R.id.album_media_thumbnail_2_video_icon);

        // The tile consumes its own tap, so the album-wide listener does not run for it.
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

        // The third tile doubles as a "see more" button: with more than three paged items it opens
        // the content screen starting at position 3, otherwise it opens the third item directly.
        mAlbumImage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlbumMedia != null) {
                    if (mAlbumMedia.content != null && mAlbumMedia.content.paginator != null && mAlbumMedia.content.paginator.count > 3) {
                        int groupId = -1;
                        // Unlike the album-wide listener, noAuthor depends only on the author, so
                        // an album with a group and no author passes both the group id and true.
                        boolean noAuthor = mAlbumMedia.author == null;

                        if (mAlbumMedia.group != null) {
                            groupId = mAlbumMedia.group.id;
                        }

                        // The two overloads receive different data. If the total equals the
                        // paginator data count, for example 10 and 10, the total is passed.
                        // Otherwise the post id and the paginator data count are passed.
                        if (mAlbumMedia.total == mAlbumMedia.getPaginatorDataCount()) {
                            getContext().startActivity(AlbumContentDetailActivity.Companion.newIntent(getContext(), mAlbumMedia.id, 3,  mAlbumMedia.total, noAuthor, groupId));
                        } else {
                            getContext().startActivity(AlbumContentDetailActivity.Companion.newIntent(getContext(), mAlbumMedia.id, mPostId, 3,  mAlbumMedia.getPaginatorDataCount(), groupId, noAuthor));
                        }
                    } else if (mAlbumMedia.getThirdAlbumContent() != null) {
                        // openDetailForContent reads the item's fields directly, so a missing
                        // third item opens nothing.
                        openDetailForContent(mAlbumMedia.getThirdAlbumContent());
                    }
                }
            }
        });
        mAlbumTitle = findViewById(R.id.album_media_title);
        mAlbumContentCount = findViewById(R.id.album_media_item_count);
        mAlbumRemainingItemsCount = findViewById(R.id.album_media_remaining_count);
        mAlbumRemainingItemsOverlay = findViewById(R.id.album_media_remaining_count_overlay);

        // Handles taps outside the tiles; noAuthor is set only when there is neither a group nor
        // an author.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlbumMedia != null) {
                    int groupId = -1;
                    boolean noAuthor = false;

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
     * Photos open the image viewer with the original URL. Videos use the HLS URL if it is
     * non-empty, otherwise the original URL, and open nothing if both are empty.
     */
    private void openDetailForContent(AlbumContent albumContent) {
        if (albumContent.isPhoto && albumContent.urls != null) {
            getContext().startActivity(ImageDetailActivity.newIntent(getContext(), albumContent.urls.original));
        } else if (albumContent.isVideo && albumContent.urls != null) {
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

    @Override
    public void enableMediaStyle() {}

    /**
     * Null input is ignored and the previous album stays displayed. Thumbnail loads run inside try
     * blocks, so a NullPointerException is logged and the remaining views are still filled.
     */
    public void setData(AlbumMedia data) {
        if (data != null) {
            mAlbumMedia = data;

            if (mAlbumMedia.getFirstLargeThumbnailImage() != null) {
                try {
                    GlideApp.with(getContext()).load(mAlbumMedia.getFirstLargeThumbnailImage()).priority(Priority.HIGH).placeholder(R.color.placeholder_grey).into(mAlbumImage);
                } catch (NullPointerException ex) {
                    DLog.e("Error retrieving first large thumbnail image.");
                }

                AlbumContent albumContent = data.getFirstAlbumContent();

                // The video icon is updated only when a thumbnail and a content item both exist;
                // otherwise it keeps its previous visibility.
                if (albumContent != null) {
                    if (albumContent.isVideo) {
                        mAlbumImageVideoIcon.setVisibility(VISIBLE);
                    } else {
                        mAlbumImageVideoIcon.setVisibility(GONE);
                    }
                }
            }

            // The second tile loads the first mobile thumbnail, while its video icon follows the
            // second content item.
            if (mAlbumMedia.getFirstMobileThumbnailImage() != null) {
                try {
                    GlideApp.with(getContext()).load(mAlbumMedia.getFirstMobileThumbnailImage()).priority(Priority.HIGH).placeholder(R.color.placeholder_grey).into(mAlbumImage2);
                } catch (NullPointerException ex) {
                    DLog.e("Error retrieving first mobile thumbnail image.");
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

            // The third tile loads the second mobile thumbnail and has no video icon of its own.
            if (mAlbumMedia.getSecondMobileThumbnailImage() != null) {
                try {
                    GlideApp.with(getContext()).load(mAlbumMedia.getSecondMobileThumbnailImage()).priority(Priority.HIGH).placeholder(R.color.placeholder_grey).into(mAlbumImage3);
                } catch (NullPointerException ex) {
                    DLog.e("Error retrieving first mobile thumbnail image.");
                }
            }

            // With 5 paged items the overlay and badge are shown; with 3 or fewer both are hidden.
            if (mAlbumMedia.getPaginatorDataCount() > 3) {
                mAlbumRemainingItemsOverlay.setVisibility(VISIBLE);
                mAlbumRemainingItemsCount.setVisibility(VISIBLE);
            } else {
                mAlbumRemainingItemsOverlay.setVisibility(GONE);
                mAlbumRemainingItemsCount.setVisibility(GONE);
            }

            mAlbumTitle.setText(data.name);
            mAlbumContentCount.setText(getResources().getQuantityString(R.plurals.album_item_count, data.total, data.total));
            // The badge text is set on every call as the count minus three, so 7 items give "+4".
            // For three or fewer items the text is still set, but the badge is hidden by the step
            // above.
            mAlbumRemainingItemsCount.setText("+" + (mAlbumMedia.getPaginatorDataCount() - 3));
        }
    }

    @Override
    public void enableClickListener() {}

    /**
     * Must be called before the third tile is tapped for the content screen to receive a post id
     * other than -1.
     */
    public void setPostId(int id) {
        mPostId = id;
    }
}
