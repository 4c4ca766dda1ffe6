/*
 * A selectable list row that displays a SelectorItem's name and reports taps on its clickable
 * layer to a listener, passing the bound item. Selection is shown by tinting a separate background
 * layer. The background's original colour is captured at inflation, so turning the highlight off
 * restores it.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.SimpleSelectorRowCallbackListener;
import com.dalrador.androidnative.core.models.SelectorItem;

public class SimpleSelectorRow extends FrameLayout {

    private FrameLayout mBackgroundView, mClickableView;
    private AppCompatImageView mSelectedIcon;
    private TextView mTextView;
    private int mDefaultBackgroundColor;
    private SimpleSelectorRowCallbackListener mListener;

    private SelectorItem mData;

    public SimpleSelectorRow(Context context) {
        super(context);
        initView();
    }

    public SimpleSelectorRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleSelectorRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A colour is returned only for a ColorDrawable background. A missing view, a missing
     * background or any other drawable type gives 0, which is transparent.
     */
    private static int getBackgroundColor(View view) {
        int color = 0;
        if (view != null && view.getBackground() != null) {
            try {
                color = ((ColorDrawable) view.getBackground()).getColor();
            } catch (ClassCastException e) {
                color = 0;
            }
        }
        return color;
    }

    private void initView() {
        inflate(getContext(), R.layout.simple_selector_row, this);

        // These default to full width and content height.
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));


        mSelectedIcon = findViewById(R.id.simple_selector_text_view_selected_icon);
        mTextView = findViewById(R.id.simple_selector_text_view);
        mBackgroundView = findViewById(R.id.simple_selector_background_view);
        mClickableView = findViewById(R.id.simple_selector_clickable_view);

        // This is read once after inflation. If the layout's background is not a plain colour, 0
        // is stored, and un-highlighting then leaves the row transparent.
        mDefaultBackgroundColor = getBackgroundColor(mBackgroundView);

        mClickableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored. If setData has not been called, the
                // listener receives null.
                if (mListener != null) {
                    mListener.onItemSelected(mData);
                }
            }
        });
    }

    public void setData(SelectorItem data) {
        mData = data;
        // The data must not be null, because its name is read immediately.
        mTextView.setText(mData.name);
    }

    /**
     * Selection is shown only through the background highlight.
     */
    public void setIsSelected(boolean isSelected) {
        setHighlighted(isSelected);
    }

    private void setCheckmarkSelection(boolean isSelected) {
        mSelectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    private void setHighlighted(boolean isHighlighted) {
        int highlightColor = this.getContext().getResources().getColor(R.color.black_a50);
        mBackgroundView.setBackgroundColor(isHighlighted ? highlightColor : mDefaultBackgroundColor);
    }

    public void setItemSelectedListener(SimpleSelectorRowCallbackListener listener) {
        mListener = listener;
    }
}
