/*
 * Renders one album item, either a photo or a video, as a search-result row and opens its detail
 * screen on tap. setData stores the item and loads its thumbnail. It then builds a title with the
 * item type and album name in bold, and shows the description and a creation timestamp. The click
 * listener set up at inflation reads that stored item, so taps do nothing until setData has
 * received an item with an album.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class TagResultAlbumContentView extends FrameLayout {

    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mTimestampText;
    private ImageView mThumbnailImage;

    /**
     * Holds the last item passed to setData; it is null until then and is never reset by a null
     * argument.
     */
    private AlbumContent mAlbumContent;

    public TagResultAlbumContentView(Context context) {
        super(context);
        initView();
    }

    public TagResultAlbumContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagResultAlbumContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tag_result_album_content_view, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed because the intent takes the album id.
                if (mAlbumContent != null && mAlbumContent.album != null) {
                    // Set the group id to -1 if our post doesn't belong to a group
                    int groupId = mAlbumContent.group != null ? mAlbumContent.group.id : -1;
                    // An item with no author is sent to the detail screen with isUserPhoto set to
                    // true.
                    boolean isUserPhoto = mAlbumContent.author == null;
                    Intent albumContentIntent = AlbumContentDetailActivity.Companion.newIntent(getContext(),
                            mAlbumContent.getId(), mAlbumContent.album.id,
                            groupId, isUserPhoto);

                    getContext().startActivity(albumContentIntent);
                }
            }
        });

        mThumbnailImage = findViewById(R.id.tag_result_album_content_view_image);
        mTitleText = findViewById(R.id.tag_result_album_content_view_title_text);
        mDescriptionText = findViewById(R.id.tag_result_album_content_view_description_text);
        mTimestampText = findViewById(R.id.tag_result_album_content_view_timestamp_text);
    }

    public void setData(AlbumContent albumContent) {
        // A null argument leaves the row showing whatever it displayed before.
        if (albumContent != null) {
            mAlbumContent = albumContent;

            // The thumbnail is cleared when there is no URL, so a reused row does not keep the
            // earlier image.
            if (mAlbumContent.thumbnails != null && mAlbumContent.thumbnails.mobile != null
                    && !mAlbumContent.thumbnails.mobile.isEmpty()) {
                GlideApp.with(getContext()).load(mAlbumContent.thumbnails.mobile).into(mThumbnailImage);
            } else {
                GlideApp.with(getContext()).clear(mThumbnailImage);
                // Removes any drawable left on the view after the pending request is cleared.
                mThumbnailImage.setImageDrawable(null);
            }

            if (mAlbumContent.album != null) {
                String postType;
                // A true isPhoto picks the singular photo label; anything else is labelled as a
                // video.
                if (mAlbumContent.isPhoto) {
                    postType = getResources().getString(R.string.common_photos_one);
                } else {
                    postType = getResources().getString(R.string.common_videos_one);
                }

                // Two arguments fill the title format: first the type label, then the album name.
                String titleText = String.format(getResources().getString(R.string.tag_result_album_content_title),
                        postType, mAlbumContent.album.name);
                Spannable titleSpannableString = new SpannableString(titleText);
                // Each bold span starts at the first index of its string in the formatted title,
                // so it covers whichever occurrence of that string comes first.
                titleSpannableString.setSpan(new StyleSpan(Typeface.BOLD), titleText.indexOf(postType),
                        titleText.indexOf(postType) + postType.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleSpannableString.setSpan(new StyleSpan(Typeface.BOLD), titleText.indexOf(mAlbumContent.album.name),
                        titleText.indexOf(mAlbumContent.album.name) + mAlbumContent.album.name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The SPANNABLE buffer type keeps the bold spans attached to the displayed text.
                mTitleText.setText(titleSpannableString, TextView.BufferType.SPANNABLE);
                mTitleText.setVisibility(View.VISIBLE);
            } else {
                // Without an album there is no name to show, so the title is hidden.
                mTitleText.setVisibility(View.GONE);
            }

            if (mAlbumContent.description != null && !mAlbumContent.description.isEmpty()) {
                mDescriptionText.setText(mAlbumContent.description);
                mDescriptionText.setVisibility(View.VISIBLE);
            } else {
                mDescriptionText.setVisibility(View.GONE);
            }

            // The created value is in seconds. Casting it to long before multiplying by 1000 keeps
            // the millisecond value from overflowing int. For example, 1,700,000,000 seconds
            // becomes 1,700,000,000,000 ms, far beyond the int maximum of about 2.1 billion.
            String timestampText = String.format(getResources().getString(R.string.tag_result_album_timestamp),
                    TimestampUtils.getMonthDayTimeString(getContext(), ((long) mAlbumContent.created) * 1000));
            mTimestampText.setText(timestampText);
        }
    }
}
