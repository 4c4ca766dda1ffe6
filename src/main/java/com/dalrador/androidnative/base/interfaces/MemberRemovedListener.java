/*
 * Single-method callback passing the removed Membership on to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.Membership;

public interface MemberRemovedListener {
    void onMemberRemoved(Membership membership);
}
