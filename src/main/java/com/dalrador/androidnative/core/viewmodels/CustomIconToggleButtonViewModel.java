/*
 * Holds the on/off state and the two icon and color pairs of a toggle button, and reports changes
 * to a callback listener. toggle flips the state ahead of time and marks a request as in flight,
 * which blocks further toggles until finishRequest is called; a failed request flips the state
 * back. init must run first, since toggle does nothing while the state is still null. Every value
 * is set with postValue, so observers receive it asynchronously on the main thread.
 */
package com.dalrador.androidnative.core.viewmodels;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.views.CustomIconToggleButtonView;

public class CustomIconToggleButtonViewModel {
    private MutableLiveData<Boolean> mIsToggled = new MutableLiveData<>();
    private MutableLiveData<Integer> mInitialIcon = new MutableLiveData<>();
    private MutableLiveData<Integer> mInitialIconColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mToggledIcon = new MutableLiveData<>();
    private MutableLiveData<Integer> mToggledIconColor = new MutableLiveData<>();
    private CustomIconToggleButtonView.CustomIconToggleButtonCallbackListener mToggleListener;
    private boolean mCanUntoggle;
    private boolean mRequestInFlight;

    public void init() {
        mCanUntoggle = true;
        mRequestInFlight = false;

        mIsToggled.postValue(false);
    }

    public void toggle() {
        // Ignored when there is no listener, while a request is pending, or before init has given
        // the state a value.
        if (mToggleListener != null && !mRequestInFlight && mIsToggled.getValue() != null) {
            mRequestInFlight = true;

            // When untoggling is not allowed, a button that is already on takes the else branch,
            // is set on again and reports true.
            if (mIsToggled.getValue() && mCanUntoggle) {
                setToggled(false);

                mToggleListener.onToggle(false);
            } else {
                setToggled(true);

                mToggleListener.onToggle(true);
            }
        }
    }

    public void setToggled(boolean isToggled) {
        // Because postValue is asynchronous, getValue may still return the old state until the
        // main thread dispatches the new one.
        mIsToggled.postValue(isToggled);
    }

    public void setCanUntoggle(boolean canUntoggle) {
        mCanUntoggle = canUntoggle;
    }

    public void setOnToggleListener(CustomIconToggleButtonView.CustomIconToggleButtonCallbackListener listener) {
        mToggleListener = listener;
    }

    /**
     * On failure the state is inverted from its current value, e.g. the true set by toggle becomes
     * false; the in-flight flag is cleared either way.
     */
    public void finishRequest(boolean isSuccessful) {
        if (!isSuccessful && mIsToggled.getValue() != null) {
            setToggled(!mIsToggled.getValue());
        }

        mRequestInFlight = false;
    }

    public LiveData<Boolean> getIsToggled() {
        return mIsToggled;
    }

    public LiveData<Integer> getInitialIcon() {
        return mInitialIcon;
    }

    public void setInitialIcon(@DrawableRes int icon) {
        mInitialIcon.postValue(icon);
    }

    public LiveData<Integer> getInitialIconColor() {
        return mInitialIconColor;
    }

    public void setInitialIconColor(@ColorRes int color) {
        mInitialIconColor.postValue(color);
    }

    public LiveData<Integer> getToggledIcon() {
        return mToggledIcon;
    }

    public void setToggledIcon(@DrawableRes int icon) {
        mToggledIcon.postValue(icon);
    }

    public LiveData<Integer> getToggledIconColor() {
        return mToggledIconColor;
    }

    public void setToggledIconColor(@ColorRes int color) {
        mToggledIconColor.postValue(color);
    }
}
