/*
 * Shows the name of a single subscription plan benefit. Each constructor inflates the benefit
 * layout and caches its text view, and setData then writes a name into it.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;

public class SubscriptionBenefitView extends LinearLayout {

    private TextView mPlanNameText;

    public SubscriptionBenefitView(Context context) {
        super(context);
        initViews();
    }

    public SubscriptionBenefitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionBenefitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.subscription_plan_benefit_view, this);
        mPlanNameText = findViewById(R.id.subscription_plan_benefit_name_text);
    }

    public void setData(String name) {
         // Overwrites any earlier name; the view keeps no other state.
         mPlanNameText.setText(name);
    }
}
