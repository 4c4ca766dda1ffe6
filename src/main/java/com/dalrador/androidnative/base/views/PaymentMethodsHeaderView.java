/*
 * Header row for a list of payment cards, showing a single title string set through setData.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;

public class PaymentMethodsHeaderView extends FrameLayout {

    private TextView mTitleTextView;

    public PaymentMethodsHeaderView(Context context)
            { super(context); initView(); }

    public PaymentMethodsHeaderView(Context context, AttributeSet attrs)
            { super(context, attrs); initView(); }

    public PaymentMethodsHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
            { super(context, attrs, defStyleAttr); initView(); }

    //----------------------------------------------------------------
    // Init
    //----------------------------------------------------------------

    private void initView() {
        // The title view must exist in this layout; setData dereferences it without a null check.
        inflate(getContext(), R.layout.billing_cards_header_view, this);

        mTitleTextView = (TextView) findViewById(R.id.billing_cards_header_title_text);
    }

    //----------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------

    public void setData(String headerTitle) { mTitleTextView.setText(headerTitle); }

}
