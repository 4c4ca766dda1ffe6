/*
 * A header view for bidirectional paging. It collapses to zero height on the first page, and
 * otherwise shows either its text container or its progress bar, depending on whether the
 * paginator is loading. setData must be called with each paginator state to keep it current.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator;

public class LeadingPaginationView extends FrameLayout {

    private LinearLayout mTextViewContainer;
    private ProgressBar mProgressBar;

    public LeadingPaginationView(Context context) {
        super(context);
        initView(context);
    }

    public LeadingPaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeadingPaginationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.leading_pagination_view, this);
        mTextViewContainer = findViewById(R.id.leading_pagination_view_text_container);
        mProgressBar = findViewById(R.id.leading_pagination_view_loader);
    }

    public void setData(BidirectionalPaginator paginator) {
        // Page numbers of 1 or less, such as 0 or 1, give zero height, so nothing is shown before
        // the first page. Page 3 wraps its content and becomes visible.
        if (paginator.pageNumber <= 1) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // INVISIBLE rather than GONE keeps both children's space, so the view's height stays
        // steady when switching between loading and idle.
        if (paginator.isLoading) {
            mTextViewContainer.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mTextViewContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
