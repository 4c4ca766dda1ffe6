/*
 * Holds the display state of one form text field as LiveData that a view observes: colors as
 * resource ids, visibilities as View constants, error and clickable flags, and the text itself.
 * init fixes the required, indicator, selector and input-type options and sets the
 * required-indicator and right-icon visibilities. setData, validate, setValid and setIsDisabled
 * then switch between the valid, invalid and disabled style sets. The disabled flag is shared
 * state: while it is set, non-blank setData and setValid leave the styles alone, but blank setData
 * on a required field still applies the invalid styles. Every update uses setValue, so calls
 * belong on the main thread.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FormEditTextViewModel extends ViewModel {

    private static final String TAG = FormEditTextViewModel.class.getSimpleName();

    private MutableLiveData<String> mText;
    private MutableLiveData<Integer> mErrorIconVisibility;
    private MutableLiveData<Integer> mSelectorIconVisibility;
    private MutableLiveData<Integer> mDrawerSelectorIconVisibility;
    /**
     * Visibilities of the required indicator beside the field and on the label;
     * updateRequiredVisibility leaves at most one of them visible.
     */
    private MutableLiveData<Integer> mRequiredTextVisibility;
    /**
     * Drawable resource id for the password visibility icon, chosen by updateRightIconVisibility
     * from mInputType.
     */
    private MutableLiveData<Integer> mVisionModeIcon;
    private MutableLiveData<Integer> mVisionModeIconVisibility;
    private MutableLiveData<Boolean> mIsErrorState;
    private MutableLiveData<Integer> mHintTextColor;
    private MutableLiveData<Integer> mTextColor;
    private MutableLiveData<Integer> mSelectorIconColor;
    private MutableLiveData<Integer> mLabelTextColor;
    private MutableLiveData<Integer> mRequiredTextOnLabelVisibility;
    private MutableLiveData<Boolean> mIsClickable;
    private MutableLiveData<Integer> mBackgroundColor;
    private MutableLiveData<Integer> mBackgroundStrokeColor;
    private MutableLiveData<Integer> mBackgroundStrokeWidth;
    private MutableLiveData<Integer> mBackgroundRippleColor;

    /**
     * Options from init: whether a required indicator is shown at all, and whether it sits on the
     * label instead of beside the field.
     */
    private boolean mShowRequiredTextIndicator, mShowRequiredTextIndicatorOnLabel;
    /**
     * When true, applyValidStyles leaves the beside-field indicator as it is instead of hiding it.
     */
    private boolean mAlwaysShowRequiredTextIndicator;
    private boolean mIsRequired;
    /**
     * A selector field shows a right icon, drawer or plain according to mIsDrawerSelector.
     */
    private boolean mIsSelectorField;
    private boolean mIsDrawerSelector;

    private boolean mHasDisabledClickListener;

    /**
     * Read by setData and setValid to decide whether restyling is skipped.
     */
    private AtomicBoolean mIsDisabled;

    /**
     * Raw input type, classified through TextUtils to pick the eye icon.
     */
    private int mInputType;

    public FormEditTextViewModel() {
        mText = new MutableLiveData<>();
        mErrorIconVisibility = new MutableLiveData<>();
        mSelectorIconVisibility = new MutableLiveData<>();
        mDrawerSelectorIconVisibility = new MutableLiveData<>();
        mVisionModeIcon = new MutableLiveData<>();
        mVisionModeIconVisibility = new MutableLiveData<>();
        mIsErrorState = new MutableLiveData<>();
        mHintTextColor = new MutableLiveData<>();
        mTextColor = new MutableLiveData<>();
        mSelectorIconColor = new MutableLiveData<>();
        mRequiredTextVisibility = new MutableLiveData<>();
        mRequiredTextOnLabelVisibility = new MutableLiveData<>();
        mLabelTextColor = new MutableLiveData<>();
        mIsClickable = new MutableLiveData<>();
        mBackgroundColor = new MutableLiveData<>();
        // These defaults match the stroke set by applyValidStyles, so the border is neutral and
        // one unit wide before any style method runs; the ripple color is set only here.
        mBackgroundStrokeColor = new MutableLiveData<>(R.color.neutral_300);
        mBackgroundStrokeWidth = new MutableLiveData<>(1);
        mBackgroundRippleColor = new MutableLiveData<>(R.color.neutral_200);

        mIsDisabled = new AtomicBoolean(false);
    }

    /**
     * Must run before the other methods rely on the flags. It sets only the indicator and
     * right-icon visibilities, so the color, background and error LiveData stay empty until
     * setData, setValid or setIsDisabled.
     */
    public void init(boolean isRequired, boolean showRequiredTextIndicator, boolean showRequiredTextIndicatorOnLabel, boolean alwaysShowRequired, boolean isSelectorField, boolean isDrawerSelector, int inputType) {

        mIsRequired = isRequired;
        mShowRequiredTextIndicator = showRequiredTextIndicator;
        mShowRequiredTextIndicatorOnLabel = showRequiredTextIndicatorOnLabel;
        mAlwaysShowRequiredTextIndicator = alwaysShowRequired;
        mIsSelectorField = isSelectorField;
        mIsDrawerSelector = isDrawerSelector;

        mInputType = inputType;

        updateRequiredVisibility();
        updateRightIconVisibility();
    }

    /**
     * Only a required field can fail: null, empty or whitespace-only text such as "  " counts as
     * missing. On failure the text is replaced with an empty string through setData, which then
     * applies the invalid styles because the field is required.
     */
    public boolean validate() {

        if (mIsRequired && (mText.getValue() == null || mText.getValue().trim().isEmpty())) {
            setData("");
            return false;
        }

        return true;
    }

    /**
     * Null becomes an empty string and surrounding whitespace is dropped, so " abc " comes back as
     * "abc"; the stored LiveData keeps the untrimmed text.
     */
    public String getText() {
        return mText.getValue() != null ? mText.getValue().trim() : "";
    }

    /**
     * Stores the text as given, then picks a style. Blank text on a required field applies the
     * invalid styles even while disabled; non-blank text applies the valid styles only when
     * enabled; blank text on an optional field changes no style.
     */
    public void setData(String data) {
        mText.setValue(data);

        if (data == null || data.trim().isEmpty()) {
            if(mIsRequired) {
                applyInvalidStyles();
            }
        } else {
            if (!mIsDisabled.get()) {
                applyValidStyles();
            }
        }
    }

    /**
     * Lets a caller impose its own validity result; ignored entirely while the field is disabled.
     */
    public void setValid(boolean isValid) {
        if (!mIsDisabled.get()) {
            if (isValid) {
                applyValidStyles();
            } else {
                applyInvalidStyles();
            }
        }
    }

    /**
     * Re-runs the right-icon logic so the eye icon follows the new type at once.
     */
    public void setInputType(int inputType) {
        mInputType = inputType;
        updateRightIconVisibility();
    }

    /**
     * Called for non-blank text, for setValid(true) and on re-enabling. The label indicator
     * LiveData is not touched here, so one shown by applyInvalidStyles stays visible.
     */
    private void applyValidStyles() {
        mBackgroundColor.setValue(R.color.white);
        mBackgroundStrokeWidth.setValue(1);
        mBackgroundStrokeColor.setValue(R.color.neutral_300);
        mErrorIconVisibility.setValue(View.GONE);

        //some edit texts always show a required text indicator. in that case we do not want to hide them
        if(!mAlwaysShowRequiredTextIndicator) {
            mRequiredTextVisibility.setValue(View.GONE);
        }

        mHintTextColor.setValue(R.color.default_hint_text);
        mSelectorIconColor.setValue(R.color.neutral_800);

        mIsErrorState.setValue(false);

        mLabelTextColor.setValue(R.color.neutral_900);

        mTextColor.setValue(R.color.neutral_900);

        updateRightIconVisibility();
    }

    /**
     * Colors text, hint, label, selector icon and stroke with the error color and raises the error
     * flag. The background color and error icon are left as they were.
     */
    private void applyInvalidStyles() {
        if (mShowRequiredTextIndicator) {
            if(mShowRequiredTextIndicatorOnLabel) {
                mRequiredTextOnLabelVisibility.setValue(View.VISIBLE);
            } else {
                mRequiredTextVisibility.setValue(View.VISIBLE);
            }
        }
        mBackgroundStrokeWidth.setValue(1);
        mBackgroundStrokeColor.setValue(R.color.error_500);

        mHintTextColor.setValue(R.color.error_500);

        mTextColor.setValue(R.color.error_500);

        mSelectorIconColor.setValue(R.color.error_500);

        mIsErrorState.setValue(true);

        mLabelTextColor.setValue(R.color.error_500);

        updateRightIconVisibility();
    }

    /**
     * A selector field shows exactly one of the drawer or plain selector icons; any other field
     * shows neither. Independently, a password type shows the eye icon, a visible-password type
     * shows the struck-through eye, and any other type hides it.
     */
    private void updateRightIconVisibility() {
        if (mIsSelectorField) {
            if (mIsDrawerSelector) {
                mDrawerSelectorIconVisibility.setValue(View.VISIBLE);
                mSelectorIconVisibility.setValue(View.GONE);
            } else {
                mSelectorIconVisibility.setValue(View.VISIBLE);
                mDrawerSelectorIconVisibility.setValue(View.GONE);
            }
        } else {
            mSelectorIconVisibility.setValue(View.GONE);
            mDrawerSelectorIconVisibility.setValue(View.GONE);
        }

        if (TextUtils.isPasswordInputType(mInputType)) {
            mVisionModeIcon.setValue(R.drawable.eye_o_24dp);
            mVisionModeIconVisibility.setValue(View.VISIBLE);
        } else if (TextUtils.isVisiblePasswordInputType(mInputType)) {
            mVisionModeIcon.setValue(R.drawable.eye_strikethrough_o_24dp);
            mVisionModeIconVisibility.setValue(View.VISIBLE);
        } else {
            mVisionModeIconVisibility.setValue(View.GONE);
        }
    }

    private void applyEnabledStyles() {
        mIsClickable.setValue(true);
    }

    /**
     * Greys the field, clears the error flag, makes it unclickable and hides the required
     * indicator in its configured place. The selector icons follow the same rule as
     * updateRightIconVisibility, but the eye icon is left unchanged.
     */
    private void applyDisabledStyles() {
        DLog.d(TAG, "applyDisabledStyles: ");

        if (mShowRequiredTextIndicator) {
            if(mShowRequiredTextIndicatorOnLabel) {
                mRequiredTextOnLabelVisibility.setValue(View.GONE);
            } else {
                mRequiredTextVisibility.setValue(View.GONE);
            }

        }
        mBackgroundColor.setValue(R.color.neutral_100);
        mBackgroundStrokeWidth.setValue(1);
        mBackgroundStrokeColor.setValue(R.color.neutral_300);

        mTextColor.setValue(R.color.neutral_300);
        mHintTextColor.setValue(R.color.neutral_200);

        mSelectorIconColor.setValue(R.color.neutral_200);

        mLabelTextColor.setValue(R.color.neutral_900);

        mIsErrorState.setValue(false);

        mIsClickable.setValue(false);

        if (mIsSelectorField) {
            if (mIsDrawerSelector) {
                mDrawerSelectorIconVisibility.setValue(View.VISIBLE);
                mSelectorIconVisibility.setValue(View.GONE);
            } else {
                mSelectorIconVisibility.setValue(View.VISIBLE);
                mDrawerSelectorIconVisibility.setValue(View.GONE);
            }
            mErrorIconVisibility.setValue(View.GONE);
        } else {
            mErrorIconVisibility.setValue(View.GONE);
            mSelectorIconVisibility.setValue(View.GONE);
            mDrawerSelectorIconVisibility.setValue(View.GONE);
        }
    }

    /**
     * Depends only on the required and show-indicator flags, not on the text, so a required field
     * shows its indicator from init onward. Exactly one of the two indicator LiveData is visible,
     * or neither.
     */
    private void updateRequiredVisibility() {
        if (mIsRequired && mShowRequiredTextIndicator) {
            if (mShowRequiredTextIndicatorOnLabel) {
                mRequiredTextOnLabelVisibility.setValue(View.VISIBLE);
                mRequiredTextVisibility.setValue(View.GONE);
            } else {
                mRequiredTextVisibility.setValue(View.VISIBLE);
                mRequiredTextOnLabelVisibility.setValue(View.GONE);
            }
        } else {
            mRequiredTextVisibility.setValue(View.GONE);
            mRequiredTextOnLabelVisibility.setValue(View.GONE);
        }
    }

    public LiveData<Integer> getErrorIconVisibility() {
        return mErrorIconVisibility;
    }

    public LiveData<Integer> getSelectorIconVisibility() {
        return mSelectorIconVisibility;
    }

    public LiveData<Integer> getDrawerSelectorIconVisibility() {
        return mDrawerSelectorIconVisibility;
    }

    public LiveData<Integer> getVisionModeIcon() {
        return mVisionModeIcon;
    }

    public LiveData<Integer> getVisionModeIconVisibility() {
        return mVisionModeIconVisibility;
    }

    public LiveData<Boolean> getIsErrorState() {
        return mIsErrorState;
    }

    public LiveData<Integer> getHintTextColor() {
        return mHintTextColor;
    }

    public LiveData<Integer> getTextColor() {
        return mTextColor;
    }

    public LiveData<Integer> getSelectorIconColor() {
        return mSelectorIconColor;
    }

    public LiveData<Integer> getRequiredTextVisibility() {
        return mRequiredTextVisibility;
    }

    public LiveData<Integer> getLabelTextColor() {
        return mLabelTextColor;
    }

    public LiveData<Integer> getRequiredTextOnLabelVisibility() {
        return mRequiredTextOnLabelVisibility;
    }

    public LiveData<Integer> getBackgroundColor() {
        return mBackgroundColor;
    }

    public LiveData<Integer> getBackgroundStrokeColor() {
        return mBackgroundStrokeColor;
    }

    public LiveData<Integer> getBackgroundStrokeWidth() {
        return mBackgroundStrokeWidth;
    }

    public LiveData<Boolean> getIsClickable() {
        return mIsClickable;
    }

    /**
     * Sets clickability directly, without consulting the disabled flag.
     */
    public void setIsClickable(boolean isClickable) {
        mIsClickable.setValue(isClickable);
    }

    /**
     * The flag is stored before restyling so later setData and setValid calls see it. Re-enabling
     * applies the valid styles even when the text is blank; a required field only shows the error
     * colors again on the next blank setData, validate or setValid(false).
     */
    public void setIsDisabled(boolean isDisabled) {
        mIsDisabled.set(isDisabled);
        DLog.d(TAG, "setIsDisabled: isDisabled: " + isDisabled);

        if (isDisabled) {
            applyDisabledStyles();
        } else {
            applyEnabledStyles();
            applyValidStyles();
        }
    }

    public boolean isDisabled() {
        return mIsDisabled.get();
    }

    public void setHasDisabledClickListener(boolean hasClickListener) {
        mHasDisabledClickListener = hasClickListener;
    }

    /**
     * Turning required on also forces the indicator option on. Turning it off leaves that option
     * set, but updateRequiredVisibility needs both flags, so it hides both indicators. The valid
     * and invalid styles are not reapplied here.
     */
    public void setRequired(boolean isRequired) {
        mIsRequired = isRequired;
        if(mIsRequired) {
            mShowRequiredTextIndicator = true;
        }
        updateRequiredVisibility();
    }
}
