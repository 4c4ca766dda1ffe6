/*
 * Declares a callback that receives the DalradorMembership of the page chosen in the switcher.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.DalradorMembership;

public interface PageSwitcherPageSelectedListener {
    void onPageSwitcherPageSelected(DalradorMembership membership);
}
