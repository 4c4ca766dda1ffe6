/*
 * Turns one CustomBottomSheetOption into observable display state for a bottom-sheet row: title,
 * icon and its visibility, text color and style, icon tint and the visibility of a selected
 * marker. setCustomBottomSheetOption copies the option's fields through the setters, which
 * recompute text formatting and icon color from the disabled, selected and dark-theme flags. It
 * must be called before setIsSelected, setIsDarkTheme, setDisabled or handleClickEvent, because
 * they read the option and would otherwise hit null. A click forwards the separately set data
 * object to the option's listener and dismisses the owning fragment.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.graphics.Typeface;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ThemeUtil;

public class CustomBottomSheetOptionViewModel extends ViewModel {
    private MutableLiveData<String> mTitle = new MutableLiveData<>();
    private MutableLiveData<Integer> mIcon = new MutableLiveData<>();
    private MutableLiveData<Integer> mTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mTextStyle = new MutableLiveData<>();
    private MutableLiveData<Integer> mIconColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mIconVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mSelectedIconVisibility = new MutableLiveData<>();
    /**
     * Source of the highlight rules and custom colors; read again on every recompute.
     */
    private CustomBottomSheetOption mCustomBottomSheetOption;
    /**
     * Passed unchanged to the option's selection listener on click.
     */
    private Object mData;
    private boolean mIsDisabled;
    private boolean mIsSelected;
    private boolean mIsDarkTheme;
    private boolean mIsSectionHeader;
    private CustomBottomSheetFragment mBottomSheetFragment;

    public void handleClickEvent() {
        // Reads the disabled flag from the option itself rather than mIsDisabled, so a later
        // setDisabled call does not change whether the row responds; section headers never
        // respond.
        if (!mCustomBottomSheetOption.mIsDisabled && !mIsSectionHeader) {
            if (mCustomBottomSheetOption.mOnSelectedListener != null) {
                mCustomBottomSheetOption.mOnSelectedListener.onOptionSelected(mData);
            }

            if (mBottomSheetFragment != null) {
                mBottomSheetFragment.dismiss();
            }
        }
    }

    public void setCustomBottomSheetOption(CustomBottomSheetOption option) {
        mCustomBottomSheetOption = option;
        setTitle(mCustomBottomSheetOption.mTitle);
        setIcon(mCustomBottomSheetOption.mIconResId);
        setDisabled(mCustomBottomSheetOption.mIsDisabled);
        setIsSelected(mCustomBottomSheetOption.mIsSelected);
        setIsSectionHeader(mCustomBottomSheetOption.isSectionHeader);

        // Runs last, so text style and color reflect the complete set of flags assigned above.
        updateTextFormatting();
    }

    public void setData(Object data) {
        mData = data;
    }

    public LiveData<String> getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle.setValue(title);
    }

    public LiveData<Integer> getIcon() {
        return mIcon;
    }

    public void setIcon(Integer iconResId) {
        // A zero or negative id hides the icon and leaves mIcon at its previous value; a null id
        // fails when it is unboxed.
        if (iconResId > 0) {
            mIcon.setValue(iconResId);
            mIconVisibility.setValue(View.VISIBLE);
        } else {
            mIconVisibility.setValue(View.GONE);
        }
    }

    /**
     * Only switches to dark; nothing in this class resets it. It recomputes both text and icon
     * colors using the dark defaults.
     */
    public void setIsDarkTheme() {
        mIsDarkTheme = true;

        updateTextFormatting();
        updateIconColor();
    }

    public LiveData<Integer> getTextColor() {
        return mTextColor;
    }

    public LiveData<Integer> getTextStyle() {
        return mTextStyle;
    }

    public LiveData<Integer> getIconColor() {
        return mIconColor;
    }

    public LiveData<Integer> getIconVisibility() {
        return mIconVisibility;
    }

    public LiveData<Integer> getSelectedIconVisibility() {
        return mSelectedIconVisibility;
    }

    public boolean isDisabled() {
        return mIsDisabled;
    }

    public void setDisabled(boolean isDisabled) {
        mIsDisabled = isDisabled;

        updateTextFormatting();
        updateIconColor();
    }

    public void setIsSectionHeader(boolean isSectionHeader) {
        mIsSectionHeader = isSectionHeader;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;

        updateTextFormatting();

        // The selected marker shows only when the row is selected and the option asks for an icon
        // on selection.
        if (mIsSelected && mCustomBottomSheetOption.mShowIconOnSelected) {
            mSelectedIconVisibility.setValue(View.VISIBLE);
        } else {
            mSelectedIconVisibility.setValue(View.GONE);
        }
    }

    /**
     * Also logs the whole option as JSON through the shared Gson instance on each call.
     */
    private void updateTextFormatting() {
        DLog.i("Option: " + Dalrador.mGson.toJson(mCustomBottomSheetOption));

        if (mIsSelected && mCustomBottomSheetOption.mShowTextHighlightOnSelected) {
            mTextStyle.setValue(Typeface.BOLD);
        } else {
            mTextStyle.setValue(Typeface.NORMAL);
        }

        // Text color precedence: disabled grey, then the selected highlight color, then the
        // option's own color when positive, then the theme default. For example, a selected row
        // with highlighting on and mTextColor 0 gets mSelectedTextColor.
        if (mIsDisabled) {
            mTextColor.setValue(R.color.neutral_500);
        } else if (mIsSelected && mCustomBottomSheetOption.mShowTextHighlightOnSelected) {
            mTextColor.setValue(mCustomBottomSheetOption.mSelectedTextColor);
        } else if (mCustomBottomSheetOption.mTextColor > 0) {
            mTextColor.setValue(mCustomBottomSheetOption.mTextColor);
        } else if (mIsDarkTheme) {
            mTextColor.setValue(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME);
        } else {
            mTextColor.setValue(ThemeUtil.PRIMARY_TEXT_COLOR_LIGHT_THEME);
        }
    }

    private void updateIconColor() {
        // Same precedence as the text color minus the selection step: disabled grey, then a
        // positive tint, then the theme default.
        if (mIsDisabled) {
            mIconColor.setValue(R.color.neutral_500);
        } else if (mCustomBottomSheetOption.mIconTintColor > 0) {
            mIconColor.setValue(mCustomBottomSheetOption.mIconTintColor);
        } else if (mIsDarkTheme) {
            mIconColor.setValue(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME);
        } else {
            mIconColor.setValue(ThemeUtil.PRIMARY_TEXT_COLOR_LIGHT_THEME);
        }
    }

    /**
     * Dismissed after a click is handled; when null the sheet stays open.
     */
    public void setBottomSheetFragment(CustomBottomSheetFragment customBottomSheetFragment) {
        mBottomSheetFragment = customBottomSheetFragment;
    }
}
