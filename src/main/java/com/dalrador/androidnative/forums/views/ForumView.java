/*
 * Renders one forum as a row showing its name, a pluralised discussion count, a tinted follow
 * icon, an optional content options icon and, in discussion list mode, a collapsible description.
 * setData stores the forum that the click handlers and follow callbacks later read and change.
 * Tapping the follow icon sets an in-flight flag, tints the icon grey and posts a follow or
 * unfollow request. On success the callback flips the forum's followed flag, calls setData again,
 * broadcasts the updated forum locally and clears the flag. On failure the request's
 * failure-completion callback clears the flag and restores the previous tint.
 */
package com.dalrador.androidnative.forums.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ForumContentOptionsUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.core.views.contentoptions.ForumsContentOptionsView;
import com.dalrador.androidnative.forums.R;

import java.util.HashMap;

import okhttp3.Headers;

public class ForumView extends LinearLayout
{
    /**
     * These values are only passed to setFollowIconState to choose a tint. The view never stores
     * them as its current state.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_INACTIVE = 2;
    /**
     * Stops the follow and unfollow requests from overlapping. It is set on click and cleared in a
     * success callback or in onFailureCompletion.
     */
    private boolean mFollowRequestInFlight = false;
    /**
     * Only enableDiscussionListMode sets this, and nothing clears it. setData shows the
     * description only while it is true.
     */
    private boolean mDiscussionListModeEnabled = false;
    private TextView mForumName;
    private ImageView mFollowIcon;
    private TextView mTotalDiscussions;
    private ContentOptionsCompoundIcon mContentOptions;
    /**
     * The forum from the last non-null setData call. Click handlers read it, and the request
     * callbacks change its followed flag in place.
     */
    private Forum mForum;

    // Discussion list mode vars
    private View mDiscussionPaddingView;
    /**
     * initView collapses this to three lines.
     */
    private ExpandableLinkifiedTextView mForumDescriptionText;

    /**
     * When inflated from XML, the attribute constructors reach the same initView through
     * initAttrs, which ignores the attributes.
     */
    public ForumView(Context context)
    {
        super(context);

        initView();
    }

