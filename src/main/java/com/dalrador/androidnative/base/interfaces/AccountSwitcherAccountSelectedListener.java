/*
 * Single-method callback that passes the selected DalradorMembership to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.DalradorMembership;

public interface AccountSwitcherAccountSelectedListener {
    void onAccountSelected(DalradorMembership dalradorMembership);
}
