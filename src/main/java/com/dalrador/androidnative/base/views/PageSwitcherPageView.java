/*
 * Shows one selectable page in a page switcher as a formatted line with the page's display name in
 * bold. It reports taps to a PageSwitcherPageSelectedListener, passing the page last given to
 * setData.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.interfaces.PageSwitcherPageSelectedListener;
import com.dalrador.androidnative.core.models.DalradorMembership;

public class PageSwitcherPageView extends FrameLayout {
    private TextView mTextView;
    private PageSwitcherPageSelectedListener mListener;

    private DalradorMembership mPage;

    public PageSwitcherPageView(Context context) {
        super(context);
        initView();
    }

    public PageSwitcherPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageSwitcherPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.page_switcher_page_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mTextView = findViewById(R.id.page_switcher_page_view_text);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever setData stored, which may be null. Taps made before a listener
                // is set are ignored.
                if (mListener != null) {
                    mListener.onPageSwitcherPageSelected(mPage);
                }
            }
        });
    }

    public void setData(DalradorMembership page) {
        mPage = page;

        // With a null page or membership, the text is left as it was, though mPage has already
        // been replaced.
        if (page != null && page.membership != null) {
            String pageName = String.format(getResources().getString(R.string.account_selector__page_prefix),
                    page.membership.displayName);

            Spannable spannable = new SpannableString(pageName);
            // The bold span covers the first occurrence of the display name in the formatted
            // string. If the result were "Page: Acme", indexOf gives 6 and the span covers indices
            // 6 up to 10, exclusive at both ends, so text inserted at either edge is not bolded.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), pageName.indexOf(page.membership.displayName), pageName.indexOf(page.membership.displayName) + page.membership.displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    public void setOnPageSelectedListener(PageSwitcherPageSelectedListener listener) {
        mListener = listener;
    }
}
