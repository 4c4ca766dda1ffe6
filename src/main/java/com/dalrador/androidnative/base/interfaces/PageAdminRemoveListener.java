/*
 * Single-method callback passing the int member id that should be removed.
 */
package com.dalrador.androidnative.base.interfaces;

public interface PageAdminRemoveListener {
    void onRemove(int memberId);
}
