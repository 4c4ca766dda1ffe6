/*
 * Drives one menu card. setData copies a ProfileMenuItem's title, subtitle, colour values and icon
 * resource into LiveData the card view observes, and setSubtitleText can later replace just the
 * subtitle.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;
import com.dalrador.androidnative.core.models.ProfileMenuItem;

public class ProfileMenuCardViewViewModel extends ViewModel {

    private ProfileRepository mRepo;

    private MutableLiveData<String> mTitleTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mSubtitleTextViewString = new MutableLiveData<>();

    private MutableLiveData<Integer> mCardViewColor = new MutableLiveData<>();

    private MutableLiveData<Integer> mTextColor = new MutableLiveData<>();

    private MutableLiveData<Integer> mIconColor = new MutableLiveData<>();

    private MutableLiveData<Integer> mIconResId = new MutableLiveData<>();

    /**
     * Keeps the first non-null repository; later calls with any value are ignored.
     */
    public void init(ProfileRepository repo) {
        if (this.mRepo != null)
            return;
        else
            this.mRepo = repo;

    }

    public LiveData<String> getTitleTextViewString() {
        return this.mTitleTextViewString;
    }

    public LiveData<String> getSubtitleTextViewString() {
        return this.mSubtitleTextViewString;
    }

    public LiveData<Integer> getCardViewColor() { return this.mCardViewColor; }

    public LiveData<Integer> getTextColor() { return this.mTextColor; }

    public LiveData<Integer> getIconColor() { return this.mIconColor; }

    public LiveData<Integer> getIconResId() {
        return mIconResId;
    }

    /**
     * Uses setValue, so it must run on the main thread, and observers see the values at once; data
     * must be non-null. A null title or subtitle keeps the previous value, so a subtitle set by
     * setSubtitleText survives a later item that has none. The colour and icon fields are
     * overwritten on every call.
     */
    public void setData(ProfileMenuItem data) {
        if (data.mTitleTextViewString != null)
            mTitleTextViewString.setValue(data.mTitleTextViewString);

        if (data.mSubtitleTextViewString != null)
            mSubtitleTextViewString.setValue(data.mSubtitleTextViewString);

        mCardViewColor.setValue(data.mCardViewColor);
        mIconResId.setValue(data.mIconResId);
        mIconColor.setValue(data.mIconColor);
        mTextColor.setValue(data.mTextColor);

    }

    /**
     * Posts rather than sets, so any thread may call it; the subtitle reaches observers on a later
     * main-thread pass, and a null argument throws at toString.
     */
    public void setSubtitleText(CharSequence title) {
        mSubtitleTextViewString.postValue(title.toString());
    }

}
