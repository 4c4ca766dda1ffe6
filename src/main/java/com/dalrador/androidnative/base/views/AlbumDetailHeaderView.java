/*
 * Fills an album header with the album's name, a pluralised item count, its created date shown
 * with an abbreviated month, and an optional description. Each constructor inflates the layout and
 * binds the four text views before setData can write to them.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Album;

public class AlbumDetailHeaderView extends FrameLayout {
    private TextView mTitleText;
    private TextView mPhotoCountText;
    private TextView mUpdatedDateText;
    private TextView mDescriptionText;

    private Album mAlbum;

    public AlbumDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AlbumDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumDetailHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.album_detail_header, this);

        mTitleText = findViewById(R.id.album_detail_title_text);
        mPhotoCountText = findViewById(R.id.album_detail_photo_count_text);
        mUpdatedDateText = findViewById(R.id.album_detail_updated_date_text);
        mDescriptionText = findViewById(R.id.album_detail_description_text);
    }

    /**
     * Expects a non-null album; the first dereference of mAlbum would throw on null.
     */
    public void setData(Album data) {
        mAlbum = data;

        mTitleText.setText(mAlbum.name);

        // total is passed twice: first to choose the plural form, then as the format argument,
        // e.g. 1 picks the singular string and 5 the plural one.
        String photoCountString = getResources().getQuantityString(R.plurals.album_item_count, mAlbum.total, mAlbum.total);
        mPhotoCountText.setText(photoCountString);

        // created is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, e.g.
        // 86400 becomes 86,400,000.
        String date = DateUtils.formatDateTime(getContext(), mAlbum.created * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        mUpdatedDateText.setText(date);

        // A null or empty description hides the view; the else branch makes it visible again in
        // case an earlier album had hidden it.
        if (mAlbum.description == null || mAlbum.description.isEmpty()) {
            mDescriptionText.setVisibility(GONE);
        } else {
            mDescriptionText.setText(mAlbum.description);
            mDescriptionText.setVisibility(VISIBLE);
        }
    }
}
