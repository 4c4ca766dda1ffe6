/*
 * Callback that receives the Membership whose options button was selected.
 */
package com.dalrador.androidnative.streaming.interfaces;

import com.dalrador.androidnative.core.models.Membership;

public interface StreamingMembershipOptionsButtonSelectedCallback {

    void onOptionButtonSelected(Membership membership);
}
