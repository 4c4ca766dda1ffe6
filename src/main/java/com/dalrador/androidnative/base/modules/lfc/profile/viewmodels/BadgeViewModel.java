/*
 * Holds a badge's display values as LiveData streams. setData splits a Badge into image,
 * outline-colour and title streams, and setTitleVisibility maps a flag to a View visibility
 * constant. Values are posted, so observers receive them later on the main thread, and any stream
 * the badge leaves unset keeps its last value.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Badge;

public class BadgeViewModel extends ViewModel {
    private MutableLiveData<Integer> mImageResId = new MutableLiveData<>();
    private MutableLiveData<String> mImage = new MutableLiveData<>();
    private MutableLiveData<Integer> mImageOutlineColorResId = new MutableLiveData<>();
    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<Integer> mTitleVisibility = new MutableLiveData<>();

    /**
     * A non-zero resource id wins over the image string, so each call updates only one of the two
     * image streams. Title and outline colour are posted only when present.
     */
    public void setData(Badge badge) {
        if (badge.imageResId != 0)
            mImageResId.postValue(badge.imageResId);
        else
            mImage.postValue(badge.image);

        if (badge.title != null)
            mTitleText.postValue(badge.title);

        if (badge.outlineColorResId != 0)
            mImageOutlineColorResId.postValue(badge.outlineColorResId);
    }

    public LiveData<Integer> getImageResId() {
        return mImageResId;
    }

    public LiveData<String> getImage() {
        return mImage;
    }

    public LiveData<Integer> getImageOutlineColorResId() {
        return mImageOutlineColorResId;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<Integer> getTitleVisibility() {
        return mTitleVisibility;
    }

    /**
     * Posting GONE rather than INVISIBLE means a hidden title takes no layout space.
     */
    public void setTitleVisibility(boolean showTitle) {
        if (showTitle)
            mTitleVisibility.postValue(View.VISIBLE);
        else
            mTitleVisibility.postValue(View.GONE);
    }
}
