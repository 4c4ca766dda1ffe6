/*
 * Shows one subscription plan card with a name, a short and a long description, and a current-plan
 * indicator, all inflated from its own layout. setData fills the text, and setIsCurrentPlan
 * toggles the indicator and switches a non-current card to the premium colours. setIsPremiumTheme
 * applies those colours once, guarded by mIsPremiumTheme, and no method here restores the default
 * colours afterwards.
 */
package com.dalrador.androidnative.core.views.perfectgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public class PerfectGameSubscriptionPlanView extends CustomFrameLayout {
    // Views
    private CustomFrameLayout mRootLayout;
    private TextView mPlanName;
    private LinearLayout mShortDescriptionContainer;
    private TextView mShortDescription;
    private TextView mCurrentPlanIndicator;
    private TextView mLongDescription;

    // Data
    private boolean mIsPremiumTheme = false;


    //////////////////////////////////////////////////////////////////
    ///        Constructors     //////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    public PerfectGameSubscriptionPlanView(Context context) {
        super(context);

        // Setup Views
        init(null, 0);
    }

    public PerfectGameSubscriptionPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Setup Views
        init(attrs, 0);
    }

    public PerfectGameSubscriptionPlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Setup Views
        init(attrs, defStyle);
    }

    //////////////////////////////////////////////////////////////////
    ///        Initialization     ////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    private void init(AttributeSet attrs, int defStyle) {
        // Inflation must come first because the lookups below search the inflated children of this
        // view.
        inflate(getContext(), R.layout.perfect_game_subscription_plan_view, this);

        // Find views
        mRootLayout = findViewById(R.id.perfect_game_subscription_plan_root);
        mPlanName = findViewById(R.id.perfect_game_subscription_plan_name);
        mShortDescriptionContainer = findViewById(R.id.perfect_game_subscription_plan_short_description_container);
        mShortDescription = findViewById(R.id.perfect_game_subscription_plan_short_description);
        mCurrentPlanIndicator = findViewById(R.id.perfect_game_subscription_plan_current_plan_indicator);
        mLongDescription = findViewById(R.id.perfect_game_subscription_plan_long_description);

        // Give it a transparent background by default
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    //////////////////////////////////////////////////////////////////
    ///        Data Methods     //////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    public void setData(SubscriptionPlan plan) {
        // A null plan leaves any text set earlier in place; null fields inside a non-null plan are
        // passed straight to setText.
        if (plan == null)
            return;

        mPlanName.setText(plan.name);
        mShortDescription.setText(plan.shortDescription);
        mLongDescription.setText(plan.longDescription);
    }

    /**
     * Passing true only shows the indicator and does not undo a premium theme that was applied
     * earlier.
     */
    public void setIsCurrentPlan(boolean isCurrentPlan) {
        if (isCurrentPlan) {
            mCurrentPlanIndicator.setVisibility(View.VISIBLE);
        } else {
            mCurrentPlanIndicator.setVisibility(View.GONE);

            // It's not the current plan, go to premium theme
            setIsPremiumTheme();
        }
    }

    /**
     * The guard makes repeat calls, such as one from setIsCurrentPlan after an explicit call, do
     * nothing.
     */
    public void setIsPremiumTheme() {
        if (mIsPremiumTheme)
            return;
        mIsPremiumTheme = true;

        // The root takes a colour resource id through CustomFrameLayout's own setter, while the
        // text views are given colour values resolved through the context.
        mRootLayout.setBackgroundColorResId(R.color.primary_500);
        mPlanName.setTextColor(getContext().getColor(R.color.white_a1000));
        mShortDescription.setTextColor(getContext().getColor(R.color.white_a500));
        mCurrentPlanIndicator.setTextColor(getContext().getColor(R.color.white_a500));
        mLongDescription.setTextColor(getContext().getColor(R.color.white_a500));
    }
}
