/*
 * ExoPlayer playback controls whose hide() replaces the immediate hide with a short fade-out,
 * while the rest of the control behaviour is inherited.
 */
package com.dalrador.androidnative.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlaybackControlView;

/**
 * Subclass of Exoplayer's PlaybackControlView to allow customization
 */
public class StreamPlaybackControlView extends PlaybackControlView {

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 2000;

    public StreamPlaybackControlView(Context context) {
        super(context);
        initCustomSettings();
    }

    public StreamPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomSettings();
    }

    public StreamPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomSettings();
    }

    @Override
    public void hide() {
        // The fade runs only while the controls are showing, so calling hide when they are already
        // hidden starts no animation.
        if (isVisible()) {
            // fade out
            animate()
                    .setDuration(150)
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Once the fade ends, the controls are removed from layout, and alpha
                            // is reset to fully opaque so the next time they are shown they are
                            // not invisible.
                            setVisibility(GONE);
                            setAlpha(1f);
                        }
                    });
        }
    }

    private void initCustomSettings() {
    }
}
