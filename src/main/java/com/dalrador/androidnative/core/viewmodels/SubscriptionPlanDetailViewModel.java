/*
 * Backs a subscription plan detail and checkout screen. setData fills in the plan's name,
 * descriptions, benefits, default price and term, and whether the plan-option picker appears.
 * Separate setters record whether shipping, a phone number and terms acceptance are required,
 * along with the user's input for each. Every setter that affects readiness ends by calling
 * determineSliderButtonVisibility, which shows the submit slider only when all four checkout
 * conditions pass. All updates use setValue, so callers must be on the main thread.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.util.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPlanDetailViewModel extends ViewModel
{

    //pricing container
    private MutableLiveData<String> mPlanNameText = new MutableLiveData<>();
    private MutableLiveData<String> mPlanShortDescText = new MutableLiveData<>();
    private MutableLiveData<String> mPlanLongDescText = new MutableLiveData<>();
    private MutableLiveData<String> mPlanDefaultCostText = new MutableLiveData<>();
    private MutableLiveData<String> mPlanDefaultTermText = new MutableLiveData<>();
    /**
     * Only assigned when the plan has benefits; an empty or null list hides the section but keeps
     * any earlier list.
     */
    private MutableLiveData<ArrayList<String>> mPlanBenefitsText = new MutableLiveData<>();
    private MutableLiveData<Integer> mPlanBenefitsVisibility = new MutableLiveData<>();

    //sku bundle container
    private MutableLiveData<List<SubscriptionPlan.PlanOption>> mAvailablePlanOptionsDetails = new MutableLiveData<>();
    private MutableLiveData<Integer> mSkuBundleContainerVisibility = new MutableLiveData<>();
    
    //shipping container
    private MutableLiveData<Integer> mShippingAddressContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingAddressChangeContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingAddressAddContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingContainerBorderColor = new MutableLiveData<>();
    private MutableLiveData<String> mShippingNameText = new MutableLiveData<>();
    private MutableLiveData<String> mShippingStreetText = new MutableLiveData<>();
    private MutableLiveData<String> mShippingStreet2Text = new MutableLiveData<>();
    private MutableLiveData<String> mShippingCityStateZipText = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingStreet2Visibility = new MutableLiveData<>();
    
    private MutableLiveData<Integer> mPhoneNumberVisibility = new MutableLiveData<>();
    
    /**
     * Starts as GONE, unlike the other visibility values, which stay null until their setter first
     * runs.
     */
    private MutableLiveData<Integer> mTermsVisibility = new MutableLiveData<>(View.GONE);
    
    private MutableLiveData<Integer> mSubmitSliderVisibility = new MutableLiveData<>();
    
    /**
     * The requirement flags default to false, so a section that is never marked required never
     * hides the slider.
     */
    private boolean shippingRequired = false;
    private boolean phoneNumberRequired = false;
    private boolean termsRequired = false;
    
    /**
     * Counts only while termsRequired is true; see isTermsAccepted.
     */
    private boolean termsAccepted = false;

    /**
     * Defaults to false, so the slider stays hidden until setPrevalidationComplete(true) is
     * called, even when nothing else is required.
     */
    private boolean prevalidationComplete = false;
    
    private NavUtils.Checkout.ShippingInfo mShippingInfo;

    private String mPhoneNumber;

    /**
     * plan must be non-null and plan.planOptions must be non-null, because its size is read below
     * without a check.
     */
    public void setData(SubscriptionPlan plan)
    {
        mPlanNameText.setValue(plan.name);
        mPlanShortDescText.setValue(plan.shortDescription);
        mPlanLongDescText.setValue(plan.longDescription);
        if (plan.benefitList != null && plan.benefitList.size() > 0)
        {
            mPlanBenefitsText.setValue(plan.benefitList);
            mPlanBenefitsVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mPlanBenefitsVisibility.setValue(View.GONE);
        }

        // Price and term come from the default option's SkuDetails. When there is no default
        // option, or its SkuDetails have not been attached yet, both lines show "-".
        SubscriptionPlan.PlanOption defaultOption = plan.getDefaultPlanOption();
        if (defaultOption != null &&
                defaultOption.skuDetails != null)
        {
            mPlanDefaultCostText.setValue(defaultOption.skuDetails.getPrice());
            mPlanDefaultTermText.setValue(defaultOption.getFormattedSubscriptionPeriod());
        }
        else
        {
            mPlanDefaultCostText.setValue("-");
            mPlanDefaultTermText.setValue("-");
        }
        
        mAvailablePlanOptionsDetails.setValue(plan.planOptions);
        
        // The option picker shows only when there is a choice. Two or more options give VISIBLE;
        // one or zero give GONE.
        if (plan.planOptions.size() > 1)
        {
            //present sku bundle container
            mSkuBundleContainerVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mSkuBundleContainerVisibility.setValue(View.GONE);
        }
        
    }

    public LiveData<String> getPlanNameText(){return mPlanNameText;}

    public LiveData<String> getPlanShortDescText(){return mPlanShortDescText;}

    public LiveData<String> getPlanLongDescText(){return mPlanLongDescText;}

    public LiveData<String> getPlanDefaultCostText(){return mPlanDefaultCostText;}

    public LiveData<String> getPlanDefaultTermText(){return mPlanDefaultTermText;}

    public LiveData<ArrayList<String>> getPlanBenefitsText(){return mPlanBenefitsText;}
    
    public MutableLiveData<Integer> getPlanBenefitsVisibility(){return mPlanBenefitsVisibility;}
    
    public LiveData<List<SubscriptionPlan.PlanOption>> getAvailablePlanOptionsDetails(){return mAvailablePlanOptionsDetails;}
    
    public MutableLiveData<Integer> getSkuBundleContainerVisibility(){return mSkuBundleContainerVisibility;}

    public LiveData<Integer> getShippingAddressContainerVisibility(){return mShippingAddressContainerVisibility;}
    public LiveData<Integer> getShippingAddressChangeContainerVisibility(){return mShippingAddressChangeContainerVisibility;}
    public LiveData<Integer> getShippingAddressAddContainerVisibility(){return mShippingAddressAddContainerVisibility;}
    public LiveData<Integer> getShippingContainerBorderColor(){return mShippingContainerBorderColor;}
    public LiveData<String> getShippingNameText(){return mShippingNameText;}
    public LiveData<String> getShippingStreetText(){return mShippingStreetText;}
    public LiveData<String> getShippingStreet2Text(){return mShippingStreet2Text;}
    public LiveData<Integer> getShippingStreet2Visibility(){return mShippingStreet2Visibility;}
    public LiveData<String> getShippingCityStateZipText(){return mShippingCityStateZipText;}

    public LiveData<Integer> getPhoneNumberVisibility()
    {
        return mPhoneNumberVisibility;
    }
    
    public LiveData<Integer> getTermsVisibility()
    {
        return mTermsVisibility;
    }

    public LiveData<Integer> getSubmitSliderVisibility(){return mSubmitSliderVisibility;}
    
    public boolean getPhoneNumberRequired()
    {
        return phoneNumberRequired;
    }
    
    /**
     * Shows or hides the phone field to match the flag, then re-evaluates the slider, since a
     * newly required but empty number hides it.
     */
    public void setPhoneNumberRequired(boolean required)
    {
        phoneNumberRequired = required;
        if (phoneNumberRequired == true)
        {
            mPhoneNumberVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mPhoneNumberVisibility.setValue(View.GONE);
        }
        determineSliderButtonVisibility();
    }

    /**
     * Never returns null; an unset number comes back as "".
     */
    public String getPhoneNumber(){
        return mPhoneNumber == null ? "" : mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber){
        mPhoneNumber = phoneNumber;
        determineSliderButtonVisibility();
    }

    /**
     * Checks presence only, not format. A required number that is null or "" fails; any non-empty
     * string passes, and any value passes when not required.
     */
    public boolean isPhoneNumberValid()
    {
        if(phoneNumberRequired && (mPhoneNumber == null || mPhoneNumber.isEmpty())){
            return false;
        } else {
            return true;
        }
    }

    public void setTermsRequired(boolean required)
    {
        termsRequired = required;
        if (termsRequired == true)
        {
            mTermsVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mTermsVisibility.setValue(View.GONE);
        }
        determineSliderButtonVisibility();
    }
    
    /**
     * Returns true whenever terms are not required, whatever the last setTermsAccepted value was.
     */
    public boolean isTermsAccepted()
    {
        if (termsRequired)
        {
            return termsAccepted;
        }
        return true;
    }
    
    public void setTermsAccepted(boolean accepted)
    {
        termsAccepted = accepted;
        determineSliderButtonVisibility();
    }
    
    /**
     * Only toggles the address container. The add or change sub-containers are switched in
     * setShippingInfo.
     */
    public void setShippingRequired(boolean required)
    {
        shippingRequired = required;
        if (shippingRequired == true)
        {
            mShippingAddressContainerVisibility.setValue(View.VISIBLE);
        }
        else
        {
            mShippingAddressContainerVisibility.setValue(View.GONE);
        }
        determineSliderButtonVisibility();
    }
    
    public NavUtils.Checkout.ShippingInfo getShippingInfo()
    {
        return mShippingInfo;
    }
    
    /**
     * Passing null leaves all earlier shipping texts and container states as they were, and
     * isShippingComplete still reads those texts. The slider is re-evaluated either way.
     */
    public void setShippingInfo(NavUtils.Checkout.ShippingInfo shippingInfo)
    {
        mShippingInfo = shippingInfo;
        
        //configure the shipping ui
        if (mShippingInfo != null)
        {
            mShippingNameText.setValue(mShippingInfo.fullName);
            mShippingStreetText.setValue(mShippingInfo.address1);
            // A missing second street line hides its row but keeps any earlier text in
            // mShippingStreet2Text.
            if (mShippingInfo.address2 != null && !mShippingInfo.address2.isEmpty())
            {
                mShippingStreet2Text.setValue(mShippingInfo.address2);
                mShippingStreet2Visibility.setValue(View.VISIBLE);
            }
            else
            {
                mShippingStreet2Visibility.setValue(View.GONE);
            }
            // For example city "Austin", state "TX", zip "78701" gives "Austin, TX 78701"; a null
            // or empty part leaves this line empty.
            mShippingCityStateZipText.setValue(formatCityStateZip(mShippingInfo.city, mShippingInfo.state, mShippingInfo.zip));
            // Stores a color resource id, not a resolved color, so the observer must resolve it.
            mShippingContainerBorderColor.setValue(R.color.neutral_100);

            // Once an address exists, the "change" container replaces the "add" container.
            mShippingAddressChangeContainerVisibility.setValue(View.VISIBLE);
            mShippingAddressAddContainerVisibility.setValue(View.GONE);
        }

        determineSliderButtonVisibility();
    }
    
    /**
     * Reads the displayed LiveData texts, not mShippingInfo. Because formatCityStateZip returns ""
     * when any of city, state or zip is missing, any of those gaps makes shipping incomplete. The
     * second street line is optional.
     */
    public boolean isShippingComplete()
    {
        if (!shippingRequired)
        {
            return true;
        }
        //check for all shipping fields
        if (mShippingNameText.getValue() == null || mShippingNameText.getValue().isEmpty() ||
            mShippingStreetText.getValue() == null || mShippingStreetText.getValue().isEmpty()||
            mShippingCityStateZipText.getValue() ==null || mShippingCityStateZipText.getValue().isEmpty())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * All three parts are required. If any part is null or empty, the whole line becomes "" rather
     * than a partial line.
     */
    private String formatCityStateZip(String shippingCity, String shippingState, String shippingZip)
    {
        if (shippingCity == null || shippingCity.isEmpty() ||
            shippingState == null || shippingState.isEmpty() ||
            shippingZip == null || shippingZip.isEmpty())
        {
            return "";
        }
        return shippingCity + ", " + shippingState + " " + shippingZip;
    }

    /**
     * Only the outside caller decides when prevalidation is done; this class never sets the flag
     * itself.
     */
    public void setPrevalidationComplete(boolean isPrevalidationComplete)
    {
        prevalidationComplete = isPrevalidationComplete;
        determineSliderButtonVisibility();
    }

    /**
     * The checks run in this order, and the first failure hides the slider. For example, with
     * shipping not required, a phone number required but empty, and terms accepted, the phone
     * check sets GONE and the later checks never run. VISIBLE is set only when all four pass.
     */
    public void determineSliderButtonVisibility(){
        if(!isShippingComplete()){
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        if(!isPhoneNumberValid()){
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        if(!isTermsAccepted()){
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        if(!prevalidationComplete){
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        mSubmitSliderVisibility.setValue(View.VISIBLE);
    }
}
