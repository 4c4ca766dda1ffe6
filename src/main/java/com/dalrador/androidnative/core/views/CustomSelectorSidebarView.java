/*
 * Shows a title above a vertical list of option views built from CustomSidebarOption data. Each
 * constructor inflates the layout through initView, after which setOptions rebuilds the list.
 * setCallback stores one callback and hands it both to option views already shown and to those
 * created later, so the two calls can come in either order.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CustomSidebarOption;

import java.util.List;

public class CustomSelectorSidebarView extends LinearLayout {

    private CustomSidebarOptionView.CustomSidebarOptionCallback mCallback;

    private TextView mTitleTextView;
    private LinearLayout mOptionsContainerView;

    public CustomSelectorSidebarView(final Context context) {
        super(context);
        initView();
    }

    public CustomSelectorSidebarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomSelectorSidebarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This will init the layout
     */
    private void initView() {
        inflate(getContext(), R.layout.custom_selector_sidebar_view, this);
        mTitleTextView = findViewById(R.id.custom_selector_sidebar_title);
        mOptionsContainerView = findViewById(R.id.custom_selector_sidebar_options_container);
    }

    // Setter methods
    public void setTitle(final String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setTitle(final int resId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(getResources().getString(resId));
        }
    }

    public void setOptions(final List<CustomSidebarOption> options) {
        if (mOptionsContainerView != null) {
            // Old option views are removed first, so repeated calls replace the list rather than
            // append to it; options must be non-null for the loop.
            mOptionsContainerView.removeAllViews();

            for (CustomSidebarOption option : options) {
                CustomSidebarOptionView optionView = new CustomSidebarOptionView(getContext());
                optionView.setData(option);

                // A view gets the callback only if one is set at this point; setCallback covers a
                // callback set later.
                if (mCallback != null) {
                    optionView.setCallback(mCallback);
                }

                mOptionsContainerView.addView(optionView);
            }
        }
    }

    /**
     * Unlike the setters, this does not null-check the views and relies on initView having found
     * them; mCallback is kept for the next setOptions.
     */
    public void clearDrawer() {
        mTitleTextView.setText("");
        mOptionsContainerView.removeAllViews();
    }

    public void setCallback(final CustomSidebarOptionView.CustomSidebarOptionCallback callback) {
        mCallback = callback;
        // The new callback is passed to each existing option view, and views of other types are
        // skipped.
        for (int i = 0; i < mOptionsContainerView.getChildCount(); i++) {
            View child = mOptionsContainerView.getChildAt(i);
            if (child instanceof CustomSidebarOptionView) {
                ((CustomSidebarOptionView) child).setCallback(mCallback);
            }
        }
    }
}
