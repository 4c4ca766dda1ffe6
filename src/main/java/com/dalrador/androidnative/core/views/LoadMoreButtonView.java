/*
 * A load-more button inflated from a layout, whose clicks go to a listener given to the first
 * constructor or set later. Every constructor passes through initAttr, which only delegates to
 * initViews; both are protected and can be overridden. initViews wires the inner button to forward
 * taps to mClickListener, which is read at click time. setOnClickListener swaps that forwarder out
 * for the given listener on the same inner button.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.R;

public class LoadMoreButtonView extends CustomConstraintLayout {
    protected AppCompatTextView mLabel;
    protected CustomConstraintLayout mButton;
    protected CustomConstraintLayout mBackground;
    protected OnClickListener mClickListener;

    /**
     * programatically creates button
     *
     * @param _context       context
     * @param _clickListener click listener for load more button
     */
    public LoadMoreButtonView(Context _context, OnClickListener _clickListener) {
        super(_context);
        mClickListener = _clickListener;
        initAttr(_context, null, 0);
    }

    public LoadMoreButtonView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public LoadMoreButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public LoadMoreButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initViews(context, attrs, defStyleAttr);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        View v = inflate(getContext(), R.layout.pg_view_load_more, this);
        mLabel = v.findViewById(R.id.load_more_button_text);
        mButton = v.findViewById(R.id.load_more_button_layout);
        mBackground = v.findViewById(R.id.load_more_background);
        mButton.setOnClickListener((v1) -> {
            if (mClickListener != null) {
                mClickListener.onClick(v1);
            }
        });
        // Passing null still makes the background clickable, so taps landing on it are consumed
        // instead of reaching views beneath it.
        mBackground.setOnClickListener(null);
    }

    /**
     * sets label for load more button
     *
     * @param _label Label selected by external component
     */
    public void setData(String _label) {
        if (mLabel != null)
            mLabel.setText(_label);
    }

    @Override
    public void setOnClickListener(OnClickListener _listener) {
        // Replaces the forwarding lambda set in initViews, so the button no longer calls
        // mClickListener after this.
        mButton.setOnClickListener(_listener);
    }
}
