/*
 * Shows a single end-of-list message inside an inflated layout, with an optional horizontal margin
 * on its background. Callers pass a NoMoreContentText holding the message and a margin in dp, and
 * SeeAllButtonViewHolder forwards such data from a list adapter into the view. Every constructor
 * goes through initAttr to initViews, which inflates the layout and finds the text and background
 * children that setText later changes.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class NoMoreContentView extends CustomConstraintLayout {

    protected TextView mTextView;
    protected CustomConstraintLayout mBackground;

    public NoMoreContentView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public NoMoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public NoMoreContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero. For example, 7 dp
     * at density 1.5 is 10.5, which is returned as 10.
     */
    public static int getPixelValue(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    public void initAttr(Context context, AttributeSet attrs, int defStyle) {
        initViews(context, attrs, defStyle);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Inflates into this view itself, so the layout's children become descendants of this view
        // and the findViewById calls below can find them.
        inflate(getContext(), R.layout.view_no_more_content, this);

        mTextView = findViewById(R.id.view_no_more_content_text_view);
        mBackground = findViewById(R.id.view_no_more_content_background);
    }

    public void setText(NoMoreContentText noMoreContentText) {
        if (mTextView != null) {
            mTextView.setText(noMoreContentText.getText());
        }
        // A margin of 0, the default in NoMoreContentText, leaves the background's existing
        // margins untouched. Any other value, including a negative one, is applied.
        if (noMoreContentText.getAddedStartAndStopMarginDP() != 0) {
            setStartAndEndMargin(noMoreContentText.getAddedStartAndStopMarginDP());
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    private void setStartAndEndMargin(int addedStartAndStopMarginDP) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackground.getLayoutParams();
        float addedMargin = DeviceUtils.convertDpToPixel(addedStartAndStopMarginDP, getContext());
        // Overwrites the left and right margins with the same pixel value and keeps top and
        // bottom. The value replaces earlier side margins rather than adding to them, and
        // setLayoutParams is what makes the new margins take effect in layout.
        layoutParams.setMargins((int) addedMargin,
                layoutParams.topMargin,
                (int) addedMargin,
                layoutParams.bottomMargin);
        mBackground.setLayoutParams(layoutParams);
    }

    /**
     * Binds list data to a NoMoreContentView. The view reference is kept only when itemView is of
     * that type.
     */
    public static class SeeAllButtonViewHolder extends BaseViewHolder {
        protected NoMoreContentView mNoMoreContentView;
        protected NoMoreContentText mNoMoreContentText;

        public SeeAllButtonViewHolder(View itemView) {
            super(itemView);

            if (itemView instanceof NoMoreContentView) {
                mNoMoreContentView = (NoMoreContentView) itemView;
            }
        }

        @Override
        public void setData(Object contentData) throws ClassCastException {
            // Data of any other type is ignored, so the view keeps its current text and margins.
            if (contentData instanceof NoMoreContentText) {
                mNoMoreContentText = (NoMoreContentText) contentData;
                mNoMoreContentView.setText(mNoMoreContentText);
            }
        }
    }

    /**
     * Holds the message and the extra side margin in dp. The no-argument constructor leaves the
     * text null and the margin 0.
     */
    public static class NoMoreContentText {
        protected String text;
        protected int mAddedStartAndStopMarginDP;

        public NoMoreContentText(String text) {
            this.text = text;
        }

        public NoMoreContentText(String text, int addedMarginDP) {
            this.text = text;
            this.mAddedStartAndStopMarginDP = addedMarginDP;
        }

        public NoMoreContentText() {

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getAddedStartAndStopMarginDP() {
            return mAddedStartAndStopMarginDP;
        }

        public void setAddedStartAndStopMarginDP(int addedStartAndStopMarginDP) {
            this.mAddedStartAndStopMarginDP = addedStartAndStopMarginDP;
        }
    }

}
