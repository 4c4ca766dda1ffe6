/*
 * Single-method callback contract that passes an implementer a Group and a MembershipLocation
 * reported as created in it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;

public interface HandleMembershipLocationCreated {

    void handleMembershipLocationCreated(Group group, MembershipLocation location);

}