    public ForumView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initAttrs(attrs);
    }

    /**
     * defStyle is a boxed Integer, which is unboxed to int for the LinearLayout constructor.
     */
    public ForumView(Context context, AttributeSet attrs, Integer defStyle)
    {
        super(context, attrs, defStyle);

        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs)
    {
        initView();
    }

    private void initView()
    {
        // Inflates forum_view into this view itself, so every findViewById below relies on this
        // running first.
        inflate(getContext(), R.layout.forum_view, this);

        mForumName = findViewById(R.id.forum_name);
        mTotalDiscussions = findViewById(R.id.forum_total_discussions);
        mContentOptions = findViewById(R.id.forum_view_content_options);
        mContentOptions.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Does nothing until setData has supplied a forum.
                if(mForum != null)
                {
                    final HashMap<String, Object> params = new HashMap<>();
                    // The dialog's options view receives the forum as Gson JSON under the
                    // "content" key.
                    params.put("content", Dalrador.mGson.toJson(mForum));

                    // The view's context may not be the activity itself, so a helper searches for
                    // the AppCompatActivity whose fragment manager is needed. If none is found, an
                    // error is reported and no dialog opens.
                    final AppCompatActivity mainActivity = ContextUtils.findAppCompatActivity(v.getContext());

                    if(mainActivity!=null)
                    {
                        final FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
                        ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        // The options view is built only after the fragment reports that it has
                        // initialised, and is then added to that fragment.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener()
                        {
                            @Override
                            public void onInitializationComplete()
                            {
                                // Add the properly styled options view to the content options container
                                ForumsContentOptionsView optionsView = new ForumsContentOptionsView(newFragment, params);
                                newFragment.addView(optionsView);
                            }
                        });

                        newFragment.show(ft, "dialog");
                    }
                    else
                    {
                        RavenUtils.reportError(new Exception("An error occurred trying to open ForumView content options dialog"), null);
                    }
                }
            }
        });

        mFollowIcon = findViewById(R.id.forum_view_follow_icon);
        mFollowIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Anonymous users get a registration prompt, and no request is sent.
                if(Dalrador.isUserAnonymous())
                {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.forums__forum_discussion_create__anonymous_user_error));
                }
                else if(!mFollowRequestInFlight)
                {
                    // Disable the follow button to prevent multiple requests
                    mFollowRequestInFlight = true;

                    // We'll show a blank icon while we get the result
                    setFollowIconState(STATE_LOADING);

                    // Chooses the request from the current model state. The success callback then
                    // flips that state.
                    if(mForum.isFollowed())
                    {
                        unfollowForum();
                    }
                    else
                    {
                        followForum();
                    }
                }
            }
        });

        mDiscussionPaddingView = findViewById(R.id.forum_view_discussion_padding_view);
        mForumDescriptionText = findViewById(R.id.forum_description);
        mForumDescriptionText.setMaxLines(3);
    }

    /**
     * A null forum is ignored and the previous content stays. Every field is redrawn, so the
     * follow success callbacks call this again to refresh the icon.
     */
    public void setData(Forum forum)
    {
        if(forum != null)
        {
            mForum = forum;

            // The options icon appears only when the utility returns at least one option for this
            // forum.
            if(ForumContentOptionsUtils.getContentOptions(mForum).size() > 0)
            {
                mContentOptions.setData(mForum);
                mContentOptions.setVisibility(VISIBLE);
            }
            else
            {
                mContentOptions.setVisibility(GONE);
            }

            // Falls back to 0 when the forum has no discussions object. The count is both the
            // plural selector and the format argument, so a count of 1 picks the singular form
            // with 1 inserted.
            int totalDiscussions = 0;

            if(forum.discussions != null)
            {
                totalDiscussions = forum.discussions.count;
            }

            mForumName.setText(forum.name);
            mTotalDiscussions.setText(getResources().getQuantityString(R.plurals.discussions_count, totalDiscussions, totalDiscussions));

            if(mForum.isFollowed())
            {
                setFollowIconState(STATE_ACTIVE);
            }
            else
            {
                setFollowIconState(STATE_INACTIVE);
            }

            // Requires list mode and a non-empty description. Otherwise the description is hidden.
            if(mDiscussionListModeEnabled && forum.description != null && !forum.description.isEmpty())
            {
                // If the same text is already assigned, setExpandableText is not called again, for
                // example when setData runs after a follow toggle.
                if(!forum.description.equals(mForumDescriptionText.getAssignedText()))
                {
                    mForumDescriptionText.setExpandableText(forum.description);
                }

                mForumDescriptionText.setVisibility(VISIBLE);
            }
            else
            {
                mForumDescriptionText.setVisibility(GONE);
            }
        }
    }

    /**
     * SRC_IN tints the whole icon with the chosen colour. A state outside the three constants
     * leaves the current filter unchanged.
     */
    private void setFollowIconState(int state)
    {
        switch (state)
        {
            case STATE_LOADING:
                mFollowIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_50, null), PorterDuff.Mode.SRC_IN);
                break;
            case STATE_ACTIVE:
                mFollowIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.forum_follow_icon_active, null), PorterDuff.Mode.SRC_IN);
                break;
            case STATE_INACTIVE:
                mFollowIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Posts to the follow endpoint with no body. On success the forum is marked followed, redrawn,
     * broadcast and confirmed with a toast. On failure a toast is shown and the server response is
     * reported, after which onFailureCompletion runs.
     */
    private void followForum()
    {
        Request.post(getContext(), Endpoints.Companion.followForum(mForum.id), null, new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response)
            {
                mForum.setIsFollowed(true);
                setData(mForum);
                dispatchForumUpdatedEvent();

                setFollowIconState(STATE_ACTIVE);

                // Reenable follow icon button
                mFollowRequestInFlight = false;

                Toast.makeText(getContext(), R.string.forums__forum__following_forum_success_message__mobile, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response)
            {
                Toast.makeText(getContext(), R.string.forums__forum__follow_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error following the forum"), extraData);
            }

            @Override
            protected void onFailureCompletion()
            {
                // Reenable follow icon button
                mFollowRequestInFlight = false;

                // A follow is only sent from the unfollowed state, so a failure restores the
                // inactive tint.
                setFollowIconState(STATE_INACTIVE);
            }
        });
    }

    /**
     * Mirrors followForum, but neither success nor failure shows a toast. A failure is only
     * reported, and completion restores the active tint because unfollow starts from the followed
     * state.
     */
    private void unfollowForum()
    {
        Request.post(getContext(), Endpoints.Companion.unfollowForum(mForum.id), null, new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response)
            {
                mForum.setIsFollowed(false);
                setData(mForum);
                dispatchForumUpdatedEvent();

                setFollowIconState(STATE_INACTIVE);

                // Reenable follow icon button
                mFollowRequestInFlight = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response)
            {
                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error unfollowing the forum"), extraData);
            }

            @Override
            protected void onFailureCompletion()
            {
                // Reenable follow icon button
                mFollowRequestInFlight = false;

                setFollowIconState(STATE_ACTIVE);
            }
        });
    }

    /**
     * A one-way switch that shows the padding and description views and moves the follow and
     * options icons from vertical centre to the top of their parent. The description's visibility
     * is decided again on the next setData.
     */
    public void enableDiscussionListMode()
    {
        mDiscussionListModeEnabled = true;

        mDiscussionPaddingView.setVisibility(VISIBLE);
        mForumDescriptionText.setVisibility(VISIBLE);
        // The cast requires the follow icon's parent in forum_view to be a RelativeLayout.
        // Otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams followIconLayoutParams = (RelativeLayout.LayoutParams) mFollowIcon.getLayoutParams();
        followIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        followIconLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        // Setting the changed params back requests a new layout so the new rules take effect.
        mFollowIcon.setLayoutParams(followIconLayoutParams);
        RelativeLayout.LayoutParams contentOptionsLayoutParams = (RelativeLayout.LayoutParams) mContentOptions.getLayoutParams();
        contentOptionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentOptionsLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        mContentOptions.setLayoutParams(contentOptionsLayoutParams);
    }

    /**
     * Sends the forum as Gson JSON under "data" through LocalBroadcastManager. Only receivers
     * registered in this process for "com.dalrador.forum.updated" get it.
     */
    private void dispatchForumUpdatedEvent()
    {
        if(mForum != null)
        {
            Intent forumUpdatedIntent = new Intent("com.dalrador.forum.updated");
            forumUpdatedIntent.putExtra("data", Dalrador.mGson.toJson(mForum));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(forumUpdatedIntent);
        }
    }

    /**
     * Makes the whole row open the forum's discussions screen, passing the forum JSON as "data". A
     * tap does nothing when the forums module is not loaded.
     */
    public void enableDetailClickListener()
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS))
                {
                    Intent forumDiscussionsActivity = new Intent(Intent.ACTION_VIEW);
                    // The activity is addressed by class name as a string, so this view holds no
                    // compile-time reference to it.
                    forumDiscussionsActivity.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity"));
                    forumDiscussionsActivity.putExtra("data", Dalrador.mGson.toJson(mForum));
                    getContext().startActivity(forumDiscussionsActivity);
                }
            }
        });
    }
}
