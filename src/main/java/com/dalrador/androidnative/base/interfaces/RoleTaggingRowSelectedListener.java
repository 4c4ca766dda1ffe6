/*
 * Callback pair passing a Role when its row is selected or deselected.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.Role;

public interface RoleTaggingRowSelectedListener {
    void onRowSelected(Role role);
    void onRowDeselected(Role role);
}
