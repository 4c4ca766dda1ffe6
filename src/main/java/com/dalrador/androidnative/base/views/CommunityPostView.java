/*
 * A list row that shows one community post. setData fills either the pinned badge or a relative
 * timestamp, an optional first media item, the community name in upper case, an optional title and
 * body, and the options icon. Tapping the row, or expanding the truncated body, starts
 * PostDetailActivity for the bound post. The options icon turns the post into JSON and shows a
 * ContentOptionsDialogFragment, adding its CommunityPostContentOptionsView only after the fragment
 * reports that it has finished initializing. Call setExpandablePostTextUtil before setData, since
 * setData passes the field's current value to the body view.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.base.util.contentoptions.CommunityPostContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.CommunityPostContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ExpandableTextListener;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;

public class CommunityPostView extends LinearLayout {

    private LinearLayout mPinnedPostView;
    private LinearLayout mMediaContainer;
    private ContentOptionsCompoundIcon mContentOptions;
    private ExpandableLinkifiedTextView mBodyTextView;
    private TextView mTitleTextView;
    private TextView mTimeStampTextView;
    private TextView mCommunityNameTextView;
    /**
     * Helper passed to the body view together with the post id in setData; null until
     * setExpandablePostTextUtil is called.
     */
    private ExpandablePostTextUtil mExpandablePostTextUtil;

    /**
     * Post from the last setData call; while it is null, tapping the options icon does nothing.
     */
    private Post mCommunityPost;

    public CommunityPostView(Context context) {
        super(context);
        initView();
    }

    public CommunityPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommunityPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors run this, so inflation and view lookups happen once per instance,
     * before any setData.
     */
    private void initView() {
        inflate(getContext(), R.layout.community_post_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with whatever post is currently bound, which is null if
                // setData has not run yet.
                openPostDetailActivity();
            }
        });

        mCommunityNameTextView  = findViewById(R.id.community_post_name_text_view);
        mTitleTextView          = findViewById(R.id.community_post_title_text_view);
        mBodyTextView           = findViewById(R.id.community_post_body_text_view);
        // The body is cut to three lines, and the suffix from resources marks the cut.
        mBodyTextView.setMaxLines(3);
        mBodyTextView.setEllipsizedSeeMoreText(getResources().getString(R.string.community_post_read_more_suffix));
        mBodyTextView.setExpandListener(new ExpandableTextListener() {
            @Override
            public void onTextExpanded() {
                // Expanding the truncated body opens the post's detail screen.
                openPostDetailActivity();
            }

            @Override
            public void onTextCollapsed() {
                // Nothing to do here
            }
        });
        mTimeStampTextView      = findViewById(R.id.community_post_time_stamp);
        mContentOptions         = findViewById(R.id.community_post_content_options);
        mMediaContainer         = findViewById(R.id.community_post_view_media_container);
        mPinnedPostView         = findViewById(R.id.community_post_pinned_post_view);

        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommunityPost != null) {
                    // The dialog receives the post as a JSON string under the key "content", built
                    // with the shared Gson instance.
                    final HashMap<String,Object> params = new HashMap<String,Object>();
                    params.put("content", Dalrador.mGson.toJson(mCommunityPost));

                    // The click's context may be a wrapper, so the hosting AppCompatActivity is
                    // looked up; if none is found, no dialog is shown and an error is reported.
                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(view.getContext());
                    if (activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        // The options view is built and added only once the fragment reports that
                        // its initialization is complete.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                CommunityPostContentOptionsView contentOptionsView = new CommunityPostContentOptionsView(newFragment, params);
                                newFragment.addView(contentOptionsView);
                            }
                        });
                        newFragment.show(ft, "dialog");
                    } else {
                        RavenUtils.reportError(new Exception("An error occurred trying to open CommunityPostView content options dialog"), null);
                    }
                }
            }
        });

    }

    private void openPostDetailActivity() {
        getContext().startActivity(PostDetailActivity.newIntent(getContext(), mCommunityPost, false, true));
    }

    public void setData(Post communityPost) {
        // Stored before the null check, so passing null clears the post the click handlers use but
        // leaves the shown content as it was.
        mCommunityPost = communityPost;
        if (mCommunityPost != null) {
            // Pinned posts show the badge in place of the timestamp, so only one of the two is
            // visible.
            if (mCommunityPost.isCurrentlyPinned) {
                mPinnedPostView.setVisibility(VISIBLE);
                mTimeStampTextView.setVisibility(GONE);
            } else {
                mTimeStampTextView.setVisibility(VISIBLE);
                mPinnedPostView.setVisibility(GONE);
                // The timestamp is in seconds and is scaled to milliseconds. The cast applies
                // before the multiplication, so 1,700,000,000 s becomes 1,700,000,000,000 ms
                // without int overflow. The text is relative at minute granularity.
                mTimeStampTextView.setText(DateUtils.getRelativeTimeSpanString(
                        (long) mCommunityPost.timestamp*1000,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS));
            }

            // Only the first media item is shown, and the container is emptied first so that
            // rebinding does not stack old media.
            if (mCommunityPost.hasMedia() && mCommunityPost.getMedia(0) != null) {
                mMediaContainer.removeAllViews();
                CommunityPostMediaFactory.create(getContext(), mCommunityPost.getMedia(0), mMediaContainer);
                mMediaContainer.setVisibility(VISIBLE);
            } else {
                mMediaContainer.setVisibility(GONE);
            }

            // When there is no display name, the previous text stays in place.
            if (Dalrador.getCommunityDisplayName() != null) {
                mCommunityNameTextView.setText(Dalrador.getCommunityDisplayName().toUpperCase());
            }

            if (mCommunityPost.title != null) {
                mTitleTextView.setText(mCommunityPost.title);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }

            if (mCommunityPost.text != null) {
                mBodyTextView.setExpandablePostTextUtil(mExpandablePostTextUtil, mCommunityPost.id);
                mBodyTextView.setExpandableText(mCommunityPost.text.plain);
                mBodyTextView.setVisibility(VISIBLE);
            } else {
                mBodyTextView.setVisibility(View.GONE);
            }

            // The options icon is shown only when the app runs as a community and the post has at
            // least one option.
            if (Dalrador.isUsingAsCommunity() && CommunityPostContentOptionsUtils.getContentOptions(mCommunityPost).size() > 0) {
                mContentOptions.setVisibility(VISIBLE);
            } else {
                mContentOptions.setVisibility(GONE);
            }
        }
    }

    /**
     * setData reads this field when it binds the body, so set it first.
     */
    public void setExpandablePostTextUtil(ExpandablePostTextUtil expandablePostTextUtil) {
        mExpandablePostTextUtil = expandablePostTextUtil;
    }
}
