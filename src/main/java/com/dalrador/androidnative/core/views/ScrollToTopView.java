/*
 * A card-style button that slides down into view when the attached list or scroll view is scrolled
 * toward later content, and slides back up when scrolling returns to the top (or, if configured,
 * on any upward scroll). Tapping it scrolls the attached RecyclerView or ScrollView back to the
 * top and hides it. Show and hide both animate the card's top margin, and a three-value state
 * field makes each call a no-op unless the card is fully in the opposite state. The layout
 * parameters must be margin layout parameters, because both animations cast to them.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.SimpleAnimationListener;

public class ScrollToTopView extends CardView {

    /**
     * ANIMATING is neither HIDDEN nor VISIBLE, so show() and hide() both ignore calls until the
     * running slide finishes; rapid scroll events therefore cannot restart or reverse an animation
     * midway.
     */
    private enum VisibilityState {
        HIDDEN,
        VISIBLE,
        ANIMATING
    }

    private TextView                mTextView;
    private ImageView               mIconImageView;

    // view that is scrolling
    private RecyclerView            mRecyclerView;
    private ScrollView              mScrollView;
    /**
     * Last scroll offset seen by the ScrollView listener, compared with the current offset to tell
     * scroll direction.
     */
    private int                     mScrollY = 0;
    /**
     * When false, an upward scroll hides the card only once the top is reached; when true, any
     * upward scroll hides it.
     */
    private boolean                 mHideOnEveryScroll = false;

    private VisibilityState mVisibilityState;


    public ScrollToTopView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScrollToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScrollToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflate view
        inflate(getContext(), R.layout.scroll_top_to_view, this);

        // Defaults, each replaced below only when the XML sets the matching attribute.
        String text = getResources().getString(R.string.common__scroll_to_top);
        int textColor = getResources().getColor(R.color.primary_500);
        Drawable icon = getResources().getDrawable(R.drawable.chevron_up_o_24dp);

        // The state starts as VISIBLE while the view is GONE. Because show() acts only from
        // HIDDEN, the card can first appear only after a hide() has run to completion.
        mVisibilityState = VisibilityState.VISIBLE;
        setVisibility(View.GONE);

        mTextView = findViewById(R.id.scroll_to_top_text);
        mIconImageView = findViewById(R.id.scroll_to_top_icon);

        // Update customizable attributes, if necessary
        if (attrs != null) {

            // The typed array has to be recycled once read, which the end of this block does.
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ScrollToTopView, defStyle, 0);

            if (a.hasValue(R.styleable.ScrollToTopView_android_text)) {
                text = a.getString(R.styleable.ScrollToTopView_android_text);
            }

            if (a.hasValue(R.styleable.ScrollToTopView_android_textColor)) {
                // The fallback colour is never used here, since hasValue has already confirmed the
                // attribute is present.
                textColor = a.getColor(R.styleable.ScrollToTopView_android_textColor, getResources().getColor(R.color.primary_500));
            }

            if (a.hasValue(R.styleable.ScrollToTopView_icon)) {
                icon = a.getDrawable(R.styleable.ScrollToTopView_icon);
            }

            a.recycle();
        }

        mTextView.setText(text);
        mTextView.setTextColor(textColor);
        mIconImageView.setImageDrawable(icon);

        // The whole card is the tap target, not just the icon or the text.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Each call adds another scroll listener, so calling it twice reacts to every scroll twice. A
     * positive dy shows the card. Zero or negative dy hides it only if hide-on-every-scroll is
     * set, or if the list can no longer scroll up, i.e. it is at the top.
     */
    public void setRecyclerView(RecyclerView rv) {
        mRecyclerView = rv;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    show();
                } else if (mHideOnEveryScroll || !recyclerView.canScrollVertically(-1)){
                    hide();
                }
            }
        });
    }

    /**
     * Direction comes from comparing the current offset with mScrollY, and 50 px acts as a top
     * zone. For example, 40→60 shows the card, 60→45 hides it (≤50), and 200→150 hides it only
     * when mHideOnEveryScroll is true.
     */
    public void setScrollView(ScrollView sv) {
        mScrollView = sv;
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if ((mScrollView.getScrollY() > mScrollY) && (mScrollView.getScrollY() > 50)) {
                    show();
                } else if ((mHideOnEveryScroll && (mScrollView.getScrollY() < mScrollY)) || (mScrollView.getScrollY() <= 50)) {
                    hide();
                }

                // Stored after the decision, so the next callback compares against this offset.
                mScrollY = mScrollView.getScrollY();
            }
        });
    }

    public void setText(final String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setIcon(final Drawable icon) {
        mIconImageView.setImageDrawable(icon);
    }

    public void setHideOnEveryScroll(boolean hideOnEveryScroll) {
        mHideOnEveryScroll = hideOnEveryScroll;
    }

    /**
     * If both views are attached, the RecyclerView wins. The card hides straight away rather than
     * waiting for the scroll to finish.
     */
    private void scrollToTop() {
        // Scroll to top
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        } else if (mScrollView != null) {
            mScrollView.fullScroll(View.FOCUS_UP);
        }
        hide();
    }

    public void hide() {
        if (mVisibilityState == VisibilityState.VISIBLE) {
            mVisibilityState = VisibilityState.ANIMATING;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            final int startMargin = params.topMargin;
            // A negative margin equal to the card's height moves it fully above its top edge; for
            // a 120 px card that is −120.
            final int endMargin = getHeight() * -1;
            Animation an = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // A linear blend from start to end. With start 48, end −120 and t 0.5, the
                    // margin is 48 + (−168 × 0.5) = −36. The overshoot interpolator takes t
                    // briefly past 1, so the card slides slightly beyond the end before settling.
                    params.topMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
                    setLayoutParams(params);
                }
            };

            an.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // HIDDEN is set only here, so show() calls that arrive during the slide-out
                    // are dropped.
                    mVisibilityState = VisibilityState.HIDDEN;
                }
            });

            an.setDuration(300);
            an.setInterpolator(new OvershootInterpolator());
            startAnimation(an);
        }
    }

    public void show() {
        if (mVisibilityState == VisibilityState.HIDDEN) {
            mVisibilityState = VisibilityState.ANIMATING;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            final int startMargin = params.topMargin;
            // A 16 dp margin converted to pixels; at density 3 this is 48 px.
            final int endMargin = ((int) (16 * Dalrador.mDensity));
            Animation an = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    params.topMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
                    setLayoutParams(params);
                }
            };

            an.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mVisibilityState = VisibilityState.VISIBLE;
                }
            });

            an.setDuration(300);
            an.setInterpolator(new OvershootInterpolator());
            startAnimation(an);

            // Setting VISIBLE is what makes the card appear the first time, since init leaves it
            // GONE.
            this.setVisibility(View.VISIBLE);
        }
    }
}
