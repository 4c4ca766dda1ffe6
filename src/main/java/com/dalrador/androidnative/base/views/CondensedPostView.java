/*
 * Shows a teaser for a group of posts: the first post drawn inline and, when the group holds more
 * posts, a call-to-action line that counts the rest, next to an avatar. The first item is drawn as
 * a PostView when it has an author and as a CommunityPostView otherwise. Tapping the call to
 * action opens CondensedPostDetailActivity with the stored group. Tapping the avatar opens the
 * author's profile if the group has an author.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CondensedPostDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class CondensedPostView extends FrameLayout {

    private LinearLayout mPostContainer;
    private RelativeLayout mCallToActionView;
    private RoundedImageView mAuthorAvatar;
    private TextView mCallToActionText;

    /**
     * Last non-empty group that was bound; a null or empty setData call leaves the previous value
     * in place.
     */
    private CondensedPost mCondensedPost;

    public CondensedPostView(Context context) {
        super(context);
        initView();
    }

    public CondensedPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CondensedPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.condensed_post_view, this);

        mAuthorAvatar = findViewById(R.id.condensed_post_author_avatar);
        mAuthorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because the avatar can be tapped before any binding, or when the group
                // has no author.
                if (mCondensedPost != null && mCondensedPost.author != null) {
                    BrandUtils.openProfile(getContext(), mCondensedPost.author);
                }
            }
        });
        mCallToActionText = findViewById(R.id.condensed_post_cta_text);
        mPostContainer = findViewById(R.id.condensed_post_post_container);
        mCallToActionView = findViewById(R.id.condensed_post_cta_view);
        mCallToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the whole stored group, not just the post shown
                // inline.
                getContext().startActivity(CondensedPostDetailActivity.newIntent(getContext(), mCondensedPost));
            }
        });
    }

    public void setData(CondensedPost condensedPost) {
        // Empty or missing data hides the whole view. Binding non-empty data sets it back to
        // VISIBLE.
        if (condensedPost == null || condensedPost.data == null || condensedPost.data.size() <= 0) {
            // If there is no data don't show this
            setVisibility(GONE);
        } else {
            mCondensedPost = condensedPost;
            setVisibility(VISIBLE);
            // Emptied on each bind so a reused view shows only the current first post.
            mPostContainer.removeAllViews();

            // Whether the first item has an author decides how it is drawn. PostView also needs
            // its click listener turned on, while CommunityPostView sets up its own row click in
            // its constructor.
            if (condensedPost.data.get(0).author != null) {
                // Post
                PostView postView = new PostView(getContext());
                postView.setData(condensedPost.data.get(0));
                postView.enableClickListener();
                mPostContainer.addView(postView);
            } else {
                // Community Post
                CommunityPostView communityPostView = new CommunityPostView(getContext());
                communityPostView.setData(condensedPost.data.get(0));
                mPostContainer.addView(communityPostView);
            }

            if (condensedPost.data.size() < 2) {
                mCallToActionView.setVisibility(GONE);
            } else {
                mCallToActionView.setVisibility(VISIBLE);
                // The count excludes the post already shown. For example, 4 items gives 3,
                // used both to pick the plural form and as its argument. Posts without an author
                // are the community's, so its name stands in for the author's.
                String replaceText = getResources().getQuantityString(R.plurals.condensed_post_call_to_action_plural, condensedPost.data.size() - 1, condensedPost.data.size() - 1);
                String replaceString = String.format(getResources().getString(R.string.condensed_post_call_to_action), replaceText,
                        condensedPost.author != null ? condensedPost.author.firstName : Dalrador.getCommunityDisplayName());
                Spannable spannable = new SpannableString(replaceString);
                // Only the count phrase is coloured: the span runs from the first index of
                // replaceText to that index plus its length. For example, if replaceText has 12
                // characters and starts at index 10, the span covers 10 to 22.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_500)), replaceString.indexOf(replaceText), replaceString.indexOf(replaceText) + replaceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCallToActionText.setText(spannable);

                // Avatar
                if (condensedPost.author != null) {
                    GlideApp.with(getContext())
                            .load(condensedPost.author.getSmallAvatar())
                            .into(mAuthorAvatar);
                } else {
                    // Any earlier Glide request on this view is cleared before the default avatar
                    // is set, so an image from an earlier load cannot replace it.
                    GlideApp.with(getContext()).clear(mAuthorAvatar);
                    mAuthorAvatar.setImageResource(R.drawable.default_avatar);
                }
            }
        }
    }
}
