/*
 * Single-method callback contract that passes an implementer a Group and a MembershipLocation
 * reported as deleted from it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;

public interface HandleMembershipLocationDeleted {

    void handleMembershipLocationDeleted(Group group, MembershipLocation location);

}
