/*
 * Declares a callback that receives the Filter the user selected.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.Filter;

public interface FilterSelectedListener {
    void onFilterSelected(Filter filter);
}
