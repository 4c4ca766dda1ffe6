/*
 * Holds one notification setting's display state and toggle values as LiveData, under a
 * caller-supplied key. setData fills the header or title, the push and email toggles and their
 * visibilities from a NotificationSetting; the toggles can then change through setPushToggleState
 * and setEmailToggleState, and getNotificationSetting writes their current values back into that
 * same object and returns it. It is a plain class, not a lifecycle ViewModel, and every update
 * uses setValue, so calls belong on the main thread. The container visibilities are set only from
 * outside, through their setters.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.NotificationSetting;

public class NotificationSettingToggleViewModel {
    private NotificationSetting mNotificationSetting;
    private String mKey;
    private MutableLiveData<String> mHeaderText;
    private MutableLiveData<String> mSubHeaderText;
    private MutableLiveData<Integer> mHeaderVisibility;
    private MutableLiveData<String> mTitleText;
    private MutableLiveData<Integer> mTitleVisibility;
    private MutableLiveData<Boolean> mPushToggleState;
    private MutableLiveData<Integer> mPushToggleContainerVisibility;
    private MutableLiveData<Integer> mPushToggleVisibility;
    private MutableLiveData<Boolean> mEmailToggleState;
    private MutableLiveData<Integer> mEmailToggleContainerVisibility;
    private MutableLiveData<Integer> mEmailToggleVisibility;
    private MutableLiveData<Integer> mViewVisibility;

    public NotificationSettingToggleViewModel() {
        mHeaderText = new MutableLiveData<>();
        mSubHeaderText = new MutableLiveData<>();
        mHeaderVisibility = new MutableLiveData<>();
        mTitleText = new MutableLiveData<>();
        mTitleVisibility = new MutableLiveData<>();
        mPushToggleState = new MutableLiveData<>();
        mPushToggleVisibility = new MutableLiveData<>();
        mPushToggleContainerVisibility = new MutableLiveData<>();
        mEmailToggleState = new MutableLiveData<>();
        mEmailToggleVisibility = new MutableLiveData<>();
        mEmailToggleContainerVisibility = new MutableLiveData<>();
        mViewVisibility = new MutableLiveData<>();
    }

    /**
     * Must run before getNotificationSetting, which writes into the object stored here; the
     * setting must not be null, since its fields are read directly.
     */
    public void setData(String key, NotificationSetting notificationSetting) {
        mKey = key;
        mNotificationSetting = notificationSetting;

        // The label feeds both title and sub header: with a header present the header block shows
        // and the title hides, otherwise the title shows alone.
        mTitleText.setValue(notificationSetting.label);

        mHeaderText.setValue(notificationSetting.header);
        mSubHeaderText.setValue(notificationSetting.label);
        if(notificationSetting.header != null) {
            mHeaderVisibility.setValue(View.VISIBLE);
            mTitleVisibility.setValue(View.GONE);
        } else {
            mHeaderVisibility.setValue(View.GONE);
            mTitleVisibility.setValue(View.VISIBLE);
        }

        // The whole view is hidden only when neither toggle is available
        boolean isHidden = false;

        if(notificationSetting.push != null) {
            mPushToggleState.setValue(notificationSetting.push);
            mPushToggleVisibility.setValue(View.VISIBLE);
        } else {
            // INVISIBLE keeps the toggle's space in the layout, unlike GONE; the toggle state is
            // not posted, so it keeps whatever value it had.
            mPushToggleVisibility.setValue(View.INVISIBLE);
            isHidden = true;
        }

        // Example: push null and email false gives push INVISIBLE, email VISIBLE and the flag
        // cleared, so the view visibility is not set.
        if(notificationSetting.email != null) {
            mEmailToggleState.setValue(notificationSetting.email);
            mEmailToggleVisibility.setValue(View.VISIBLE);
            isHidden = false;
        } else {
            mEmailToggleVisibility.setValue(View.INVISIBLE);
        }

        // Only the hidden case is posted; a visible outcome leaves the view visibility as it was.
        if(isHidden) {
            mViewVisibility.setValue(View.GONE);
        }
    }

    public LiveData<Boolean> getPushToggleState() {
        return mPushToggleState;
    }

    public void setPushToggleState(boolean value) {
        mPushToggleState.setValue(value);
    }

    public LiveData<Integer> getPushToggleContainerVisibility() {
        return mPushToggleContainerVisibility;
    }

    public void setPushToggleContainerVisibility(Integer value) {
        mPushToggleContainerVisibility.setValue(value);
    }

    public LiveData<Integer> getPushToggleVisibility() {
        return mPushToggleVisibility;
    }

    public LiveData<Boolean> getEmailToggleState() {
        return mEmailToggleState;
    }

    public void setEmailToggleState(boolean value) {
        mEmailToggleState.setValue(value);
    }

    public LiveData<Integer> getEmailToggleContainerVisibility() {
        return mEmailToggleContainerVisibility;
    }

    public void setEmailToggleContainerVisibility(Integer value) {
        mEmailToggleContainerVisibility.setValue(value);
    }

    public LiveData<Integer> getEmailToggleVisibility() {
        return mEmailToggleVisibility;
    }

    public LiveData<String> getHeaderText() {
        return mHeaderText;
    }

    public LiveData<String> getSubHeaderText() {
        return mSubHeaderText;
    }

    public LiveData<Integer> getHeaderVisibility() {
        return mHeaderVisibility;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<Integer> getTitleVisibility() {
        return mTitleVisibility;
    }

    public String getKey() {
        return mKey;
    }

    public LiveData<Integer> getViewVisibility() {
        return mViewVisibility;
    }

    /**
     * Mutates and returns the object passed to setData. A toggle whose state was never set reads
     * back as null, so a setting that arrived without push stays without push unless
     * setPushToggleState was called.
     */
    public NotificationSetting getNotificationSetting() {
        mNotificationSetting.push = mPushToggleState != null ? mPushToggleState.getValue() : null;
        mNotificationSetting.email = mEmailToggleState != null ? mEmailToggleState.getValue() : null;

        return mNotificationSetting;
    }
}
