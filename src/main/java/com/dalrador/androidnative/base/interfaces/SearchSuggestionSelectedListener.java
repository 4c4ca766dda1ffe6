/*
 * Single-method callback passing the selected suggestion on as a String.
 */
package com.dalrador.androidnative.base.interfaces;

public interface SearchSuggestionSelectedListener {
    void onSearchSuggestionSelected(String suggestion);
}
