/*
 * Inflates a layout holding one ImageView and swaps its image between two drawable resources. Each
 * setter stores its value and then redraws through updateIcon. The three setters can therefore be
 * called in any order, and the last state wins.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;

/**
 * Icon of one BottomNavigationView entry; shows the active drawable while its page is selected and
 * the inactive one otherwise.
 */
public class BottomNavigationItemView extends FrameLayout {

    private ImageView mIconImageView;
    private int mActiveDrawableResId;
    private int mInactiveDrawableResId;
    /**
     * Starts inactive, so the inactive drawable shows until setActive(true) is called.
     */
    private boolean mIsActive = false;

    public BottomNavigationItemView(Context context) {
        super(context);
        initView();
    }

    public BottomNavigationItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNavigationItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated into this FrameLayout, so the icon view becomes a child that findViewById finds
        // right after.
        inflate(getContext(), R.layout.bottom_navigation_item_view, this);

        // Every constructor runs initView, so the icon view exists before any setter reaches
        // updateIcon.
        mIconImageView = findViewById(R.id.bottom_navigation_item_view_icon);
    }

    public void setActiveDrawable(@DrawableRes int drawableResId) {
        mActiveDrawableResId = drawableResId;
        updateIcon();
    }

    public void setInactiveDrawable(@DrawableRes int drawableResId) {
        mInactiveDrawableResId = drawableResId;
        updateIcon();
    }

    public void setActive(boolean isActive) {
        mIsActive = isActive;
        updateIcon();
    }

    /**
     * A drawable that has not been set yet (id 0) clears the icon.
     */
    private void updateIcon() {
        mIconImageView.setImageResource(mIsActive ? mActiveDrawableResId : mInactiveDrawableResId);
    }
}
