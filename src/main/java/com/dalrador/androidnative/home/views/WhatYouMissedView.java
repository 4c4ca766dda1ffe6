/*
 * A vertical panel that lists posts, each drawn by a PostView, with thin spacer views between
 * them, plus a close icon. Each setData call rebuilds the list from scratch. Tapping the close
 * icon sends a local broadcast with a fixed action string, so receivers registered for that action
 * handle the close; the view does not hide itself.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.ContextUtils;

public class WhatYouMissedView extends LinearLayout {

    /**
     * Holds the PostViews and spacer views; setData clears it before refilling it.
     */
    public LinearLayout mPostViewContainer;

    public WhatYouMissedView(Context context) {
        super(context);
        initView();
    }

    public WhatYouMissedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WhatYouMissedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_what_you_missed, this);
        // Applied after inflation so the layout's children stack vertically.
        setOrientation(LinearLayout.VERTICAL);

        mPostViewContainer = findViewById(R.id.wym_post_container);


        ImageView closeImageView = (ImageView) findViewById(R.id.what_you_missed_close_icon);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity parentActivity = ContextUtils.findAppCompatActivity(getContext());
                // The broadcast goes out only when the context leads to an AppCompatActivity;
                // otherwise the tap does nothing.
                if (parentActivity != null) {
                    // Current context is appcompatactivity instance
                    Intent wymIntent = new Intent("com.dalrador.what.you.missed.closed");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(wymIntent);
                }
            }
        });
    }

    public void setData(Post[] data) {
        // Clearing first stops repeated calls from appending to the old list; an empty array
        // leaves the container empty.
        mPostViewContainer.removeAllViews();
        for(Post post : data) {
            // A spacer goes before every post except the first, so n posts give n-1 spacers; for
            // example, 3 posts yield post, spacer, post, spacer, post.
            if (mPostViewContainer.getChildCount() != 0) {
                View postDivider = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Replaces the WRAP_CONTENT height with the shared post_divider_height dimension.
                params.height = getContext().getResources().getDimensionPixelSize(R.dimen.post_divider_height);
                postDivider.setLayoutParams(params);
                postDivider.setBackgroundColor(getResources().getColor(R.color.window_background));
                mPostViewContainer.addView(postDivider);
            }
            PostView postView = new PostView(getContext());
            postView.setData(post);
            mPostViewContainer.addView(postView);
        }
    }

}
