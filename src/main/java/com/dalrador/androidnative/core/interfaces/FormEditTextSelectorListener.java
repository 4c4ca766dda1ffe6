/*
 * Declares a callback that receives the FormEditTextSelectorTypes value of the clicked selector.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;

public interface FormEditTextSelectorListener {
    void onSelectorClicked(FormEditTextSelectorTypes type);
}
