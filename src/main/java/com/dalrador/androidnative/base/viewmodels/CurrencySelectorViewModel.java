package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.base.models.CurrencySelection;

/**
 * This is a plain holder, not an androidx ViewModel, so there is one per currency option and it
 * has no lifecycle scope.
 */
public class CurrencySelectorViewModel {
    private CurrencySelection mCurrencySelection;
    private MutableLiveData<String> mDisplayName = new MutableLiveData<>();
    private MutableLiveData<String> mCurrencySymbol = new MutableLiveData<>();
    private MutableLiveData<String> mCurrencyCode = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsDefault = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsSelected = new MutableLiveData<>();


    /**
     * Set the data to be shown
     *
     * @param currencySelection {@link CurrencySelection}
     */
    public void setData(CurrencySelection currencySelection) {
        // The selection is stored even when it is null, so getCurrencySelection follows the last
        // call.
        mCurrencySelection = currencySelection;
        if (currencySelection != null) {
            // Posted, so observers and getValue() see these values only after the main thread runs
            // the post.
            mDisplayName.postValue(currencySelection.displayName);
            mCurrencySymbol.postValue(currencySelection.currencySymbol);
            mCurrencyCode.postValue(currencySelection.currencyCode);
            mIsDefault.postValue(currencySelection.isDefault);
            mIsSelected.postValue(currencySelection.isSelected);
        }
    }

    /**
     * Return associated {@link CurrencySelection}
     */
    public CurrencySelection getCurrencySelection() {
        return mCurrencySelection;
    }

    /**
     * Return display name for this option
     */
    public LiveData<String> getDisplayName() {
        return mDisplayName;
    }

    /**
     * Return corresponding currency symbol
     */
    public LiveData<String> getCurrencySymbol() {
        return mCurrencySymbol;
    }

    /**
     * Return corresponding currency code
     */
    public LiveData<String> getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Return `true` if this is the default currency
     */
    public LiveData<Boolean> getIsDefault() {
        return mIsDefault;
    }

    /**
     * Return the state of whether if this option is selected.
     */
    public LiveData<Boolean> getIsSelected() {
        return mIsSelected;
    }
}
