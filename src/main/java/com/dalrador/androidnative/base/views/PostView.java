/*
 * Renders one Post into an inflated layout: a header with the author or the community name, a
 * group or "shared from" line, location and tagged roles, title, expandable body, the first media
 * item, like/comment/share counts and an action bar. setData is the main entry point and stores
 * the post in mPost, which every click handler reads at click time, so handlers always act on the
 * most recently bound post. Likes and unlikes are optimistic: the count and flag on mPost change
 * first, a local "post updated" broadcast goes out, and the change is reversed if the request
 * fails. Style methods (enableMediaStyle, setDetailModeEnabled, enableNoActionsStyle,
 * showScheduledPostContentOptions, enableSearchResultTruncatedBodyStyle) set flags or visibilities
 * that setData later reads, so they should be called before setData when their effect on a bind
 * matters.
 */
package com.dalrador.androidnative.base.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CheckinDetailActivity;
import com.dalrador.androidnative.base.activities.LikeListActivity;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.PostContentOptionsUtils;
import com.dalrador.androidnative.base.util.contentoptions.ScheduledPostContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.PostContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.SubscriptionSelectActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ContentTypes;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ExpandableTextListener;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.interfaces.PostUpdatedListener;
import com.dalrador.androidnative.core.layout.NoScrollTextView;
import com.dalrador.androidnative.core.models.Likes;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Role;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomIconToggleButtonView;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.MediaFactory;
import com.dalrador.androidnative.core.views.MediaView;
import com.dalrador.androidnative.core.views.NoUnderlineClickableSpan;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * A MediaView subclass; enableClickListener and enableMediaStyle are overrides, so code holding it
 * as a MediaView can switch it into the embedded media style and whole-view click mode.
 */
public class PostView extends MediaView {

    /**
     * mMode is only ever compared against MODE_DETAIL, so any value other than MODE_DETAIL behaves
     * as normal mode; setDetailModeEnabled is the only writer and nothing switches back to
     * MODE_NORMAL.
     */
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_DETAIL = "detail";

    private ExpandableLinkifiedTextView mBodyTextView;
    private LinearLayout mMediaContainer;
    private Post mPost;
    private TextView mTimestampTextView;
    private NoScrollTextView mDisplayNameTextView;
    private TextView mAuthorTitleTextView;
    private RoundedImageView mAvatarImageView;
    private TextView mPostTitleTextView;
    private LinearLayout mPostStatsLayout;
    private TextView mPostLikeCountTextView;
    private TextView mPostCommentCountTextView;
    private TextView mPostShareCountTextView;
    private LinearLayout mPostActionBar;
    private CustomIconToggleButtonView mLikeCustomToggleButtonView;
    private ImageView mShareImage;
    private ImageView mCommentImage;
    private LinearLayout mShareView;
    private RelativeLayout mPostViewHeader;
    private LinearLayout mCommentView;
    /**
     * Defaults to true and is changed only by setData(Post, boolean); the last value stays in
     * force for later setData(Post) calls on the same view.
     */
    private boolean mShowGroupName = true;
    /**
     * Set only by enableMediaStyle and never cleared; when true, setAuthorTitleText shows the
     * "shared from" line instead of the group header or the author's title.
     */
    private boolean mIsMedia = false;

    /**
     * Called from setData with each non-null post, even when nothing visible changed; like toggles
     * do not call it and report through the local broadcast instead.
     */
    private PostUpdatedListener mListener;
    private String mMode = MODE_NORMAL;
    private ImageView mScheduledContentOptions;
    private ContentOptionsCompoundIcon mContentOptions;
    private FrameLayout mEditedClarifierContainer;
    /**
     * Optional; when set, setData hands it to the body view together with the post id before the
     * text is applied, so a per-post expanded or collapsed state can be restored.
     */
    private ExpandablePostTextUtil mExpandablePostTextUtil;
    private TextView mLocationTextView;
    private LinearLayout mLocationRolesContainer;
    private LinearLayout mLocationView;
    private LinearLayout mRolesContainer;
    private TextView mRoleTextView;
    private RelativeLayout mCommunityPostViewHeader;
    private TextView mCommunityNameTextView;
    private ImageView mCommunityScheduledPostContentOptionsIcon;
    private View mBodyStatsPaddingView;
    private View mBottomPaddingView;

