/*
 * Empty-state panel for stream chat that inflates a fixed layout and exposes one setter for its
 * message text.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;

public class StreamChatNoContentView extends FrameLayout {

    private TextView mMessageTextView;

    public StreamChatNoContentView(Context context) {
        super(context);
        init(null, 0);
    }

    public StreamChatNoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StreamChatNoContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * All three constructors run this, so the message view is found before setNoContentMessage can
     * be called.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.stream_chat_no_content_view, this);

        mMessageTextView = findViewById(R.id.stream_chat_no_content_view_message);
    }

    public void setNoContentMessage(String message) {
        mMessageTextView.setText(message);
    }
}
