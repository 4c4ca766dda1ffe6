package com.dalrador.androidnative.base.models;

/**
 * One currency the member can show store prices in: its code, name and symbol, and whether it is
 * the community's default and the member's current choice.
 */
public class CurrencySelection {

    public String currencyCode;

    public String displayName;

    public String currencySymbol;

    public boolean isDefault = false;

    public boolean isSelected = false;

    public CurrencySelection(String currencyCode, String displayName, String currencySymbol) {
        this.currencyCode = currencyCode;
        this.displayName = displayName;
        this.currencySymbol = currencySymbol;
    }
}
