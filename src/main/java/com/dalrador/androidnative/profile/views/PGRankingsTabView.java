/*
 * A single tab: a text view from the inflated layout whose colour and weight show whether the tab
 * is selected. The tab layout reads the flag in mIsTabSelected to skip taps on the current tab,
 * and setTabSelected is the only method that changes it. Setters return the view so calls can be
 * chained.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.profile.R;

public class PGRankingsTabView extends CustomConstraintLayout {
    protected AppCompatTextView mTextView;
    /**
     * Starts false without restyling, so the text keeps the layout's own look until setTabSelected
     * is first called.
     */
    private boolean mIsTabSelected = false;

    public PGRankingsTabView(Context context) {
        super(context);
        initAttr(context, null, 0, 0);
    }

    public PGRankingsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0, 0);
    }

    public PGRankingsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr, 0);
    }

    protected void initAttr(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defAttrResource) {
        initViews(context, attrs, defStyleAttr, defAttrResource);
    }

    protected void initViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defAttrResource) {
        inflate(getContext(), R.layout.pg_view_rankings_tab, this);
        mTextView = (AppCompatTextView) findViewById(R.id.pg_rankings_tab_text);
    }

    public boolean getTabSelected() {
        return mIsTabSelected;
    }

    /**
     * A selected tab uses primary_500 with bold type and an unselected one uses neutral_500 with
     * normal type. Both branches set colour and type, so toggling back and forth leaves no
     * leftover style.
     */
    public PGRankingsTabView setTabSelected(boolean isSelected) {
        mIsTabSelected = isSelected;
        if (mIsTabSelected) {
            mTextView.setTextColor(getContext().getColor(R.color.primary_500));
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.BOLD);
        } else {
            mTextView.setTextColor(getContext().getColor(R.color.neutral_500));
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.NORMAL);
        }
        return this;
    }

    public PGRankingsTabView setText(CharSequence text) {
        mTextView.setText(text);
        return this;
    }

    /**
     * Has the same effect as the CharSequence overload; a String argument resolves to this
     * overload at compile time.
     */
    public PGRankingsTabView setText(String text) {
        mTextView.setText(text);
        return this;
    }

}
