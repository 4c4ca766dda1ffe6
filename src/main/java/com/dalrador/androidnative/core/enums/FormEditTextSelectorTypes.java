/*
 * Selector kinds that a form text field can open: country, month or year.
 */
package com.dalrador.androidnative.core.enums;

public enum FormEditTextSelectorTypes {
    COUNTRY,
    MONTH,
    YEAR
}
