/*
 * Renders one Facebook post: author avatar and name, timestamp, message body and an optional
 * screen-width picture, hiding each part the post lacks. setData keeps the last post, so a
 * repeated call with the same picture URL leaves the loaded image alone. enableFeaturedFeedStyle
 * adds a link that opens the post's page through SocialMediaUtils.
 */
package com.dalrador.androidnative.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.util.SocialMediaUtils;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class FacebookPostView extends LinearLayout {

    /**
     * Post from the previous setData call. The next call compares its picture URL against this
     * one, and the featured-feed link reads its id and name.
     */
    private FacebookPost mFacebookPost;

    private RelativeLayout mAuthorContainer;
    private RoundedImageView mAuthorAvatar;
    private TextView mAuthorName;
    private TextView mTimestamp;
    private TextView mBody;
    private ImageView mMediaImage;
    private TextView mViewOnFacebookText;

    public FacebookPostView(Context context) {
        super(context);
        initViews();
    }

    public FacebookPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FacebookPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.facebook_post_view, this);

        mAuthorContainer = findViewById(R.id.facebook_post_author_container);
        mAuthorAvatar = findViewById(R.id.facebook_post_author_avatar);
        mAuthorName = findViewById(R.id.facebook_post_author_name);
        mTimestamp = findViewById(R.id.facebook_post_timestamp);
        mBody = findViewById(R.id.facebook_post_body);
        mMediaImage = findViewById(R.id.facebook_post_media_image);
        mViewOnFacebookText = findViewById(R.id.facebook_post_view_on_facebook_text);
    }

    public void setData(FacebookPost facebookPost) {
        // A null post returns at once and leaves whatever was shown before.
        if (facebookPost == null) {
            return;
        }

        // Stays true unless the old and new picture URLs are both non-null and equal. The same URL
        // twice skips the reload, but a null on either side reloads.
        boolean shouldSetPhoto = true;

        // To help prevent images from continually refreshing across the same data set
        if (mFacebookPost != null && facebookPost.fullPicture != null &&
                mFacebookPost.fullPicture != null &&
                facebookPost.fullPicture.equals(mFacebookPost.fullPicture)) {
            shouldSetPhoto = false;
        }

        mFacebookPost = facebookPost;

        // The avatar URL is read through from.picture.data, so whenever from is set, those nested
        // objects must also be non-null.
        if (mFacebookPost.from != null) {
            mAuthorContainer.setVisibility(VISIBLE);
            // Set the author data
            GlideApp.with(getContext()).load(mFacebookPost.from.picture.data.url)
                    .priority(Priority.LOW) // Needs to be secondary to the media image if that is present
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(mAuthorAvatar);

            mAuthorName.setText(mFacebookPost.from.name);
        } else {
            mAuthorContainer.setVisibility(GONE);
        }

        // Set the timestamp text
        mTimestamp.setText(TimestampUtils.getMonthDayTimeString(getContext(), mFacebookPost.createdTime));

        // Set the body text
        if (mFacebookPost.message != null && !mFacebookPost.message.isEmpty()) {
            mBody.setVisibility(View.VISIBLE);
            mBody.setText(mFacebookPost.message);
        } else {
            mBody.setVisibility(View.GONE);
        }

        // When the reload is skipped, the media image keeps its earlier visibility and bitmap.
        if (shouldSetPhoto) {
            // If the post has a picture, set the image view
            if (mFacebookPost.fullPicture != null && !mFacebookPost.fullPicture.isEmpty()) {
                mMediaImage.setVisibility(VISIBLE);

                // Requires getContext() to be an Activity, since the cast fails otherwise. Its
                // display width goes to override, which with a single argument sets both the
                // target width and height to that value.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(mFacebookPost.fullPicture)
                        .override(width)
                        .priority(Priority.HIGH)
                        .into(mMediaImage);
            } else {
                mMediaImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Registering a listener marks the view clickable, so it consumes taps; the listener body
     * itself does nothing.
     */
    public void enableClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Changes the bottom text to the view-all label and makes it open, with an ACTION_VIEW intent,
     * the page URL built from the bound post's id and name. Taps before any post is bound do
     * nothing.
     */
    public void enableFeaturedFeedStyle() {
        mViewOnFacebookText.setText(getResources().getString(R.string.action_view_all_facebook));
        mViewOnFacebookText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFacebookPost != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            SocialMediaUtils.getFacebookPageURL(getContext(), mFacebookPost.id,
                                    mFacebookPost.name))
                    ));
                }
            }
        });
    }
}
