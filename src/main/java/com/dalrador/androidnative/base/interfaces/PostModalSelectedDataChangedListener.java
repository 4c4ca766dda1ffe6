/*
 * Callback with three no-argument methods, for all data removed, data added and data removed.
 */
package com.dalrador.androidnative.base.interfaces;

public interface PostModalSelectedDataChangedListener {
    void allDataRemoved();
    void dataAdded();
    void dataRemoved();
}
