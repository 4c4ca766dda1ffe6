package com.dalrador.androidnative.core.interfaces;

/**
 * Interface helper class for executing a method from an activity to perform
 * an action when a drawer list item is clicked and the drawer is closed.
 */
public interface DrawerItemClickedListener {
    /**
     * Runs the drawer item's action once the drawer has closed.
     */
    void onItemClicked();
}
