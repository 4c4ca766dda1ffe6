/*
 * Declares a callback that receives the Membership picked from a member search.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.Membership;

public interface MemberSearchSelectedListener {
    void onMemberSelected(Membership member);
}
