/*
 * Single-method callback delivering the selected PollChoice to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.PollChoice;

public interface OnPollChoiceSelectedListener {
    void onSelected(PollChoice pollChoice);
}
