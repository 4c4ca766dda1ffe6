/*
 * Single-method callback delivering a selected GroupCategory to whoever implements it.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.GroupCategory;

public interface CategorySelectedListener {
    void onCategorySelected(GroupCategory category);
}
