/*
 * Single-method callback passing the int id of the selected choice.
 */
package com.dalrador.androidnative.base.interfaces;

public interface RadioGroupListener {
    void onChoiceSelected(int choiceId);
}
