/*
 * A list row built from an inflated layout holding a title, an optional tinted icon and a
 * disclosure arrow. The constructors that receive an AttributeSet first copy the ListItemView
 * styleable attributes into fields through initAttrs, and only then call initViews, which inflates
 * the layout and pushes those fields into the child views; reversing the two calls would render
 * the field defaults instead. The state is applied once at construction, and nothing here changes
 * it afterwards.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.core.R;

public class ListItemView extends FrameLayout {
    private String mLabelText = "Label";
    private TextView mLabelTextView;
    private int mLabelTextColor;

    private AppCompatImageView mIconImageView;
    private Drawable mIconDrawable;
    private int mIconTint;
    private AppCompatImageView mArrowImageView;
    private boolean mShowArrow;

    /**
     * Reads no attributes, so the field initial values apply: label "Label", color 0, no icon and
     * mShowArrow false, which hides both the icon and the arrow.
     */
    public ListItemView(Context context) {
        super(context);
        initViews();
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initViews();
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initViews();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ListItemView);
        if(ta != null) {
            try {
                // getString returns null when listItemTitle is absent, which replaces the "Label"
                // default with null.
                mLabelText = ta.getString(R.styleable.ListItemView_listItemTitle);
                mLabelTextColor = ta.getColor(R.styleable.ListItemView_listItemTitleColor, getResources().getColor(R.color.neutral_800));
                mIconDrawable = ta.getDrawable(R.styleable.ListItemView_listItemIcon);
                mIconTint = ta.getColor(R.styleable.ListItemView_listItemIconTint, getResources().getColor(R.color.neutral_800));
                // An absent listItemShowArrow counts as true, so the arrow shows unless a layout
                // turns it off.
                mShowArrow = ta.getBoolean(R.styleable.ListItemView_listItemShowArrow, true);
            } finally {
                ta.recycle();
            }
        }
    }

    private void initViews() {
        // Inflate the layout
        inflate(getContext(), R.layout.list_item_view, this);

        // Get text view and set the text color and label
        mLabelTextView = findViewById(R.id.list_item_title);
        mLabelTextView.setTextColor(mLabelTextColor);
        mLabelTextView.setText(mLabelText);

        // Get icon view and set the icon drawable and tint
        mIconImageView = findViewById(R.id.list_item_icon);
        if(mIconDrawable != null) {
            mIconImageView.setImageDrawable(mIconDrawable);
            // SRC_IN keeps the drawable's alpha shape and fills it with the tint color, so any
            // icon is drawn in one flat color.
            mIconImageView.setColorFilter(new PorterDuffColorFilter(mIconTint, PorterDuff.Mode.SRC_IN));
            mIconImageView.setVisibility(View.VISIBLE);
        } else
            mIconImageView.setVisibility(View.GONE);

        // Get arrow view and set if it should be visible or not
        mArrowImageView = findViewById(R.id.list_item_disclosure);
        if(!mShowArrow)
            mArrowImageView.setVisibility(View.GONE);
    }


}
