/*
 * Renders an album as a search-result row with its thumbnail, name, optional description and
 * creation time, and opens the album's detail screen on tap. setData stores the album, and the
 * click listener set up at inflation later passes it to the detail intent.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class TagResultAlbumView extends FrameLayout {

    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mTimestampText;
    private ImageView mThumbnailImage;

    /**
     * Set only by setData with a non-null album; taps do nothing while it is null.
     */
    private Album mAlbum;

    public TagResultAlbumView(Context context) {
        super(context);
        initView();
    }

    public TagResultAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagResultAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tag_result_album_view, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlbum != null) {
                    Intent albumDetailIntent = AlbumDetailActivity.newIntent(getContext(), mAlbum);
                    getContext().startActivity(albumDetailIntent);
                }
            }
        });

        mThumbnailImage = findViewById(R.id.tag_result_album_view_image);
        mTitleText = findViewById(R.id.tag_result_album_view_title_text);
        mDescriptionText = findViewById(R.id.tag_result_album_view_description_text);
        mTimestampText = findViewById(R.id.tag_result_album_view_timestamp_text);
    }

    public void setData(Album album) {
        // A null album leaves the previous contents and click target in place.
        if (album != null) {
            mAlbum = album;

            // A missing thumbnail clears any image already loaded into this row.
            if (mAlbum.thumbnails != null && mAlbum.thumbnails.mobile != null
                    && !mAlbum.thumbnails.mobile.isEmpty()) {
                GlideApp.with(getContext()).load(mAlbum.thumbnails.mobile).into(mThumbnailImage);
            } else {
                // Cancels any pending load for this row, so a recycled row does not receive an
                // earlier album's image.
                GlideApp.with(getContext()).clear(mThumbnailImage);
            }

            // The name is set directly, so the title is never hidden here, even when the name is
            // null or empty.
            mTitleText.setText(mAlbum.name);

            // An empty description is treated like a missing one and collapses the row with GONE.
            if (mAlbum.description != null && !mAlbum.description.isEmpty()) {
                mDescriptionText.setText(mAlbum.description);
                mDescriptionText.setVisibility(View.VISIBLE);
            } else {
                mDescriptionText.setVisibility(View.GONE);
            }

            // The cast binds to created before the multiply, so seconds become milliseconds in
            // long arithmetic. For example, 1,700,000,000 × 1000 is computed without int overflow.
            String timestampText = String.format(getResources().getString(R.string.tag_result_album_timestamp),
                    TimestampUtils.getMonthDayTimeString(getContext(),
                            ((long) mAlbum.created * 1000)));
            mTimestampText.setText(timestampText);
        }
    }
}
