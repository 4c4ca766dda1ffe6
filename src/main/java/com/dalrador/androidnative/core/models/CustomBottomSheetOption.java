package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;

/**
 * Stores the information for a single custom bottom sheet option.
 */
public class CustomBottomSheetOption {

    /** The title of the option.
     *
     * Default: ""*/
    public String mTitle = "";

    /** Drawable resource id of the option's icon, {@code -1} when there is none.
     *
     * Default: -1*/
    public int mIconResId = -1;

    /** Color of the option's text. */
    public int mTextColor;

    /** Color of the option's text when it is selected. */
    public int mSelectedTextColor;

    /** Is true if the item is going to be disabled.
     *
     * Default: false*/
    public boolean mIsDisabled = false;

    /** Tint color of the option's icon. */
    public int mIconTintColor;

    /** Is true when the option is shown as selected.
     *
     * Default: false*/
    public boolean mIsSelected = false;

    /** Whether the item's icon is shown when it is selected.
     *
     * Default: true*/
    public boolean mShowIconOnSelected = true;

    /** Whether the text appears highlighted when the option is selected.
     *
     * Default: false*/
    public boolean mShowTextHighlightOnSelected = false;

    /** Is set to true when the option is used purely as a section header.
     *
     * Default: false*/
    public boolean isSectionHeader = false;

    /** Is set to true when the option is a member of a section.
     *
     * Default: false*/
    public boolean isSectionMember = false;

    /**
     * Filter tied to this option, used when the sheet chooses feed filters.
     */
    public Filter mFilter;

    /** The callback that runs when the option is selected. */
    public CustomBottomSheetOptionsSelectedListener mOnSelectedListener;

    /**
     * Leaves every field at its default; set values with the chained setters.
     */
    public CustomBottomSheetOption() { }

    public CustomBottomSheetOption(String title, int icon_resource_id, CustomBottomSheetOptionsSelectedListener on_option_selected_listener) {
        this.mTitle = title;
        this.mIconResId = icon_resource_id;
        this.mOnSelectedListener = on_option_selected_listener;
    }

    /**
     * Despite the parameter names, the tint and text colors are stored as given, with no lookup.
     */
    public CustomBottomSheetOption(String title, int icon_resource_id, CustomBottomSheetOptionsSelectedListener on_option_selected_listener, boolean is_disabled, int icon_tint_color_resource_id, int text_color_resource_id) {
        this.mTitle = title;
        this.mIconResId = icon_resource_id;
        this.mOnSelectedListener = on_option_selected_listener;
        this.mIsDisabled = is_disabled;
        this.mIconTintColor = icon_tint_color_resource_id;
        this.mTextColor = text_color_resource_id;
    }

    /**
     * Leaves the icon at -1, meaning no icon.
     */
    public CustomBottomSheetOption(String title, CustomBottomSheetOptionsSelectedListener on_option_selected_listener) {
        this.mTitle = title;
        this.mOnSelectedListener = on_option_selected_listener;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public CustomBottomSheetOption setIsSectionHeader(boolean is_section_header) {
        this.isSectionHeader = is_section_header;
        return this;
    }

    public CustomBottomSheetOption setTitle(String title){
        this.mTitle = title;
        return this;
    }

    /**
     * A null argument throws when unboxed into the int field; the same holds for the other Integer
     * setters.
     */
    public CustomBottomSheetOption setIcon(Integer icon_resource_id){
        this.mIconResId = icon_resource_id;
        return this;
    }

    public CustomBottomSheetOption setIconTintColor(Integer icon_tint_color_resource_id){
        this.mIconTintColor = icon_tint_color_resource_id;
        return this;
    }

    public CustomBottomSheetOption setTextColor(Integer text_color_resource_id){
        this.mTextColor = text_color_resource_id;
        return this;
    }

    public CustomBottomSheetOption setSelectedTextColor(Integer selected_text_color_resource_id){
        this.mSelectedTextColor = selected_text_color_resource_id;
        return this;
    }

    public CustomBottomSheetOption setSelectedListener(CustomBottomSheetOptionsSelectedListener selected_listener){
        this.mOnSelectedListener = selected_listener;
        return this;
    }

    public CustomBottomSheetOption setDisabled(boolean is_disabled){
        this.mIsDisabled = is_disabled;
        return this;
    }

    public CustomBottomSheetOption setSelected(boolean is_selected){
        this.mIsSelected = is_selected;
        return this;
    }

    public CustomBottomSheetOption setShowIconOnSelected(boolean show_icon_on_selected){
        this.mShowIconOnSelected = show_icon_on_selected;
        return this;
    }

    public CustomBottomSheetOption setShowTextHighlightOnSelected(boolean show_highlight_on_selected){
        this.mShowTextHighlightOnSelected = show_highlight_on_selected;
        return this;
    }
}
