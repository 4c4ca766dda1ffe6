/*
 * Shows an empty-state message inside a frame. Every constructor inflates the same layout and
 * caches its message TextView. After that, setNoContentMessage can be called at any time to
 * replace the shown text.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;

public class StreamViewersNoContentView extends FrameLayout {

    private TextView mMessageTextView;

    public StreamViewersNoContentView(Context context) {
        super(context);
        init(null, 0);
    }

    public StreamViewersNoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StreamViewersNoContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.stream_viewers_no_content_view, this);
        mMessageTextView = findViewById(R.id.stream_viewers_no_content_view_message);
    }

    public void setNoContentMessage(String message) {
        // Writes the given text into the message TextView exactly as passed, replacing the
        // previous text.
        mMessageTextView.setText(message);
    }

}