    public PostView(Context context) {
        super(context);
        initView();
    }

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from every constructor. Listeners are installed before any post exists because each one
     * reads mPost when it fires and does nothing when it is null; updatePermissions at the end
     * sets the initial like and comment visibility.
     */
    private void initView() {
        inflate(getContext(), R.layout.post_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));
        mTimestampTextView = (TextView) findViewById(R.id.post_view_header_timestamp);
        mDisplayNameTextView = (NoScrollTextView) findViewById(R.id.post_view_author_display_name);
        mAuthorTitleTextView = (TextView) findViewById(R.id.post_view_author_title);
        mAvatarImageView = (RoundedImageView) findViewById(R.id.post_view_author_avatar);
        mLocationRolesContainer = (LinearLayout) findViewById(R.id.post_view_location_roles_container);
        mLocationView = (LinearLayout) findViewById(R.id.post_view_location_view);
        mRolesContainer = (LinearLayout) findViewById(R.id.post_view_role_container);
        mRoleTextView = (TextView) findViewById(R.id.post_view_role_text_view);
        mLocationTextView = (TextView) findViewById(R.id.post_view_location_text);
        mLocationTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mPost && null != mPost.location) {
                    // -1 stands for "no group" when the checked-in post is a community post;
                    // otherwise the post's group id is passed along with the location id.
                    int groupId = -1;
                    if (null != mPost.group) {
                        groupId = mPost.group.id;
                    }
                    getContext().startActivity(CheckinDetailActivity.newIntent(getContext(), mPost.location.id, groupId));
                }
            }
        });
        mPostTitleTextView = (TextView) findViewById(R.id.post_view_title_text);
        mBodyTextView = (ExpandableLinkifiedTextView) findViewById(R.id.post_view_body);
        mBodyTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check mode
                boolean isDetailMode = mMode.equals(MODE_DETAIL);
                // In detail mode tapping the body does nothing; in normal mode it opens the detail
                // screen, which itself skips historic posts.
                if(!isDetailMode) {
                    openPostDetailActivity();
                }
            }
        });
        // A high default limit, so bodies are not cut short unless
        // enableSearchResultTruncatedBodyStyle or setMaxLines lowers it.
        mBodyTextView.setMaxLines(1000);
        mMediaContainer = (LinearLayout) findViewById(R.id.post_view_media_container);
        mPostActionBar = (LinearLayout) findViewById(R.id.post_view_action_bar);
        mPostLikeCountTextView = (TextView) findViewById(R.id.post_view_like_count_text);
        mPostCommentCountTextView = (TextView) findViewById(R.id.post_view_comment_count_text);
        mPostShareCountTextView = (TextView) findViewById(R.id.post_view_share_count_text);
        mPostStatsLayout = (LinearLayout) findViewById(R.id.post_view_stats_layout);
        mShareImage = (ImageView) findViewById(R.id.post_view_action_bar_share_icon);
        mCommentImage = (ImageView) findViewById(R.id.post_view_action_bar_comment_icon);
        mLikeCustomToggleButtonView = (CustomIconToggleButtonView) findViewById(R.id.post_view_action_bar_like_view);
        mCommentView = (LinearLayout) findViewById(R.id.post_view_action_bar_comment_view);
        mShareView = (LinearLayout) findViewById(R.id.post_view_action_bar_share_view);
        mContentOptions = (ContentOptionsCompoundIcon) findViewById(R.id.post_view_compound_content_options);
        mScheduledContentOptions = (ImageView) findViewById(R.id.scheduled_post_content_options_icon);
        mCommunityScheduledPostContentOptionsIcon = (ImageView) findViewById(R.id.community_post_scheduled_content_options_icon);
        mEditedClarifierContainer = (FrameLayout) findViewById(R.id.post_view_edited_clarifier_container);
        mPostViewHeader = (RelativeLayout) findViewById(R.id.post_view_header_container);
        mCommunityPostViewHeader = (RelativeLayout) findViewById(R.id.community_post_view_header_container);
        mCommunityNameTextView = (TextView) findViewById(R.id.community_post_name_text_view);
        // LinkMovementMethod is what lets the clickable span that setData puts over the display
        // name receive taps; without it the name text would not open the author profile.
        mDisplayNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mBodyStatsPaddingView = findViewById(R.id.post_view_body_stats_divider_view);
        mBottomPaddingView = findViewById(R.id.post_view_bottom_padding_view);
        initViewListeners();
        updatePermissions();
    }

    /**
     * Used by the avatar tap and the display-name span; does nothing before a post is bound or
     * when the post has no author.
     */
    private void openAuthorProfile() {
        if(mPost != null && mPost.author != null) {
            BrandUtils.openProfile(getContext(), mPost.author);
        }
    }

    /**
     * A null membership counts as no payment required, so the group detail screen opens; only an
     * explicit isPaymentRequired sends the user to subscription selection.
     */
    private void openGroupProfile() {
        if(mPost != null && null != mPost.group) {
            // If payment is required for the group, direct user to subscribe, otherwise open group detail
            if (null != mPost.group.membership && mPost.group.membership.isPaymentRequired) {
                getContext().startActivity(SubscriptionSelectActivity.newIntent(getContext(), mPost.group));
            } else {
                getContext().startActivity(GroupDetailActivity.newIntent(getContext(), mPost.group.id));
            }
        }
    }

    private void initViewListeners() {
        // One listener instance for the avatar; the display name gets its click through a span
        // built in setData rather than a view listener.
        OnClickListener openProfileImageOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorProfile();
            }
        };
        mAvatarImageView.setOnClickListener(openProfileImageOnClickListener);
        // Anonymous users get a registration prompt and the toggle request is finished as failed
        // without touching the post. For signed-in users nothing happens when mPost or its likes
        // are null; enabled means like, disabled means unlike.
        mLikeCustomToggleButtonView.setOnToggleListener(new CustomIconToggleButtonView.CustomIconToggleButtonCallbackListener() {
            @Override
            public void onToggle(boolean enabled) {
                if(Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(),
                            getResources().getString(R.string.anonymous_alert_dialog_message_like_post));
                    mLikeCustomToggleButtonView.finishRequest(false);
                }
                else {
                    if (mPost != null && mPost.likes != null) {
                        if (enabled) {
                            String url;

                            // The group id is included only for group posts; community posts use
                            // the post-only like endpoint.
                            if (mPost.group != null) {
                                // Group post
                                url = Endpoints.Companion.createGroupPostLike(mPost.group.id, mPost.id);
                            } else {
                                // Community post
                                url = Endpoints.Companion.createPostLike(mPost.id);
                            }

                            // Increment the count and set membershipLikes to true prior to making the API request
                            // to have the UI updated immediately.  If the request fails, reverse the count and membershipLikes
                            mPost.likes.count++;
                            mPost.likes.membershipLikes = true;
                            // The broadcast carries the already-incremented post, e.g. count 4
                            // becomes 5 and membershipLikes true before the server answers, so
                            // other screens show the new state at once.
                            sendPostUpdatedBroadcast();

                            // No request body is sent. On success the toggle is only finished,
                            // because the count and flag already match the server's new state.
                            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Headers headers, String content) {
                                    mLikeCustomToggleButtonView.finishRequest(true);
                                }

                                @Override
                                public void onFailure(int statusCode, Headers headers, String content) {
                                    // Failure reporting only: logs, shows a toast, and reports the
                                    // server body under "server_error"; the rollback of count and
                                    // flag happens in onFailureCompletion.
                                    DLog.e("There was an error liking the post.");
                                    DLog.e(content);
                                    Toast.makeText(getContext(), getContext().getString(R.string.post_view_like_error), Toast.LENGTH_SHORT).show();
                                    HashMap<String, String> extras = new HashMap<>();
                                    extras.put("server_error", content);
                                    RavenUtils.reportError(new Exception("There was an error liking the post"), extras);
                                }

                                @Override
                                protected void onFailureCompletion() {
                                    // reset membershipLikes/count if failure
                                    mPost.likes.count--;
                                    mPost.likes.membershipLikes = false;
                                    // Broadcasting again after the rollback (5 back to 4 in the
                                    // example above) lets listeners drop the optimistic value they
                                    // received earlier.
                                    sendPostUpdatedBroadcast();

                                    mLikeCustomToggleButtonView.finishRequest(false);
                                }
                            });
                        } else {
                            // An unlike request is sent only when the post is currently marked as
                            // liked; otherwise toggling off sends nothing and leaves the count
                            // unchanged.
                            if (mPost.likes.membershipLikes) {
                                String url;

                                if (mPost.group != null) {
                                    // Group post
                                    url = Endpoints.Companion.deleteGroupPostLike(mPost.group.id, mPost.id);
                                } else {
                                    // Community post
                                    url = Endpoints.Companion.deletePostLike(mPost.id);
                                }

                                // Decrement the count and set membershipLikes to false prior to making the API request
                                // to have the UI updated immediately.  If the request fails, reverse the count and membershipLikes
                                mPost.likes.count--;
                                mPost.likes.membershipLikes = false;
                                sendPostUpdatedBroadcast();

                                // Uses Request.post as well, with the delete-like endpoint chosen
                                // by group or community in the same way as the like path.
                                Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Headers headers, String content) {
                                        mLikeCustomToggleButtonView.finishRequest(true);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Headers headers, String content) {
                                        DLog.e("There was an error unliking the post.");
                                        DLog.e(content);
                                        Toast.makeText(getContext(), getContext().getString(R.string.post_view_unlike_error), Toast.LENGTH_SHORT).show();
                                        HashMap<String, String> extras = new HashMap<>();
                                        extras.put("server_error", content);
                                        RavenUtils.reportError(new Exception("There was an error unliking the post"), extras);
                                    }

                                    @Override
                                    protected void onFailureCompletion() {
                                        // reset membershipLikes/count if failure
                                        mPost.likes.count++;
                                        mPost.likes.membershipLikes = true;
                                        // Mirror of the like rollback: a count that went from 5 to
                                        // 4 on tap returns to 5 with membershipLikes true, and the
                                        // restored post is broadcast.
                                        sendPostUpdatedBroadcast();
                                        mLikeCustomToggleButtonView.finishRequest(false);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        mPostLikeCountTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group posts use the group likes endpoint and community posts the post likes
                // endpoint; the URL is handed to the like list screen, which is opened in both
                // cases.
                String url = "";
                if (mPost != null) {
                    if (mPost.group == null) {
                        // Community Post
                        url = Endpoints.Companion.getPostLikes(mPost.id);
                    } else {
                        // Group Post
                        url = Endpoints.Companion.getGroupPostLikes(mPost.group.id, mPost.id);
                    }
                }
                getContext().startActivity(LikeListActivity.newIntent(getContext(), url));
            }
        });

        mPostCommentCountTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mPost) {
                    // Check mode
                    boolean isDetailMode = mMode.equals(MODE_DETAIL);
                    if (!isDetailMode) {
                        if(mPost.group != null && !mPost.isHistoric) {
                            // Group Post
                            getContext().startActivity(PostDetailActivity.newIntent(getContext(), mPost.id, mPost.group.id, false));
                        } else if (!mPost.isHistoric) {
                            // Community Post
                            getContext().startActivity(PostDetailActivity.newIntent(getContext(), mPost, false));
                        }
                    }
                }
            }
        });

        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do not open the options dialog without a post or while an action is in progress
                if(mPost != null && !mPost.isPerformingContentOptionsAction()) {
                    // The post is serialised to JSON with the shared Gson instance and passed
                    // under "content"; params is captured by the initialization callback below.
                    final HashMap<String, Object> params = new HashMap();
                    params.put("content", Dalrador.mGson.toJson(mPost));
                    // The dialog can only be shown from an ancestor AppCompatActivity
                    final AppCompatActivity activity = ContextUtils.findAppCompatActivity(view.getContext());
                    if(null != activity) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                // The options view is created inside onInitializationComplete, so
                                // it is added only after the fragment reports it is ready rather
                                // than right after newInstance.
                                PostContentOptionsView mPostContentOptionsView = new PostContentOptionsView(newFragment, params);
                                newFragment.addView(mPostContentOptionsView);
                            }
                        });
                        // "dialog" is the fragment tag used for this transaction.
                        newFragment.show(ft, "dialog");
                    } else
                    {
                        // No AppCompatActivity found, report error
                        RavenUtils.reportError(new Exception("An error occurred trying to open PostView content options dialog"), null);
                    }

                }
            }
        });

        mShareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If user permission has lapsed, redirect to subscription page
                if(Dalrador.isCommunityRoleUpgradeRequired()) {
                    // Open SubscriptionRequiredActivity
                    Intent subscriptionRequiredIntent = new Intent(Intent.ACTION_VIEW);
                    // The subscription screen is addressed by its class name in a ComponentName,
                    // not by a class reference, and opened with ACTION_VIEW.
                    ComponentName cn = new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity");
                    subscriptionRequiredIntent.setComponent(cn);
                    getContext().startActivity(subscriptionRequiredIntent);
                } else {
                    // If user is anonymous, prompt registration
                    if (Dalrador.isUserAnonymous()) {
                        LoginUtils.showRegistrationAlert(getContext(),
                                getResources().getString(R.string.anonymous_alert_dialog_message_share_post));
                    } else {
                        if (mPost != null) {
                            // If media is a post, share the post within the embedded post
                            if (mPost.hasMedia() && mPost.getMedia() != null && mPost.getMedia().getMediaType().equals(ContentTypes.post.toString())) {
                                SharedContentActionUtils.openShareContentActivity((Activity) getContext(), ((Post) mPost.getMedia()).getSharedContent(), mPost.group, SharedContentTypes.POST, -1, false);
                            } else {
                                SharedContentActionUtils.openShareContentActivity((Activity) getContext(), mPost.getSharedContent(), mPost.group, SharedContentTypes.POST, -1, false);
                            }
                        }
                    }
                }
            }
        });

        mCommentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //If user is anonymous
                if(Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(),
                            getResources().getString(R.string.anonymous_alert_dialog_message_comment_post));
                }
                else {
                    if (null != mPost) {
                        getContext().startActivity(PostDetailActivity.newIntent(getContext(), mPost, true));
                    }
                }
            }
        });
    }

    /**
     * Sends a Post updated broadcast with the current post in the message body
     */
    private void sendPostUpdatedBroadcast() {
        // The action string and the "data" extra holding the post as JSON are what receivers match
        // on; LocalBroadcastManager delivers it only within this app's process.
        Intent sharePostIntent = new Intent("com.dalrador.post.updated");
        sharePostIntent.putExtra("data", Dalrador.mGson.toJson(mPost));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sharePostIntent);
    }

    /**
     * Updates user permissions that affect the UI
     */
    private void updatePermissions(){
        //If user is not anonymous and cannot create post like
        if(!Dalrador.isUserAnonymous() && !PermissionUtils.canCreatePostLike()) {
            mLikeCustomToggleButtonView.setVisibility(View.GONE);
        }
        else {
            mLikeCustomToggleButtonView.setVisibility(View.VISIBLE);
        }

        //If user is not anonymous and cannot create comments
        if(!Dalrador.isUserAnonymous() && !PermissionUtils.canCreateComment()) {
            mCommentView.setVisibility(View.GONE);
        }
        else {
           mCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until a non-null post has been passed to setData.
     */
    public Post getData() {
        return mPost;
    }

    public void setData(Post post) {
        // If this is the same post, only update media if it has changed. Skip the update if post is null
        boolean highlightUpdated = false;
        // Media is rebuilt only when the post id changes, when media presence flips, or when the
        // membership vote state of a poll changes. Any other update to the same post leaves the
        // existing media views in place, which avoids reloading images and players. The post
        // argument is checked for null first here, and a null post is then skipped by the null
        // check further down.
        if(post == null || mPost == null || mPost.id != post.id || mPost.hasMedia() != post.hasMedia()) {
            highlightUpdated = true;
        } else if(post.getMedia() != null && post.getMedia().getMediaType().equals(ContentTypes.poll.toString()))
        {
            Poll newPoll = (Poll) post.getMedia();
            Poll oldPoll = (Poll) mPost.getMedia();
            if(newPoll.membershipVoted != oldPoll.membershipVoted)
            {
                highlightUpdated = true;
            }
        }
        // A null post leaves mPost and every view as they were; only the detail-mode step at the
        // end still runs.
        if(post != null) {
            mPost = post;
            // Set the edited clarifier visibility
            if (mPost.isEdited) {
                mEditedClarifierContainer.setVisibility(View.VISIBLE);
            } else {
                mEditedClarifierContainer.setVisibility(View.GONE);
            }
            // Notify listener about update to post
            if (null != mListener) {
                mListener.onPostUpdated(post);
            }
            // Set content options button data
            if (PostContentOptionsUtils.getContentOptions(post).size() > 0) {
                mContentOptions.setData(post);
                mContentOptions.setVisibility(View.VISIBLE);
            } else {
                mContentOptions.setVisibility(View.GONE);
            }
            // Update timestamp
            CharSequence timestamp = DateUtils.getRelativeTimeSpanString(post.timestamp * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            mTimestampTextView.setText(timestamp);

            // Build display name & listener for profile link
            if (post.author != null) {
                Spannable wordToSpan = new SpannableString(post.author.displayName);
                // Bold and clickable spans both cover the whole name from 0 to its length, e.g. 0
                // to 8 for an eight-character name, so a tap anywhere on it opens the author
                // profile.
                wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, post.author.displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int startIndex = 0;
                int endIndex = post.author.displayName.length();
                wordToSpan.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openAuthorProfile();
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mDisplayNameTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                mCommunityPostViewHeader.setVisibility(View.GONE);
                mPostViewHeader.setVisibility(View.VISIBLE);
                mShareView.setVisibility(View.VISIBLE);
                // updatePermissions is run again here because an earlier community post bound to
                // this view may have hidden the like button in the branch below.
                updatePermissions();
                // Set title text, show group name instead if post exists in group
                setAuthorTitleText();
            } else {
                // Remove the post view header, and instead show the community post view header
                mPostViewHeader.setVisibility(View.GONE);
                // With no author the community header is used with the community's display name,
                // and share and like are hidden whatever the user's permissions.
                mCommunityPostViewHeader.setVisibility(View.VISIBLE);
                mCommunityNameTextView.setText(Dalrador.getCommunityDisplayName());
                // Hide the share and like buttons for community posts
                mShareView.setVisibility(View.GONE);
                mLikeCustomToggleButtonView.setVisibility(View.GONE);
            }
            // Location
            boolean hasLocation = false;
            // The place name is shown only when the whole chain down to the name is present; the
            // location tap handler only needs post.location and its id.
            if(null != post.location && null != post.location.google && null != post.location.google.place && null != post.location.google.place.data && null != post.location.google.place.data.name) {
                // Set location text
                mLocationTextView.setText(post.location.google.place.data.name);
                mLocationView.setVisibility(View.VISIBLE);
                hasLocation = true;
            } else {
                mLocationView.setVisibility(View.GONE);
            }
            // Tagged roles
            boolean hasRoles = false;
            // Reset to hidden first so roles from a previously bound post do not remain. hasRoles
            // comes from the count alone, so the outer row can be visible while this container
            // stays hidden when data is null.
            mRolesContainer.setVisibility(View.GONE);
            if(null != mPost.communityRoles) {
                hasRoles = (mPost.communityRoles.count > 0);
                if(null != mPost.communityRoles.data) {
                    mRolesContainer.setVisibility(View.VISIBLE);
                    mRoleTextView.setVisibility(View.VISIBLE);
                    if(mPost.communityRoles.count > 1) { // Show first role and count of others
                        Role firstRole = mPost.communityRoles.data;
                        // With count 3, the text shows the first role's name and the "others"
                        // plural chosen and formatted with 2; with count 1 only the name is shown.
                        String rolesCountText = String.format(getResources().getString(R.string.community_roles_count_text),
                                firstRole.name,
                                getResources().getQuantityString(R.plurals.tagged_roles_others_count, mPost.communityRoles.count - 1, mPost.communityRoles.count - 1));
                        mRoleTextView.setText(rolesCountText);
                    } else { // Show only tagged role
                        mRoleTextView.setText(mPost.communityRoles.data.name);
                    }
                }
            }
            if(hasLocation || hasRoles) { // Only display if roles or location exist
                mLocationRolesContainer.setVisibility(View.VISIBLE);
            } else {
                mLocationRolesContainer.setVisibility(View.GONE);
            }
            // Build title
            if (post.title != null && !post.title.isEmpty()) {
                // A null or empty title hides the title view rather than showing a blank line.
                mPostTitleTextView.setText(post.title);
                mPostTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mPostTitleTextView.setVisibility(View.GONE);
            }

            // Build body
            if (post.text != null && post.text.plain != null && !post.text.plain.isEmpty()) {
                //check for locally stored expandable post text state
                if(null != mExpandablePostTextUtil) {
                    // Handed over before setExpandableText so the new text is applied with this
                    // post's stored state already in place; without a util the body uses its own
                    // default state.
                    mBodyTextView.setExpandablePostTextUtil(mExpandablePostTextUtil, mPost.id);
                }
                mBodyTextView.setExpandableText(post.text.plain);
                mBodyTextView.setVisibility(View.VISIBLE);
            } else {
                mBodyTextView.setVisibility(View.GONE);
            }

            // Like toggle
            if(post.likes != null) {
                // When likes is null the toggle keeps whatever state it had from the previous
                // bind.
                mLikeCustomToggleButtonView.setToggled(post.likes.membershipLikes);
            }

            // Avatar
            if (post.author != null && post.author.getSmallAvatar() != null) {
                try {
                    // Loaded at low priority with the default avatar as placeholder and error
                    // image. A null small avatar skips loading, so the image view keeps its
                    // previous picture; a NullPointerException during the load is only logged.
                    GlideApp.with(getContext())
                            .load(post.author.getSmallAvatar())
                            .priority(Priority.LOW)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(mAvatarImageView);
                } catch(NullPointerException e) {
                    DLog.e("Post author did not exist, skipping avatar retrieval");
                }
            }

            // Media
            if (highlightUpdated) {
                // Runs only when highlightUpdated is true, so unchanged media views survive
                // rebinds. Only the first media item is displayed, and the container is created
                // with the post id.
                mMediaContainer.removeAllViews();
                if (post.hasMedia() && post.getMedia(0) != null) {
                    MediaFactory.createInContainer(getContext(), post.getMedia(0), mMediaContainer, post.id);
                } else {
                    mMediaContainer.setVisibility(View.GONE);
                }
            }

            // Like count
            if (post.getLikeCount() > 0) {
                // Each count is hidden at zero and otherwise formatted with the plurals resource
                // using the count as both quantity and argument, e.g. 1 picks the singular form
                // and 2 the plural.
                mPostLikeCountTextView.setText(getResources().getQuantityString(R.plurals.post_like_count, post.getLikeCount(), post.getLikeCount()));
                mPostLikeCountTextView.setVisibility(View.VISIBLE);
            } else {
                mPostLikeCountTextView.setVisibility(View.GONE);
            }

            // Comment count
            if (post.getCommentCount() > 0) {
                mPostCommentCountTextView.setText(getResources().getQuantityString(R.plurals.post_comment_count, post.getCommentCount(), post.getCommentCount()));
                mPostCommentCountTextView.setVisibility(View.VISIBLE);
            } else {
                mPostCommentCountTextView.setVisibility(View.GONE);
            }

            // Share count
            if (post.getShareCount() > 0) {
                mPostShareCountTextView.setText(getResources().getQuantityString(R.plurals.post_share_count, post.getShareCount(), post.getShareCount()));
                mPostShareCountTextView.setVisibility(View.VISIBLE);
            } else {
                mPostShareCountTextView.setVisibility(View.GONE);
            }

            // Set stats layout visibility
            if(post.getLikeCount() > 0 || post.getCommentCount() > 0 || post.getShareCount() > 0) {
                mPostStatsLayout.setVisibility(View.VISIBLE);
            } else {
                mPostStatsLayout.setVisibility(View.GONE);
            }

            //If the stats layout and action bar are GONE, remove the additional padding view
            if(mPostStatsLayout.getVisibility() == View.GONE && mPostActionBar.getVisibility() == View.GONE) {
                mBodyStatsPaddingView.setVisibility(View.GONE);
            }
            else {
                mBodyStatsPaddingView.setVisibility(View.VISIBLE);
            }

        }

        // Detail mode specific code
        if(mMode.equals(MODE_DETAIL)) {
            // Runs after updatePermissions and even for a null post, so in detail mode the comment
            // action stays hidden regardless of permissions.
            mCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * Set data with a boolean for displaying groupInfo in the header of the posts
     *
     * @param post      A post object
     * @param showGroup Boolean for showing group info in header of post
     */
    public void setData(Post post, boolean showGroup) {
        // Stored before delegating so setAuthorTitleText, reached through setData, sees the new
        // value.
        mShowGroupName = showGroup;
        setData(post);
    }


    /**
     * Sets the title text, if media a StyleSpan bold is used on the group profile link
     */
    private void setAuthorTitleText() {
        // Picks one of three title lines: the "shared from" text in media style, the group header
        // when the post is in a group and group names are shown, or the author's title or
        // community role. With none of these and no author, the view is left as it was.
        if (mPost != null) {
            // Media post
            if (mIsMedia) {
                String groupTitle;
                if (mPost.group != null) {
                    groupTitle = mPost.group.displayName;
                } else {
                    // Community-post media get the localized community word as the source, without
                    // bold or click spans.
                    groupTitle = getResources().getString(R.string.common__community);
                }

                String shareText = String.format(getResources().getString(R.string.post_shared_from_text), groupTitle);
                Spannable wordToSpan = new SpannableString(shareText);
                // Set the positions for the group name style
                if (mPost.group != null) {
                    // indexOf finds the first occurrence of the group name in the formatted text;
                    // e.g. a 6-character name found at 14 gives a bold, clickable span from 14 to
                    // 20. If the template text contains the name earlier, that earlier position is
                    // used.
                    int startIndex = shareText.indexOf(groupTitle);
                    int endIndex = startIndex + groupTitle.length();

                    wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    wordToSpan.setSpan(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            openGroupProfile();
                        }
                    }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mAuthorTitleTextView.setText(wordToSpan);

                // Show the title textview for posts in groups
                mAuthorTitleTextView.setVisibility(View.VISIBLE);
                // Show the group profile link if the post is from a group
            } else if (mPost.group != null && mShowGroupName) {
                String groupTitle = String.format(getResources().getString(R.string.post_display_name_group_header), mPost.group.displayName);
                Spannable wordToSpan = new SpannableString(groupTitle);
                // Set the positions for the group name style
                int startIndex = groupTitle.indexOf(mPost.group.displayName);
                int endIndex = startIndex + mPost.group.displayName.length();

                wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                wordToSpan.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openGroupProfile();
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAuthorTitleTextView.setText(wordToSpan);
                // Show the title textview for posts in groups
                mAuthorTitleTextView.setVisibility(View.VISIBLE);
            } else if (mPost.author != null) {
                // The author's title takes precedence over the community role, and each is shown
                // only if HiddenProfileFieldsUtils allows that field; with neither, the line is
                // hidden.
                if (mPost.author.title != null && !mPost.author.title.isEmpty() && HiddenProfileFieldsUtils.isProfileTitleShown()) {
                    //default view
                    mAuthorTitleTextView.setText(mPost.author.title);
                    mAuthorTitleTextView.setVisibility(View.VISIBLE);
                } else if(mPost.author.communityRole != null && HiddenProfileFieldsUtils.isProfileCommunityRoleShown()) {
                    mAuthorTitleTextView.setText(mPost.author.communityRole);
                    mAuthorTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mAuthorTitleTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateAvatar(String smallAvatar) {
        // The current drawable is used as placeholder so the old avatar stays on screen while the
        // new one loads; no error image is set here.
        Drawable oldAvatar = mAvatarImageView.getDrawable();
        GlideApp.with(getContext())
                .load(smallAvatar)
                .priority(Priority.LOW)
                .placeholder(oldAvatar)
                .into(mAvatarImageView);
    }

    /**
     * Enables the click listener for the PostView
     */
    @Override
    public void enableClickListener() {
        //Set on click that opens post detail activity
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostDetailActivity();
            }
        });
    }

    /**
     * Opens post detail activity unless post is historic
     */
    private void openPostDetailActivity() {
        // Historic posts never open the detail screen, from any of the paths that call this
        // method.
        if(null != mPost && !mPost.isHistoric) {
            getContext().startActivity(PostDetailActivity.newIntent(getContext(), mPost, false));
        }
    }

    /**
     * Sets the view to detail mode
     */
    public void setDetailModeEnabled() {
        // One-way switch read by the body and comment-count taps and at the end of setData; call
        // it before setData for the comment action to be hidden on that bind.
        mMode = MODE_DETAIL;
    }

    /**
     * Sets the post updated listener for this post view
     */
    public void setListener(PostUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Changes post view to display scheduled post content options
     */
    public void showScheduledPostContentOptions(){
        //Hide post view components related to non-scheduled posts
        mPostActionBar.setVisibility(View.GONE);
        mTimestampTextView.setVisibility(View.GONE);

        //Only show the scheduled content options buttons if the user has content options to show
        if(ScheduledPostContentOptionsUtils.getContentOptions().size() > 0) {
            mScheduledContentOptions.setVisibility(View.VISIBLE);
            mCommunityScheduledPostContentOptionsIcon.setVisibility(View.VISIBLE);
        }
        else {
            mScheduledContentOptions.setVisibility(View.GONE);
            mCommunityScheduledPostContentOptionsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed so callers can attach their own click handling to the icon in the regular header.
     */
    public ImageView getScheduledPostContentOptionsIcon() {
        return mScheduledContentOptions;
    }

    /**
     * Exposed for the same purpose, for the icon in the community post header.
     */
    public ImageView getCommunityScheduledPostContentOptionsIcon() {
        return mCommunityScheduledPostContentOptionsIcon;
    }

    /**
     * Alters the post view style to be compatible with the Media style
     */
    @Override
    public void enableMediaStyle() {
        // Sets mIsMedia, hides the action bar and stats, and switches to a rounded border that
        // replaces the selector from initView. Margins are 12 dp per side and padding 1 dp,
        // converted with mDensity, e.g. 24 px and 2 px at density 2.0.
        mIsMedia = true;
        // Hide the post action bar and stats layout
        mPostActionBar.setVisibility(View.GONE);
        mPostStatsLayout.setVisibility(View.GONE);
        // Update the layout parameters margins to match padding of container
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (12 * Dalrador.mDensity), 0, (int) (12 * Dalrador.mDensity), 0);
        setLayoutParams(layoutParams);
        setClickable(true);
        enableClickListener();
        setPadding((int) (1 * Dalrador.mDensity), (int) (1 * Dalrador.mDensity), (int) (1 * Dalrador.mDensity), (int) (1 * Dalrador.mDensity));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_border, null));
        mTimestampTextView.setVisibility(View.GONE);
        mBottomPaddingView.setVisibility(View.GONE);
        // Re-runs the title logic so the "shared from" line appears at once if a post is already
        // bound; if setData comes later it calls this again through the author branch.
        setAuthorTitleText();
    }

    /**
     * Disables all like/comment/share actions for this post view
     */
    public void enableNoActionsStyle() {
        // Only the action bar is hidden; counts and their click handlers are unaffected.
        mPostActionBar.setVisibility(GONE);
    }

    /**
     * Enable a truncated post text body with a read more link which opens the post detail
     * activity if clicked
     */
    public void enableSearchResultTruncatedBodyStyle() {
        // Two lines, with the expand listener replaced so expanding opens the detail screen and
        // collapsing does nothing.
        mBodyTextView.setMaxLines(2);
        // Overrides the default expand/collapse functionality to open the post detail activity
        mBodyTextView.setExpandListener(new ExpandableTextListener() {
            @Override
            public void onTextExpanded() {
                // Opens post detail activity on full text expansion
                openPostDetailActivity();
            }

            @Override
            public void onTextCollapsed() {
                // Collapses the body text without opening post detail activity
            }
        });
    }

    /**
     * Set custom max lines for body text
     */
    public void setMaxLines(int maxLines) {
        // Passed straight to the body view, overriding the default of 1000 or the 2 set by the
        // search result style.
        mBodyTextView.setMaxLines(maxLines);
    }

    /**
     * Sets a custom expand listener
     *
     * @param textListener if null, overrides post view expand listener
     */
    public void setExpandListener(ExpandableTextListener textListener) {
        // Null is not passed on: a listener with empty callbacks is installed instead, which also
        // replaces any listener set by enableSearchResultTruncatedBodyStyle.
        if (textListener == null) {
            mBodyTextView.setExpandListener(new ExpandableTextListener() {
                @Override
                public void onTextExpanded() {
                    // no-op to overwrite default functionality
                }

                @Override
                public void onTextCollapsed() {
                    // no-op to overwrite default functionality
                }
            });
        } else {
            // Overrides the default expand/collapse functionality
            mBodyTextView.setExpandListener(textListener);
        }
    }

    /**
     * Sets the ExpandablePostTextUtil used to restore the expandable body text state
     */
    public void setExpandablePostTextUtil(ExpandablePostTextUtil expandablePostTextUtil) {
        // Read only in setData when a body is bound, so it must be set before setData to affect
        // that bind.
        mExpandablePostTextUtil = expandablePostTextUtil;
    }
}
