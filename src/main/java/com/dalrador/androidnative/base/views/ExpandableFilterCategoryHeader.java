/*
 * Header row for a filter category: each constructor inflates the header layout into this
 * LinearLayout, and setCategoryHeaderText writes its label.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;

public class ExpandableFilterCategoryHeader extends LinearLayout {

    /**
     * Public and never assigned here, so it holds whatever callers set and is null until then.
     */
    public String mFilterParam;

    private TextView mHeaderTextView;

    public ExpandableFilterCategoryHeader(Context context) {
        super(context);
        initView();
    }

    public ExpandableFilterCategoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableFilterCategoryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.expandable_filter_header, this);

        mHeaderTextView = findViewById(R.id.filter_header_text_view);
    }

    /**
     * Relies on initView having found the text view, which every constructor guarantees.
     */
    public void setCategoryHeaderText(String categoryHeaderText) {
        mHeaderTextView.setText(categoryHeaderText);
    }
}
