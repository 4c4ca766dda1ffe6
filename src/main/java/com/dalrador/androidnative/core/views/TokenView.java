/*
 * Builds a horizontal chip from the token_view layout and wires two taps: one on the chip flips
 * its selected state, one on the remove icon takes it out of its parent. setData fills the label
 * and selected state from an Interest and keeps the name, which getValue returns.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Interest;

/**
 * Token for one interest: a tap toggles its selected state, which the background and text colours
 * show. The remove icon, shown unless turned off, takes the token out of its parent.
 */
public class TokenView extends LinearLayout {

    private TextView mText;
    private ImageView mRemoveIcon;
    /**
     * Name from the last Interest given to setData; null until setData runs.
     */
    private String mValue;

    public TokenView(Context context) {
        super(context);
        initView();
    }

    public TokenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TokenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so a token built in code or from XML is set up the same
     * way. The layout is inflated with this view as its root, so its children sit directly in the
     * chip and can be looked up right after.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.token_view_background);
        inflate(getContext(), R.layout.token_view, this);

        mText = findViewById(R.id.token_view_text);
        mRemoveIcon = findViewById(R.id.token_view_remove_icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a ViewGroup also passes the state down to its children, so the label
                // can follow it through state-based colours.
                setSelected(!isSelected());
            }
        });
        mRemoveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null when the token is not attached, and only a ViewGroup can
                // remove a child, so the tap does nothing otherwise. The icon has its own
                // listener, so this tap does not also toggle selection.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(TokenView.this);
                }
            }
        });
    }

    /**
     * Shows the interest's name and takes its selected state.
     */
    public void setData(Interest interest) {
        mValue = interest.name;
        mText.setText(interest.name);
        setSelected(interest.isSelected);
    }

    public String getValue() {
        return mValue;
    }

    public void setShowRemoveIcon(boolean showRemoveIcon) {
        mRemoveIcon.setVisibility(showRemoveIcon ? VISIBLE : GONE);
    }
}
