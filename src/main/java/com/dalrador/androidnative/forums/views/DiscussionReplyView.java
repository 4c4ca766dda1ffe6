/*
 * Renders one discussion reply: author avatar and name, timestamp, the quoted text of the reply it
 * answers, body text, its first media item, an action bar and a content-options icon. initView
 * inflates the layout and wires the click listeners once; setData stores the reply in mReply and
 * refreshes the children from it. The listeners read mReply when clicked, so they always act on
 * the most recently bound reply and do nothing before the first setData. Tapping the
 * content-options icon serializes the reply and its discussion to JSON and opens a dialog fragment
 * that is filled with a RepliesContentOptionsView.
 */
package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.RepliesContentOptionsUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.MediaFactory;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.forums.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class DiscussionReplyView extends LinearLayout {

    private RoundedImageView mAvatar;
    private TextView mName;
    private TextView mTimestamp;
    private LinkifiedTextView mQuoteText;
    private LinearLayout mQuoteView;
    private LinkifiedTextView mText;
    private LinearLayout mMediaContainer;
    private ContentOptionsCompoundIcon mContentOptions;
    private DiscussionReplyActionBar mActionBar;
    private DiscussionReply mReply;

    /**
     * Constructor overrides
     *
     */
    public DiscussionReplyView(Context context) {
        super(context);
        initView();
    }
    public DiscussionReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public DiscussionReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Initialization methods
     *
     */
    private void initView() {
        inflate(getContext(), R.layout.discussion_reply_view, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mAvatar = findViewById(R.id.discussion_reply_avatar);
        mName = findViewById(R.id.discussion_reply_name);
        mTimestamp = findViewById(R.id.discussion_reply_timestamp);
        mQuoteText = findViewById(R.id.discussion_reply_quote);
        mQuoteView = findViewById(R.id.discussion_reply_quote_view);
        mText = findViewById(R.id.discussion_reply_text);
        mMediaContainer = findViewById(R.id.discussion_reply_media_container);
        mActionBar = findViewById(R.id.discussion_reply_action_bar);
        mContentOptions = findViewById(R.id.reply_view_content_options);
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before setData, or after setData(null), does nothing.
                if (mReply != null) {
                    // Final because the anonymous listener below captures it; it carries the reply
                    // under "content" and its discussion under "parent_data", both as Gson JSON
                    // strings.
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("content", Dalrador.mGson.toJson(mReply));
                    params.put("parent_data", Dalrador.mGson.toJson(mReply.getDiscussion()));

                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(view.getContext());
                    if (activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        // The options view is built and added only when the fragment signals that
                        // its initialization is complete, not right after show.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                RepliesContentOptionsView repliesContentOptionsView = new RepliesContentOptionsView(newFragment, params);
                                newFragment.addView(repliesContentOptionsView);
                            }
                        });
                        newFragment.show(ft, "dialog");
                    } else {
                        // With no AppCompatActivity reachable from the view's context no dialog
                        // opens; the failure is reported through RavenUtils instead.
                        RavenUtils.reportError(new Exception("An error occurred trying to open DiscussionReplyView content options dialog"), null);
                    }
                }
            }
        });

        initViewListeners();
    }
    private void initViewListeners() {
        // One listener serves both the avatar and the name; it checks the author at click time, so
        // a reply without an author makes both taps do nothing.
        OnClickListener onMemberClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReply != null && mReply.author != null) {
                    BrandUtils.openProfile(getContext(), mReply.author);
                }
            }
        };

        mAvatar.setOnClickListener(onMemberClick);
        mName.setOnClickListener(onMemberClick);
    }

    /**
     * API
     *
     */
    public void setData(DiscussionReply reply) {
        // A null reply is stored but leaves every child view as it was.
        mReply = reply;

        if (mReply != null) {
            // The icon is shown only when RepliesContentOptionsUtils yields at least one option
            // for this reply; with zero it is hidden.
            int contentOptionsCount = RepliesContentOptionsUtils.getContentOptions(mReply).size();

            if (contentOptionsCount > 0) {
                mContentOptions.setData(mReply);
                mContentOptions.setVisibility(VISIBLE);
            } else {
                mContentOptions.setVisibility(GONE);
            }

            Membership author = mReply.author;
            // Stays empty when the author or its avatar is missing; then no load is started and
            // mAvatar keeps whatever image it already showed. The name and timestamp below
            // likewise keep earlier text when their data is missing.
            String avatar = "";
            if (author != null && mReply.author.avatar != null) {
                avatar = mReply.author.avatar.small;
            }
            String quoteText = "";
            if (mReply.replyTo != null) {
                quoteText = mReply.replyTo.text;
            }
            if (!avatar.isEmpty()) {
                // Loads at low priority and shows default_avatar both while loading and if the
                // load fails.
                GlideApp.with(getContext()).load(avatar).priority(Priority.LOW).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mAvatar);
            }
            if (mReply.author != null) {
                mName.setText(mReply.author.displayName);
            }
            if (mReply.datetime != null && mReply.datetime.created != null) {
                // Formats the creation time from its UTC-formatted string into a month, day and
                // time display.
                mTimestamp.setText(TimestampUtils.getMonthDayTimeString(getContext(), mReply.datetime.created.utcFormatted));
            }
            if (!quoteText.isEmpty()) {
                mQuoteText.setLinkifiedText(quoteText);
                mQuoteText.setVisibility(VISIBLE);
                // Both the text and its container are shown here, while the else branch hides only
                // the container, which is enough to hide the text inside it.
                mQuoteView.setVisibility(VISIBLE);
            } else {
                mQuoteView.setVisibility(GONE);
            }
            if (!mReply.text.isEmpty()) {
                mText.setLinkifiedText(mReply.text);
                mText.setVisibility(VISIBLE);
            } else {
                mText.setVisibility(GONE);
            }
            // Clearing first keeps a rebind from stacking media views from earlier replies in the
            // container.
            mMediaContainer.removeAllViews();
            // Only the first media item is rendered: a reply with three media entries shows
            // media[0] alone, created with the reply id.
            if (mReply.media.length > 0) {
                MediaFactory.createInContainer(getContext(), mReply.media[0], mMediaContainer, mReply.id);
                mMediaContainer.setVisibility(VISIBLE);
            } else {
                mMediaContainer.setVisibility(GONE);
            }

            // The action bar receives the same reply object, after the rest of the row is filled.
            mActionBar.setData(mReply);
        }
    }
}
