/*
 * Profile card for a user's streams that reuses the album card layout with its options icon
 * hidden. setData shows a fixed title, the stream's large thumbnail when present, and a pluralized
 * stream count taken from the membership statistics. Any part without data is left unchanged, so
 * the view keeps whatever it showed before.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

public class ProfileStreamView extends FrameLayout {

    private TextView                    mHeaderText;
    private TextView                    mDescriptionText;
    private ImageView                   mThumbnailImage;

    public ProfileStreamView(Context context)
            { super(context); initView(); }

    public ProfileStreamView(Context context, AttributeSet attrs)
            { super(context, attrs); initView(); }

    public ProfileStreamView(Context context, AttributeSet attrs, int defStyleAttr)
            { super(context, attrs, defStyleAttr); initView(); }

    //----------------------------------------------------------------
    // Init
    //----------------------------------------------------------------

    private void initView() {
        // Shares the album layout, so the ids looked up below are the album view's ids.
        inflate(getContext(), R.layout.profile_album_view, this);

        mHeaderText         = (TextView) findViewById(R.id.profile_album_view_header_text);
        mDescriptionText    = (TextView) findViewById(R.id.profile_album_view_description_text);
        mThumbnailImage     = (ImageView) findViewById(R.id.profile_album_view_thumbnail);

        // Kept only as a local because the icon is hidden and never used again.
        ContentOptionsCompoundIcon  contentOptions = (ContentOptionsCompoundIcon) findViewById(R.id.profile_album_view_content_options_icon);
        contentOptions.setVisibility(GONE);
    }

    //----------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------

    public void setData(Membership membership, Stream stream) {
        // A null stream skips everything; a null membership only skips the count.
        if(stream != null) {

            // The title comes from a fixed string resource, not from the stream.
            mHeaderText.setText(getResources().getString(R.string.profile__streams__title));

            // No else branch, so a missing thumbnail leaves any previously loaded image in place.
            if(stream.thumbnails != null &&
                    stream.thumbnails.large != null &&
                    !stream.thumbnails.large.isEmpty()) {
                GlideApp.with(getContext()).load(stream.thumbnails.large).into(mThumbnailImage);
            }

            if(membership != null &&
                    membership.statistics != null &&
                    membership.statistics.streams != null) {
                // The count both selects the plural form and fills its placeholder, so 1 uses the
                // one form and 3 the other form.
                mDescriptionText.setText(
                        getResources().getQuantityString(
                                R.plurals.profile_stream_view_stream_content_count,
                                membership.statistics.streams.count,
                                membership.statistics.streams.count)
                );
            }

        }
    }
}
