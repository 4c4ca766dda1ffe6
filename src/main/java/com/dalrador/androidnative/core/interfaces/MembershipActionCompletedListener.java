/*
 * Declares a callback that receives the Membership once its action completes successfully.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.Membership;

public interface MembershipActionCompletedListener {
    void onActionCompletedSuccessfully(Membership completedMemberAction);
}
