/*
 * Shows the current sort choice as a bold localized prefix, followed by the filter name in regular
 * weight.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.drundstore.R;

public class FilterSortView extends FrameLayout {

    private TextView mFilterNameText;

    public FilterSortView(Context context) {
        super(context);
        initView();
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.filter_sort_view, this);
        mFilterNameText = findViewById(R.id.filter_sort_view_text);
    }

    public void setText(String filterName) {
        String prefix = getResources().getString(R.string.common__sort_prefix);
        SpannableString ss = new SpannableString(prefix + " " + filterName);
        // The text starts with the prefix, so indexOf finds it at 0 and the bold span runs from 0
        // to prefix.length(). With a 7-character prefix, indices 0 to 6 are bold, and the space
        // and filter name stay regular.
        int startsAtIndex = ss.toString().indexOf(prefix);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startsAtIndex, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mFilterNameText.setText(ss, TextView.BufferType.SPANNABLE);
    }
}
