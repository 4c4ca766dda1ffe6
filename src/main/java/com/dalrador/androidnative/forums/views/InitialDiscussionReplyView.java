/*
 * Shows the opening reply of a forum discussion: title, author avatar, author name with creation
 * time, a closed label, the text, the first media item, a pinned icon and a discussion action bar.
 * setData redraws everything, but only when the discussion carries an initial reply. The content
 * options icon opens a bottom sheet built from the discussion's own options. Action bar updates
 * are passed to the listener set through setListener.
 */
package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.ForumDiscussionActionBarUpdatedListener;
import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.MediaFactory;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.interfaces.InitialReplyUpdatedListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class InitialDiscussionReplyView extends LinearLayout
{
    private RoundedImageView mAvatar;
    private TextView mTitle;
    private TextView mNameAndTimestamp;
    private TextView mClosedLabel;

    private LinkifiedTextView mText;
    private LinearLayout mMediaContainer;
    private ForumDiscussionActionBar mActionBar;
    private ContentOptionsCompoundIcon mContentOptions;
    private AppCompatImageView mPinnedIcon;

    /**
     * Stored by setData. The content options click handler reads it to find the discussion.
     */
    private DiscussionReply mInitialReply;
    /**
     * May be null, in which case action bar updates are dropped.
     */
    private InitialReplyUpdatedListener mListener;

    /**
     * defStyle is a boxed Integer, which is unboxed to int for the LinearLayout constructor.
     */
    public InitialDiscussionReplyView(final Context context, final AttributeSet attrs, final Integer defStyle)
    {
        super(context, attrs, defStyle);

        initView();
    }

    public InitialDiscussionReplyView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    public InitialDiscussionReplyView(final Context context)
    {
        super(context);

        initView();
    }

    private void initView()
    {
        inflate(getContext(), R.layout.initial_discussion_reply_view, this);
        setOrientation(VERTICAL);
        // Gives the row the white list-row selector background.
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mAvatar = findViewById(R.id.initial_discussion_reply_avatar);
        mNameAndTimestamp = findViewById(R.id.initial_discussion_reply_name_and_timestamp);
        mClosedLabel = findViewById(R.id.initial_discussion_reply_closed_label);
        mTitle = findViewById(R.id.initial_discussion_title);
        mText = findViewById(R.id.initial_discussion_reply_text);
        mMediaContainer = findViewById(R.id.initial_discussion_reply_media_container);
        mPinnedIcon = findViewById(R.id.initial_discussion_reply_action_bar_pin_icon);
        mContentOptions = findViewById(R.id.initial_discussion_reply_content_options);
        mContentOptions.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens nothing before setData, when the reply has no discussion, or while a
                // content options action is in progress.
                if(mInitialReply != null && mInitialReply.getDiscussion() != null && !mInitialReply.isPerformingContentOptionsAction())
                {
                    showDiscussionOptionsBottomSheet(mInitialReply.getDiscussion());
                }
            }
        });

        mActionBar = findViewById(R.id.initial_reply_action_bar);
        // Forwards action bar updates upward. They are dropped when the discussion is null or no
        // listener is set.
        mActionBar.setListener(new ForumDiscussionActionBarUpdatedListener()
        {
            @Override
            public void onUpdate(ForumDiscussion discussion)
            {
                if(discussion != null && mListener != null)
                {
                    mListener.onInitialReplyUpdated(discussion);
                }
            }
        });
    }

    /**
     * getContext is cast directly to AppCompatActivity, so the view must be created with that
     * activity as its context. A wrapped context would throw ClassCastException.
     */
    private void showDiscussionOptionsBottomSheet(ForumDiscussion discussion)
    {
        CustomBottomSheetFragment customBottomSheetFragment = CustomBottomSheetFragment
                .newInstance()
                .setTitle(getResources().getString(R.string.forums__forum_discussion__discussion_options_sheet_title))
                .addOptions(getContext(), discussion.getBottomSheetOptions(getContext()));
        customBottomSheetFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "forum_discussions_filter_bottom_sheet");
    }

    public void setData(ForumDiscussion discussion)
    {
        // Input that lacks replies or an initial reply is ignored, and the previous content stays.
        if(discussion != null && discussion.replies != null && discussion.replies.initialReply != null)
        {
            mInitialReply = discussion.replies.initialReply;

            if(discussion.getContentOptions().size() > 0)
            {
                mContentOptions.setData(discussion);
                mContentOptions.setVisibility(VISIBLE);
            }
            else
            {
                mContentOptions.setVisibility(GONE);
            }

            if(discussion.isClosed)
            {
                mClosedLabel.setVisibility(VISIBLE);
            }
            else
            {
                mClosedLabel.setVisibility(GONE);
            }

            if(mInitialReply.author != null)
            {
                // An empty string means no avatar request is made. The placeholder and error
                // drawable apply only when a URL is loaded.
                String avatarUrl = "";

                if(mInitialReply.author.avatar != null)
                {
                    avatarUrl = mInitialReply.author.avatar.small;
                }

                if(!avatarUrl.isEmpty())
                {
                    // Loads at low priority and shows default_avatar while loading and if the load
                    // fails.
                    GlideApp.with(this.getContext())
                            .load(avatarUrl)
                            .priority(Priority.LOW)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(mAvatar);
                }

                // The name and time line is filled only when a creation time exists. The author's
                // display name and the month-day-time string go into the format resource in that
                // order.
                if(mInitialReply.datetime != null && mInitialReply.datetime.created != null)
                {
                    final String dateString = TimestampUtils.getMonthDayTimeString(getContext(), mInitialReply.datetime.created.utcFormatted);
                    mNameAndTimestamp.setText(String.format(getResources().getString(R.string.forum_discussion_author_and_timestamp), mInitialReply.author.displayName, dateString));
                }
            }

            if(!mInitialReply.text.isEmpty())
            {
                mText.setLinkifiedText(mInitialReply.text);
                mText.setVisibility(VISIBLE);
            }
            else
            {
                mText.setVisibility(GONE);
            }

            // Clears old media first so redrawing the view doesn't stack items. Only the first
            // media entry is shown, keyed by the reply id.
            mMediaContainer.removeAllViews();
            if(mInitialReply.media.length > 0)
            {
                MediaFactory.createInContainer(this.getContext(), mInitialReply.media[0], mMediaContainer, mInitialReply.id);
                mMediaContainer.setVisibility(VISIBLE);
            }
            else
            {
                mMediaContainer.setVisibility(GONE);
            }

            // The action bar's own pin indicator is hidden because this view shows the pin through
            // mPinnedIcon below.
            if(discussion != null)
            {
                (mTitle).setVisibility(VISIBLE);
                (mTitle).setText(discussion.title);
                mActionBar.setData(discussion);
                mActionBar.hidePinnedStatus();
            }
            else
            {
                mTitle.setVisibility(GONE);
            }

            // The pinned icon follows the discussion's isPinned flag.
            if(discussion != null && discussion.isPinned)
            {
                // Show pinned icon
                mPinnedIcon.setVisibility(VISIBLE);
            }
            else
            {
                // Hide pinned icon
                mPinnedIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * The listener receives discussions from action bar updates. Passing null stops the
     * forwarding.
     */
    public void setListener(final InitialReplyUpdatedListener listener)
    {
        mListener = listener;
    }
}
