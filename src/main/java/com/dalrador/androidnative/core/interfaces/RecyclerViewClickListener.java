/*
 * Declares a click callback that receives the selected item as an untyped Object.
 */
package com.dalrador.androidnative.core.interfaces;

public interface RecyclerViewClickListener {
    void onItemSelected(Object content);
}
