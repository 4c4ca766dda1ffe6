/*
 * Single-method callback that hands a RequestCodes value to its implementer when triggered.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.enums.RequestCodes;

public interface ActivityResultCallbackListener {
    void onItemTriggerForActivityResult(RequestCodes requestCode);
}
