/*
 * Callback pair reporting a row's int position when it is selected or deselected.
 */
package com.dalrador.androidnative.base.interfaces;

public interface GroupInviteRowSelectedListener {
    void onRowSelected(int position);
    void onRowDeselected(int position);
}
