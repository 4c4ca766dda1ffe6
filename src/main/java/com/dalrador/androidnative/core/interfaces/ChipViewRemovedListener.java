/*
 * Declares a callback that receives the ChipView that was just removed.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.views.ChipView;

public interface ChipViewRemovedListener {
    void onViewRemoved(ChipView view);
}
