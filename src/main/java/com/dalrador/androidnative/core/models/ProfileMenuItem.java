/*
 * Public fields for one profile menu row: icon, text, icon and card colors, title and subtitle
 * strings.
 */
package com.dalrador.androidnative.core.models;

public class ProfileMenuItem {

    public int mIconResId, mTextColor, mIconColor, mCardViewColor;
    public String mTitleTextViewString, mSubtitleTextViewString;

}
