/*
 * Shows one sidebar option as a row with a title and a sold-out label, and reports taps to a
 * registered callback. The constructors inflate the layout and wire the click handler. setData
 * stores the option and styles the row from its selected and sold-out flags, and the click handler
 * reads that stored option.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CustomSidebarOption;

public class CustomSidebarOptionView extends LinearLayout {

    private CustomSidebarOption mSidebarOption;
    private TextView mTitleTextView;
    private TextView mSoldOutTextView;
    private CustomSidebarOptionCallback mCallback;

    /**
     * The owner implements this to learn which option the user picked; it receives the object last
     * passed to setData.
     */
    public interface CustomSidebarOptionCallback {
        public void onSelected(CustomSidebarOption sidebarOption);
    }

    public CustomSidebarOptionView(Context context) {
        super(context);
        initView();
    }

    public CustomSidebarOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomSidebarOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this: it inflates the row layout into this view, caches both text
     * views and installs the tap handler.
     */
    private void initView() {

        inflate(getContext(), R.layout.custom_sidebar_option_view, this);

        mTitleTextView = findViewById(R.id.custom_sidebar_title_text_view);
        mSoldOutTextView = findViewById(R.id.custom_sidebar_sold_out_text_view);

        setBackground(getResources().getDrawable(R.drawable.list_view_dark_row_background_selector));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only taps on options that are neither sold out nor already selected,
                // and does nothing while no callback is set.
                if(!mSidebarOption.isSoldOut && !mSidebarOption.isSelected && mCallback != null) {
                    mCallback.onSelected(mSidebarOption);
                }
            }
        });
    }

    public void setData(CustomSidebarOption sidebarOption) {

        mSidebarOption = sidebarOption;

        mTitleTextView.setText(sidebarOption.title);

        // Selected rows get neutral_800 text on a neutral_50 fill; other rows get neutral_500 text
        // on white.
        if(sidebarOption.isSelected) {
            mTitleTextView.setTextColor(getResources().getColor(R.color.neutral_800));
            this.setBackgroundColor(getResources().getColor(R.color.neutral_50));
        } else {
            mTitleTextView.setTextColor(getResources().getColor(R.color.neutral_500));
            this.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if(sidebarOption.isSoldOut) {
            mSoldOutTextView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the label takes no space when the option is
            // available.
            mSoldOutTextView.setVisibility(View.GONE);
        }
    }

    public void setCallback(CustomSidebarOptionCallback callback) {
        mCallback = callback;
    }
}
