/*
 * Acts as a base layout that inflates the discussion action bar and keeps references to its
 * replies, quote, vote count, vote icon and pin views for subclasses and callers. The class itself
 * adds no behaviour beyond these lookups. VoteTypes gives lowercase string forms for the two vote
 * directions.
 */
package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.forums.R;

public class ForumViewsActionBar extends FrameLayout
{
    protected TextView mActionBarRepliesCountText;
    public TextView mActionBarUpvoteCountText;
    public TextView mActionBarDownvoteCountText;
    protected LinearLayout mActionBarRepliesView;
    protected LinearLayout mActionBarQuoteView;
    protected ImageView mActionBarUpvoteIcon;
    protected ImageView mActionBarDownvoteIcon;
    protected AppCompatImageView mPinnedIcon;
    /**
     * Starts as true. Nothing in this class reads it.
     */
    public boolean mVotingEnabled = true;

    public ForumViewsActionBar(final Context context)
    {
        super(context);

        initView();
    }

    public ForumViewsActionBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ForumViewsActionBar(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the fields are set however the view is created.
     */
    private void initView()
    {
        inflate(getContext(), R.layout.forum_discussion_action_bar, this);
        mActionBarQuoteView = findViewById(R.id.discussion_reply_action_bar_quote_view);
        mActionBarRepliesView = findViewById(R.id.discussion_reply_action_bar_replies_count_view);
        mActionBarRepliesCountText = findViewById(R.id.discussion_reply_action_bar_replies_count);
        mActionBarUpvoteCountText = findViewById(R.id.discussion_reply_action_bar_upvote_count);
        mActionBarDownvoteCountText = findViewById(R.id.discussion_reply_action_bar_downvote_count);
        mActionBarUpvoteIcon = findViewById(R.id.discussion_reply_action_bar_upvote_icon);
        mActionBarDownvoteIcon = findViewById(R.id.discussion_reply_action_bar_downvote_icon);
        mPinnedIcon = findViewById(R.id.discussion_reply_action_bar_pin_icon);
    }

    /**
     * toString returns "up" or "down" instead of the constant name, so string concatenation and
     * formatting produce the lowercase value.
     */
    protected enum VoteTypes
    {
        UP("up"),
        DOWN("down");

        private final String stringRep;

        VoteTypes(String stringRep)
        {
            this.stringRep = stringRep;
        }

        @Override
        public String toString()
        {
            return stringRep;
        }
    }
}
