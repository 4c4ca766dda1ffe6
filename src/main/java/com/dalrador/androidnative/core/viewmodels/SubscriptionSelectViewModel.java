/*
 * Drives the subscription selection screen. Whether the user has a current subscription decides
 * the title and description string resources and whether the other-plans header and manage link
 * appear. The current subscription, the list of available plans and the SkuDetails from the
 * billing library can arrive in any order. Each setter calls refreshSkuDetails, which attaches
 * each SkuDetails to the plan options with the same SKU and republishes both values, so whichever
 * input arrives last completes the merge.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.SkuDetails;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionSelectViewModel extends ViewModel
{

    /**
     * Holds string resource ids rather than text; the observer resolves them.
     */
    private MutableLiveData<Integer> mTitleText = new MutableLiveData<>();
    private MutableLiveData<Integer> mDescriptionText = new MutableLiveData<>();
    
    private MutableLiveData<Integer> mOtherPlansHeaderVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mManageSubscriptionLinkVisibility = new MutableLiveData<>();
    
    private MutableLiveData<Membership.CurrentSubscription> mCurrentSubscription = new MutableLiveData<>();
    private MutableLiveData<ArrayList<SubscriptionPlan>> mAvailablePlans = new MutableLiveData<>();

    private MutableLiveData<Integer> mNoContentPlansVisibility = new MutableLiveData<>();
    
    /**
     * Replaced as a whole on each addSkuDetails call, not appended to.
     */
    private List<SkuDetails> mSkuDetails;

    /**
     * A null subscription switches the title, description and links to the no-plan state but does
     * not clear mCurrentSubscription, so an earlier subscription stays published.
     */
    public void setCurrentPlan(Membership.CurrentSubscription currentSubscription)
    {
        if (currentSubscription != null)
        {
            mCurrentSubscription.setValue(currentSubscription);
            mTitleText.setValue(R.string.subscription_select_title_owed);
            mDescriptionText.setValue(R.string.subscription_select_description_owed);
            mOtherPlansHeaderVisibility.setValue(View.VISIBLE);
            mManageSubscriptionLinkVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mTitleText.setValue(R.string.subscription_select_title);
            mDescriptionText.setValue(R.string.subscription_select_description);
            mOtherPlansHeaderVisibility.setValue(View.GONE);
            mManageSubscriptionLinkVisibility.setValue(View.GONE);
        }

        refreshSkuDetails();
    }

    /**
     * A null or empty list shows the no-content view, and that value is still stored as the plan
     * list.
     */
    public void setAvailablePlans(ArrayList<SubscriptionPlan> plans)
    {
        if(plans == null || plans.isEmpty()){
            mNoContentPlansVisibility.setValue(View.VISIBLE);
        } else {
            mNoContentPlansVisibility.setValue(View.GONE);
        }

        mAvailablePlans.setValue(plans);
        
        refreshSkuDetails();
    }
    
    public void addSkuDetails(List<SkuDetails> skuDetails)
    {
        mSkuDetails = skuDetails;

        refreshSkuDetails();
    }
    
    private void refreshSkuDetails(){

        // With no SkuDetails yet there is nothing to attach, so plans stay published without
        // prices until addSkuDetails supplies some.
        if (mSkuDetails == null || mSkuDetails.isEmpty())
        {
            return;
        }

        //update the available plans with the new details
        ArrayList<SubscriptionPlan> availablePlans = mAvailablePlans.getValue();
        if (availablePlans != null)
        {
            for (int i = 0; i < availablePlans.size(); i++)
            {
                SubscriptionPlan p = availablePlans.get(i);
                if (p.planOptions != null)
                {
                    for (int j = 0; j < p.planOptions.size(); j++)
                    {
                        SubscriptionPlan.PlanOption option = p.planOptions.get(j);
                        // Every detail is compared with the option's SKU. A match assigns that
                        // SkuDetails object. An option with no match keeps whatever skuDetails it
                        // already had. A non-null option must return a non-null SKU here.
                        for (SkuDetails skuDetail : mSkuDetails)
                        {
                            if (option != null && option.getSku().equals(skuDetail.getSku()))
                            {
                                option.skuDetails = skuDetail;
                            }
                        }
                        // Writes back the same object, because the option was changed in place.
                        // The list is mutated directly rather than copied.
                        p.planOptions.set(j, option);
                    }

                }
                availablePlans.set(i, p);
            }
            // Republishes the same list instance so observers run again and pick up the attached
            // prices.
            mAvailablePlans.setValue(availablePlans);
        }

        //update the current plan if there is one with the new details
        Membership.CurrentSubscription currentSubscription = mCurrentSubscription.getValue();
        if (currentSubscription != null && currentSubscription.subscriptionPlan != null)
        {
            SubscriptionPlan c = currentSubscription.subscriptionPlan;
            // Unlike the available plans above, this loop requires the current plan's planOptions
            // to be non-null.
            for (int j = 0; j < c.planOptions.size(); j++)
            {
                SubscriptionPlan.PlanOption option = c.planOptions.get(j);
                for (SkuDetails skuDetail : mSkuDetails)
                {
                    if (option != null && option.getSku().equals(skuDetail.getSku()))
                    {
                        option.skuDetails = skuDetail;
                    }
                }
                c.planOptions.set(j, option);
            }
            
            currentSubscription.subscriptionPlan = c;
            // Republishing the same subscription object lets observers of the current plan see its
            // newly attached SkuDetails.
            mCurrentSubscription.setValue(currentSubscription);
        }

    }

    public LiveData<Integer> getTitleText()
    {
        return mTitleText;
    }

    public LiveData<Integer> getDescriptionText()
    {
        return mDescriptionText;
    }

    public LiveData<Integer> getOtherPlansHeaderVisibility()
    {
        return mOtherPlansHeaderVisibility;
    }
    
    public LiveData<Integer> getManageSubscriptionLinkVisibility()
    {
        return mManageSubscriptionLinkVisibility;
    }

    public LiveData<Membership.CurrentSubscription> getCurrentSubscription()
    {
        return mCurrentSubscription;
    }

    public LiveData<ArrayList<SubscriptionPlan>> getAvailableSubscriptions()
    {
        return mAvailablePlans;
    }

    public LiveData<Integer> getNoContentPlansVisibility(){return mNoContentPlansVisibility;}
}
