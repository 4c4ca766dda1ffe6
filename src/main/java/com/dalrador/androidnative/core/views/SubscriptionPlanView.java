/*
 * Shows one subscription plan card whose texts, marketing chip and background are driven by a
 * SubscriptionPlanViewModel. Construction inflates the layout, creates the view model and
 * registers observers on its LiveData, using the hosting AppCompatActivity as lifecycle owner.
 * Callers push a plan with setData and the current-plan flag with setIsCurrentPlan. The view model
 * then publishes values, and the observers copy them into the views. If no AppCompatActivity is
 * found for the context, no observers are registered and the views keep their layout defaults.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.viewmodels.SubscriptionPlanViewModel;

public class SubscriptionPlanView extends FrameLayout {

    private TextView mPlanNameText;
    private TextView mPlanDescriptionText;
    private TextView mPlanPriceText;
    private TextView mPlanTermText;
    private CustomFrameLayout mPlanMarketingChip;
    private TextView mPlanMarketingChipText;
    private CustomFrameLayout mPlanContainer;
    /**
     * Each card creates its own view model instance directly, so cards never share plan state.
     */
    private SubscriptionPlanViewModel mViewModel;

    public SubscriptionPlanView(Context context) {
        super(context);
        initViews();
    }

    public SubscriptionPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionPlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.subscription_plan_view, this);
        mPlanContainer = findViewById(R.id.subscription_plan_container);
        mPlanNameText = findViewById(R.id.subscription_plan_name_text);
        mPlanDescriptionText = findViewById(R.id.subscription_plan_description_text);
        mPlanPriceText = findViewById(R.id.subscription_plan_price_text);
        mPlanTermText = findViewById(R.id.subscription_plan_term_length_text);
        mPlanMarketingChip = findViewById(R.id.subscription_plan_marketing_chip);
        mPlanMarketingChipText = findViewById(R.id.subscription_plan_marketing_text);
        // This must run after the lookups above, because the observers write into those fields.
        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new SubscriptionPlanViewModel();
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity != null) {
            // LiveData delivers to these observers only while the activity is at least started,
            // and removes them when it is destroyed.
            mViewModel.getNameText().observe((AppCompatActivity)activity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mPlanNameText.setText(name);
                }
            });
            mViewModel.getDescriptionText().observe((AppCompatActivity)activity, new Observer<String>() {
                @Override
                public void onChanged(String description) {
                    mPlanDescriptionText.setText(description);
                }
            });
            mViewModel.getPriceText().observe((AppCompatActivity)activity, new Observer<String>() {
                @Override
                public void onChanged(String priceString) {
                    mPlanPriceText.setText(priceString);
                }
            });
            mViewModel.getTermText().observe((AppCompatActivity)activity, new Observer<String>() {
                @Override
                public void onChanged(String termString) {
                    mPlanTermText.setText(termString);
                }
            });
            mViewModel.getMarketingChipText().observe((AppCompatActivity)activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mPlanMarketingChipText.setText(text);
                }
            });
            // The value is passed straight to setVisibility, so the view model must emit one of
            // View's visibility constants.
            mViewModel.getMarketingChipVisibility().observe((AppCompatActivity)activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPlanMarketingChip.setVisibility(visibility);
                }
            });
            mViewModel.isCurrent().observe((AppCompatActivity)activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isCurrent) {
                   // A current plan gets the neutral_50 background, and any other plan gets
                   // white_a1000.
                   if(isCurrent) {
                       mPlanContainer.setBackgroundColorResId(R.color.neutral_50);
                   }
                   else {
                       mPlanContainer.setBackgroundColorResId(R.color.white_a1000);
                   }
                }
            });
        }

    }



    public SubscriptionPlan getData() {
        // Returns the plan held by the view model; nothing is read back from the views.
        return mViewModel.getSubscriptionPlan();
    }

    public void setData(SubscriptionPlan data) {
        // The view model publishes the plan's fields through the LiveData observed above, which
        // updates the texts.
        mViewModel.setData(data);
    }

    public void setIsCurrentPlan(boolean isCurrentPlan) {
        mViewModel.setIsCurrentPlan(isCurrentPlan);
    }
}
