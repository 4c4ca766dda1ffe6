/*
 * Declares a click callback that receives the clicked gallery item's CursorMediaContent.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.CursorMediaContent;

public interface MediaGalleryItemClickListener {
    void onItemClicked(CursorMediaContent object);
}
