/*
 * A clickable white row, inflated from about_info_view, that shows a label and either a value text
 * or a chevron, chosen by a style flag. Constructors given an AttributeSet read the title and
 * useButtonStyle attributes into the fields first, then call initView, so the layout is filled
 * with the XML values; the plain-context constructor keeps the field defaults. Each setter returns
 * the view itself so calls can be chained.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;

public class AboutInfoView extends RelativeLayout {

    private Boolean mUseButtonStyle = false;
    private String mLabelText = "Label";

    public AboutInfoView(Context context) {
        super(context);
        initView();
    }

    public AboutInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public AboutInfoView(Context context, AttributeSet attrs, Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.AboutInfoView);
        if (styledAttributes != null) {
            try {
                // Overwrites the "Label" default with whatever the title attribute yields, so that
                // default only holds on the one-argument constructor path.
                mLabelText = styledAttributes.getString(R.styleable.AboutInfoView_title);
                mUseButtonStyle = styledAttributes.getBoolean(R.styleable.AboutInfoView_useButtonStyle, false);
            } finally {
                // recycle runs in finally so the TypedArray is returned even if a read throws; it
                // must not be used after this.
                styledAttributes.recycle();
            }
        }
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.about_info_view, this);
        setBackground(getResources().getDrawable(R.drawable.list_view_white_row_background_selector));
        setClickable(true);

        TextView aboutLabel = (TextView) findViewById(R.id.about_label);
        aboutLabel.setText(mLabelText);

        // The flag is applied through the public setter so the XML path and later code calls share
        // one visibility rule.
        setUsesButtonStyle(mUseButtonStyle);
    }

    /**
     * label is a string resource id, handed to TextView.setText(int).
     */
    public AboutInfoView setLabel(int label) {
        TextView labelView = (TextView) findViewById(R.id.about_label);
        labelView.setText(label);
        return this;
    }

    public AboutInfoView setValue(String value) {
        TextView valueText = (TextView) findViewById(R.id.about_value);
        valueText.setText(value);
        return this;
    }

    /**
     * Resource-id overload; the String overload above takes literal text.
     */
    public AboutInfoView setValue(int value) {
        TextView valueText = (TextView) findViewById(R.id.about_value);
        valueText.setText(value);
        return this;
    }

    /**
     * Each branch only makes a view visible; the other view keeps whatever visibility the layout
     * or an earlier call gave it.
     */
    public AboutInfoView setUsesButtonStyle(boolean useButtonStyle) {
        mUseButtonStyle = useButtonStyle;
        if (useButtonStyle) {
            findViewById(R.id.about_chevron).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.about_value).setVisibility(VISIBLE);
        }
        return this;
    }

    public AboutInfoView addOnClickListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        return this;
    }
}
