/*
 * Builds a horizontal chip from an inflated text and remove icon, and restyles both whenever the
 * blue flag changes. applyStyle sets the background drawable and tints the text and icon with the
 * same color, white on blue and neutral otherwise. The remove tap passes the chip itself to the
 * listener, so one listener can serve many chips and tell them apart.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.ChipViewRemovedListener;

/**
 * Chip with a text value and a remove icon, drawn blue or neutral. A tap on the icon only tells
 * the ChipViewRemovedListener; the owner takes the chip away.
 */
public class ChipView extends LinearLayout {

    private TextView mText;
    private ImageView mRemoveIcon;
    /**
     * False by default, so the applyStyle call in initView draws a new chip in the neutral style.
     */
    private boolean mIsBlue = false;
    private ChipViewRemovedListener mRemovedListener;

    public ChipView(Context context) {
        super(context);
        initView();
    }

    public ChipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Orientation and gravity are set on this LinearLayout before inflation, so the inflated
        // children line up in a vertically centred row.
        inflate(getContext(), R.layout.chip_view, this);

        mText = findViewById(R.id.chip_view_text);
        mRemoveIcon = findViewById(R.id.chip_view_remove_icon);
        mRemoveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (mRemovedListener != null) {
                    mRemovedListener.onViewRemoved(ChipView.this);
                }
            }
        });
        // Runs only after both views are found, because applyStyle writes to mText and
        // mRemoveIcon.
        applyStyle();
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public String getText() {
        // Returns the current text as a String; a chip whose text was never set gives an empty
        // string.
        return mText.getText().toString();
    }

    public void setBlue(boolean isBlue) {
        mIsBlue = isBlue;
        applyStyle();
    }

    public boolean isBlue() {
        return mIsBlue;
    }

    public void setChipViewRemovedListener(ChipViewRemovedListener listener) {
        mRemovedListener = listener;
    }

    private void applyStyle() {
        int contentColor = ResourcesCompat.getColor(getResources(),
                mIsBlue ? R.color.white : R.color.neutral_800, null);
        setBackground(ResourcesCompat.getDrawable(getResources(),
                mIsBlue ? R.drawable.chip_view_blue_background : R.drawable.chip_view_background, null));
        mText.setTextColor(contentColor);
        // SRC_IN replaces the icon's color with contentColor wherever the icon is opaque, keeping
        // its shape.
        mRemoveIcon.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
    }
}
