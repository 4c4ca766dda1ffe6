/*
 * Holds the label and state of one size option for a view to observe; setData, setDisabled and
 * setSelected all change the status through postValue, so the last value posted wins.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class SizeOptionsViewModel {
    private MutableLiveData<String> mText = new MutableLiveData<>();
    private MutableLiveData<SizeOptionStatus> mStatus = new MutableLiveData<>();
	private MutableLiveData<Integer> mDrawable = new MutableLiveData<>();
    
    public enum SizeOptionStatus {
        NORMAL, SELECTED, DISABLED
    }

	public SizeOptionsViewModel() {
	}

	/**
	 * Text and status are posted separately, so observers may receive them in separate updates.
	 */
	public void setData(String text, SizeOptionStatus status) {
		mText.postValue(text);
		mStatus.postValue(status);
	}

    /**
     * Clearing either flag posts NORMAL, so setDisabled(false) also drops a SELECTED state and
     * setSelected(false) drops DISABLED.
     */
    public void setDisabled(boolean disabled) {
	    if (disabled) {
		    mStatus.postValue(SizeOptionStatus.DISABLED);
	    } else {
		    mStatus.postValue(SizeOptionStatus.NORMAL);
	    }
    }

    public void setSelected(boolean selected) {
	    if (selected) {
		    mStatus.postValue(SizeOptionStatus.SELECTED);
	    } else {
		    mStatus.postValue(SizeOptionStatus.NORMAL);
	    }
    }

    public LiveData<String> getSizeText() {
        return mText;
    }

    public LiveData<SizeOptionStatus> getStatus() {
        return mStatus;
    }

    public LiveData<Integer> getDrawable() { return mDrawable; }

}
