/*
 * A frame layout that shows a "more options" icon or, in its place, an indeterminate progress
 * spinner while a content options action is running. Two XML attributes pick horizontal or
 * vertical dots and light or neutral tinting, and they must be read before the layout is inflated
 * because initView applies them once. After that, only setData changes what is shown, by swapping
 * which of the two children is visible.
 */
package com.dalrador.androidnative.core.views.contentoptions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;

@SuppressWarnings("ConstantConditions")
public class ContentOptionsCompoundIcon extends FrameLayout {

    private AppCompatImageView mContentOptionsIcon;
    private ProgressBar mProgressBar;
    /**
     * Set only from XML attributes in initAttrs and read once in initView, so changing either flag
     * after construction has no visible effect.
     */
    private boolean mUseHorizontalIcon = false;
    private boolean mUseLightContentOptionsIcon = false;

    public ContentOptionsCompoundIcon(Context context) {
        super(context);
        // No attribute set here, so both flags keep their false defaults and the view shows
        // neutral vertical dots.
        initView();
    }

    public ContentOptionsCompoundIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ContentOptionsCompoundIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Attributes are read first and initView runs last, because initView tints and picks the icon
     * from the flags these reads fill.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ContentOptionsCompoundIcon);
        if (typedArray != null) {
            try {
                mUseHorizontalIcon = typedArray.getBoolean(
                        R.styleable.ContentOptionsCompoundIcon_useHorizontalIcon, false);
                mUseLightContentOptionsIcon = typedArray.getBoolean(
                        R.styleable.ContentOptionsCompoundIcon_useLightContentOptionsIcon, false);
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                typedArray.recycle();
            }
        }
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.content_options_compound_view, this);

        mContentOptionsIcon = findViewById(R.id.content_options_compound_view_options_icon);
        mProgressBar = findViewById(R.id.content_options_compound_view_progress_bar);
        if (mUseLightContentOptionsIcon) {
            // The spinner is tinted to match the icon style: white_a400 for the light variant,
            // otherwise neutral_300.
            mProgressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.white_a400),
                    PorterDuff.Mode.SRC_ATOP);
        }
        else {
            mProgressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.neutral_300),
                    PorterDuff.Mode.SRC_ATOP);
        }
        // The spinner stays hidden until setData reports an action in progress.
        mProgressBar.setVisibility(View.GONE);

        if (mUseHorizontalIcon) {
            mContentOptionsIcon.setImageResource(R.drawable.round_more_horiz_black_24);
        }
        else {
            mContentOptionsIcon.setImageResource(R.drawable.round_more_vert_black_24);
        }
        if (mUseLightContentOptionsIcon) {
            // SRC_IN keeps the icon's shape and replaces its colour with the tint.
            mContentOptionsIcon.setColorFilter(ResourcesCompat.getColor(
                    getResources(), R.color.white_a300, null),
                    PorterDuff.Mode.SRC_IN);
        }
        else {
            mContentOptionsIcon.setColorFilter(ResourcesCompat.getColor(
                    getResources(), R.color.neutral_300, null),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Exactly one of the two children ends up visible. GONE rather than INVISIBLE lets the visible
     * child take the freed space. data is dereferenced, so it must not be null.
     */
    public void setData(ContentOptionsContent data) {

        if (data.isPerformingContentOptionsAction()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContentOptionsIcon.setVisibility(View.GONE);
        }
        else {
            mProgressBar.setVisibility(View.GONE);
            mContentOptionsIcon.setVisibility(View.VISIBLE);
        }
    }

}
