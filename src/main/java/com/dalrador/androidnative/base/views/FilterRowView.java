/*
 * Builds a filter option row from an inflated layout and switches it between two looks: setNormal,
 * applied once during inflation, and setSelected. Both set the same three things: icon tint, label
 * colour and weight, and check visibility. So either one fully replaces the other's look, and they
 * can be called in any order and any number of times. The label text and whether the leading icon
 * shows are set apart from that, by setText and setHasIcon.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.ViewPumpUtils;

/**
 * One option row of a filter sheet: an optional leading icon, a label and a check shown while the
 * row is the selected one.
 */
public class FilterRowView extends LinearLayout {

    private AppCompatImageView mIcon;
    private TextView mText;
    private AppCompatImageView mCheckIcon;

    public FilterRowView(Context context) {
        super(context);
        initView();
    }

    public FilterRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its parent, so its children are attached to
        // this LinearLayout before the lookups below.
        inflate(getContext(), R.layout.filter_row_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mIcon = findViewById(R.id.filter_row_view_icon);
        mText = findViewById(R.id.filter_row_view_text);
        mCheckIcon = findViewById(R.id.filter_row_view_check_icon);

        // Every new row starts in the unselected look, so the check stays hidden until setSelected
        // is called.
        setNormal();
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setHasIcon(boolean hasIcon) {
        // GONE rather than INVISIBLE, so a row without an icon reserves no room for it.
        mIcon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Primary colour, bold label and the check icon.
     */
    public void setSelected() {
        // This no-argument method does not call View.setSelected(boolean). The view's own selected
        // state, and with it the state-list background, stays as it was.
        int color = ResourcesCompat.getColor(getResources(), R.color.primary_500, null);
        // The icon is tinted with the same colour as the label, so the two always change together.
        mIcon.setColorFilter(color);
        mText.setTextColor(color);
        ViewPumpUtils.setDefaultTypefaceForView(mText, Typeface.BOLD);
        mCheckIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Neutral colour, normal label and no check icon.
     */
    public void setNormal() {
        int color = ResourcesCompat.getColor(getResources(), R.color.neutral_800, null);
        mIcon.setColorFilter(color);
        mText.setTextColor(color);
        ViewPumpUtils.setDefaultTypefaceForView(mText, Typeface.NORMAL);
        mCheckIcon.setVisibility(View.GONE);
    }
}
