/*
 * Holds the display strings for a points bundle row: the name, the locale-formatted point amount
 * and the formatted price, all derived from one StoreItem in setData.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.StoreItem;

import java.text.DecimalFormat;
import java.util.Locale;

public class PointsBundleViewModel extends ViewModel {
    private static final String TAG = "PointsBundleViewModel";

	private StoreItem mStoreItem;

    private MutableLiveData<String> mName = new MutableLiveData<>();
    private MutableLiveData<String> mAmount = new MutableLiveData<>();
    private MutableLiveData<String> mBonus = new MutableLiveData<>();
    private MutableLiveData<String> mPrice = new MutableLiveData<>();

    public void setData(StoreItem storeItem) {
    	this.mStoreItem = storeItem;

	    // postValue hands the value to the main thread later, so setData may be called from any
	    // thread, but observers see the new values asynchronously.
	    mName.postValue(storeItem.name);
	    // Uses the default locale's grouping, e.g. 10000 becomes "10,000" in an English locale.
	    mAmount.postValue(
	            DecimalFormat.getNumberInstance(Locale.getDefault()).format(Float.valueOf(storeItem.pointsQuantity)));

	    // Without an amount the price is not posted, so a reused instance keeps the previous
	    // price.
	    if (storeItem.getAmount() != null) {
		    mPrice.postValue(storeItem.getFormattedPrice());
	    }
    }

    public LiveData<String> getName() {
        return mName;
    }

    public LiveData<String> getAmount() {
        return mAmount;
    }

    public LiveData<String> getBonus() {
        return mBonus;
    }

    public LiveData<String> getPrice() {
        return mPrice;
    }

    public StoreItem getStoreItem() { return mStoreItem; }
}
