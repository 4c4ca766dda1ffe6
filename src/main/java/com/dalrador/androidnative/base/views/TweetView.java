/*
 * Renders a tweet as a list row: author avatar, name, handle, linkified text, timestamp and, when
 * present, the first media image sized to the content width. A pre-draw listener records the
 * content container's measured width, which setData then uses to size the media request. Until a
 * first pre-draw has run, that width is -1 and the media image is hidden. Callers opt into extra
 * behaviour: enableFeaturedFeedStyle links the footer text to the author's account, and
 * enableClickListener opens the tweet itself in a browser.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.base.util.SocialMediaUtils;
import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.GlideRequest;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class TweetView extends LinearLayout {

    private RoundedImageView mAuthorAvatar;
    private TextView mAuthorName;
    private TextView mAuthorScreenName;
    private LinkifiedTextView mText;
    private ImageView mMediaImage;
    private TextView mViewOnTwitterText;
    private LinearLayout mTweetViewContentContainer;
    private TextView mTimestampText;

    private Tweet mTweet;
    /**
     * Measured content width in pixels, or -1 before the first pre-draw. It is stored as a float
     * so the height ratio below is computed without integer truncation.
     */
    private float mImageViewMaxWidth = -1;

    public TweetView(Context context) {
        super(context);
        initView();
    }

    public TweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TweetView(Context context, AttributeSet attrs, Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tweet_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));

        mAuthorAvatar = findViewById(R.id.tweet_author_avatar);
        mAuthorName = findViewById(R.id.tweet_author_name);
        mAuthorScreenName = findViewById(R.id.tweet_author_screen_name);
        mText = findViewById(R.id.tweet_text);
        mMediaImage = findViewById(R.id.tweet_post_media_image);
        mTweetViewContentContainer = findViewById(R.id.tweet_view_content_container);
        mTimestampText = findViewById(R.id.tweet_timestamp_text);
        mViewOnTwitterText = findViewById(R.id.tweet_view_on_twitter_text);

        // Returning true lets each draw proceed. The listener stays registered, so the width is
        // refreshed before every draw.
        mTweetViewContentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mImageViewMaxWidth = mTweetViewContentContainer.getMeasuredWidth();
                return true;
            }
        });
    }

    public void setData(Tweet tweet) {
        // A null tweet leaves the row unchanged. A non-null tweet must carry a non-null user,
        // which is read without a check.
        if (tweet != null) {
            mTweet = tweet;

            // LOW priority lets the media image, requested with HIGH priority, load ahead of the
            // avatar. The default avatar shows while loading and on failure.
            GlideApp.with(getContext()).load(tweet.user.profileImageUrlHttps)
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(mAuthorAvatar);

            mAuthorName.setText(tweet.user.name);
            mAuthorScreenName.setText(String.format(getResources().getString(R.string.twitter_author_name),
                    tweet.user.screenName));
            mText.setLinkifiedText(tweet.text);
            mTimestampText.setText(TimestampUtils.getFormattedTwitterTimestamp(tweet.createdAt));

            // Every link in the chain down to the large size entry must exist, and the width must
            // already be measured; otherwise the image is hidden.
            if (mImageViewMaxWidth != -1 && tweet.entities != null
                    && tweet.entities.media != null && tweet.entities.media.length > 0
                    && tweet.entities.media[0] != null && tweet.entities.media[0].sizes != null
                    && tweet.entities.media[0].sizes.large != null) {
                // Set the maximum height of our media image view as the width of
                // this view (scaled correctly to the height of the image content)
                mMediaImage.setVisibility(View.VISIBLE);

                Tweet.Entities.Media.Sizes.Size sizeInfo = tweet.entities.media[0].sizes.large;
                GlideRequest<Drawable> request = GlideApp.with(getContext())
                        .load(tweet.entities.media[0].mediaUrlHttps);
                // The height keeps the large size's aspect ratio at the measured width. For
                // example, a width of 1000 with a 1200×800 large size gives 1000 × (800 / 1200) ≈
                // 666.67, truncated to 666.
                request.override((int) mImageViewMaxWidth, (int) (mImageViewMaxWidth
                                * ((float) sizeInfo.h / sizeInfo.w)))
                        .priority(Priority.HIGH)
                        .into(mMediaImage);
            } else {
                mMediaImage.setVisibility(View.GONE);
            }
        }
    }

    public void enableFeaturedFeedStyle() {
        // Replaces the footer text; the listener below opens the author's account URL built from
        // the stored tweet.
        mViewOnTwitterText.setText(getResources().getString(R.string.action_view_all_twitter));
        mViewOnTwitterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTweet != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(SocialMediaUtils.getTwitterAccountUrl(mTweet)));
                    getContext().startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Makes the whole row open the tweet's own URL in a browser through an ACTION_VIEW intent.
     */
    public void enableClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(SocialMediaUtils.getTweetUrl(mTweet)));
                getContext().startActivity(browserIntent);
            }
        });
    }
}
