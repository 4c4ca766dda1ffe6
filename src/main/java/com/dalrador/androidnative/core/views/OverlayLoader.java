/*
 * Full-size overlay with a progress indicator that fades in over the content beneath it and fades
 * out again. The background color is read from the overlayBackgroundColor attribute before the
 * layout is inflated and is then applied to the inner layout; show and hide animate the view's
 * alpha and switch its visibility.
 */
package com.dalrador.androidnative.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

import com.dalrador.androidnative.core.R;

public class OverlayLoader extends FrameLayout {

    private FrameLayout mLayout;
    private ProgressBar mLoader;

    /* Animations */
    public static final int SHOW_DURATION = 150;
    public static final int HIDE_DURATION = 250;

    /* Styleable Attributes */
    @ColorInt
    private int mBackgroundTint;


    /**
     * Without attributes mBackgroundTint stays 0, which as an ARGB color is fully transparent.
     */
    public OverlayLoader(Context context) {
        super(context);
        initView();
    }

    /**
     * initAttrs must run before initView, because initView applies mBackgroundTint.
     */
    public OverlayLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public OverlayLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.OverlayLoader);

        if (styles != null) {
            try {
                // Falls back to white when the attribute is not set.
                mBackgroundTint = styles.getColor(R.styleable.OverlayLoader_overlayBackgroundColor, getResources().getColor(R.color.white));
            } finally {
                styles.recycle();
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.overlay_loader_view, this);

        mLayout = findViewById(R.id.overlay_loader_layout);
        mLoader = findViewById(R.id.overlay_loader_progress);

        mLayout.setBackgroundColor(mBackgroundTint);
    }

    /**
     * Show the overlay loader
     */
    public void show() {
        // Visibility is set before fading so the alpha animation can be seen; the view's animator
        // keeps one listener, so this replaces any pending hide listener.
        setVisibility(View.VISIBLE);
        animate()
                .setDuration(SHOW_DURATION)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Hide the overlay loader
     */
    public void hide() {
        // Visibility becomes GONE only when the fade ends, so the overlay keeps covering the
        // content for the whole 250 ms fade.
        animate()
                .setDuration(HIDE_DURATION)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setAlpha(0);
                        setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Changes the color at runtime without updating mBackgroundTint.
     */
    public void setOverlayBackgroundColor(@ColorInt int color) {
        mLayout.setBackgroundColor(color);
    }
}
