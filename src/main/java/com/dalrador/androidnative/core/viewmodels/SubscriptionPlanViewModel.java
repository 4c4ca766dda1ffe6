/*
 * Holds the display values for one subscription plan card: name, short description, default
 * option's price and term, a marketing chip, and a current-plan flag. setIsCurrentPlan(true)
 * replaces the chip text with "Current Plan". Calling setData afterwards puts the promotion tag
 * back, so call setData first.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.SubscriptionPlan;

public class SubscriptionPlanViewModel
{
    private final MutableLiveData<String> mNameText = new MutableLiveData<>();
    private final MutableLiveData<String> mDescriptionText = new MutableLiveData<>();
    private final MutableLiveData<String> mPriceText = new MutableLiveData<>();
    private final MutableLiveData<String> mTermText = new MutableLiveData<>();
    private final MutableLiveData<String> mMarketingChipText = new MutableLiveData<>();
    private MutableLiveData<Integer> mMarketingChipVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsCurrent = new MutableLiveData<>();
    
    private SubscriptionPlan mSubscriptionPlan;
    
    public void setData(SubscriptionPlan subscriptionPlan)
    {
        // A null plan is ignored; earlier values and the stored plan stay.
        if (subscriptionPlan==null)
        {
            return;
        }
        
        mSubscriptionPlan = subscriptionPlan;
        
        mNameText.setValue(subscriptionPlan.name);
        mDescriptionText.setValue(subscriptionPlan.shortDescription);

        // Same fallback as the detail screen. Without a default option, or before its SkuDetails
        // are attached, price and term both show "-".
        SubscriptionPlan.PlanOption defaultOption = subscriptionPlan.getDefaultPlanOption();
        if (defaultOption != null &&
                defaultOption.skuDetails != null)
        {
            mPriceText.setValue(defaultOption.skuDetails.getPrice());
            mTermText.setValue(defaultOption.getFormattedSubscriptionPeriod());
        }
        else
        {
            mPriceText.setValue("-");
            mTermText.setValue("-");
        }

        setMarketingChipText(subscriptionPlan.promotionTag);
    }
    
    /**
     * Passing false only clears the flag. It does not restore the promotion tag, so a chip set
     * earlier to "Current Plan" keeps that text.
     */
    public void setIsCurrentPlan(boolean isCurrentPlan)
    {
        if (isCurrentPlan)
        {
            mIsCurrent.setValue(true);
            setMarketingChipText("Current Plan");
        }
        else
        {
            mIsCurrent.setValue(false);
        }
    }
    
    public SubscriptionPlan getSubscriptionPlan()
    {
        return mSubscriptionPlan;
    }

    public LiveData<String> getNameText()
    {
        return mNameText;
    }

    public LiveData<String> getDescriptionText()
    {
        return mDescriptionText;
    }

    public LiveData<String> getPriceText()
    {
        return mPriceText;
    }

    public LiveData<String> getTermText()
    {
        return mTermText;
    }

    public LiveData<String> getMarketingChipText()
    {
        return mMarketingChipText;
    }
    
    /**
     * A null or empty text hides the chip but leaves the previous text in mMarketingChipText.
     */
    private void setMarketingChipText(String text)
    {
        if (text != null && !text.isEmpty())
        {
            mMarketingChipText.setValue(text);
            mMarketingChipVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mMarketingChipVisibility.setValue(View.GONE);
        }
    }
    
    public LiveData<Integer> getMarketingChipVisibility()
    {
        return mMarketingChipVisibility;
    }
    
    public LiveData<Boolean> isCurrent()
    {
        return mIsCurrent;
    }
}
