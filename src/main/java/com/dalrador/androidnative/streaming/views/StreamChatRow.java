/*
 * Shows one chat message as a short-lived overlay row with an avatar, a display name and text, and
 * the row removes itself. The removal is scheduled when the row is built, not when setData runs.
 * After 3,500 ms the inflated content fades out over 5,000 ms and is then removed from its parent,
 * about 8.5 seconds after construction. setData fills the views and the colour setters restyle
 * them.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.streaming.R;

public class StreamChatRow extends LinearLayout {

    private TextView mDisplayNameText;
    private TextView mMessageText;
    private ImageView mAvatarView;

    private SocketChatMessage mMessage;
    private View view;
    /**
     * Holds this row so the delayed Runnables, in which this refers to the Runnable, can remove
     * the row.
     */
    private StreamChatRow mContext;

    private int fadeDuration = 5000;
    private int messageDuration = 3500;

    public StreamChatRow(Context context) {
        super(context);
        initView();
    }

    public StreamChatRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StreamChatRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mContext = this;
        setGravity(Gravity.RIGHT);

        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // row and is the view that the fade animates.
        view = inflate(getContext(), R.layout.broadcast_chat_widget, null);
        addView(view);
        mDisplayNameText = findViewById(R.id.chat_message_display_name);
        mMessageText = findViewById(R.id.chat_message_text);
        mAvatarView = findViewById(R.id.chat_message_avatar);
        setupRemoval();

    }

    public void setData(SocketChatMessage message) {
        mMessage = message;

        if (mMessage.message != null) {
            if (mMessage.message.author != null) {
                mDisplayNameText.setText(mMessage.message.author.displayName);
            }
            mMessageText.setText(mMessage.message.text);
            // Loads the avatar only when the message has a small avatar URL; otherwise the image
            // view keeps its current drawable.
            if (message.getSmallAuthorAvatar() != null) {
                GlideApp.with(getContext())
                        .load(message.getSmallAuthorAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .into(mAvatarView);
            }
        }
    }

    public void setDisplayNameColor(String color) {
        mDisplayNameText.setTextColor(Color.parseColor(color));
    }

    public void setAvatarTintColor(String color) {
        color = addAlphaToColor(color);
        mAvatarView.setColorFilter(Color.parseColor(color));
    }

    /**
     * Same as in the chat log row: "#00FF00" becomes "#7300FF00", and the input must contain a
     * '#'.
     */
    private String addAlphaToColor(String color) {
        String[] split = color.split("#");

        return "#" + split[0] + "73" + split[1];
    }

    // Fades the row out after the message has been shown, then removes it from its parent
    private void setupRemoval() {

        // Handler() binds to the looper of the thread that constructs it, so the row must be built
        // on a thread that has one, normally the UI thread. fillAfter keeps the content at zero
        // alpha until the second delay removes the row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(fadeDuration);
                fadeOut.setFillAfter(true);

                view.startAnimation(fadeOut);

                // The parent must still be a LinearLayout when this runs, because it is cast
                // before removeView is called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LinearLayout) mContext.getParent()).removeView(mContext);
                    }
                }, fadeDuration);
            }
        }, messageDuration);
    }
}
