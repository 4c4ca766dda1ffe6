package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.SelectorItem;

/**
 * Callback for a row of selectable items.
 */
public interface SimpleSelectorRowCallbackListener {
    /**
     * Method that is executed when an item
     * in the selector row is selected.
     * @param item an {@link SelectorItem}
     *                 containing the selected item.
     */
    void onItemSelected(SelectorItem item);
}
