/*
 * Single-method callback contract that passes the updated Group and the Membership that was
 * removed from it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;

public interface HandleGroupUserDeleted {
    void handleGroupUserDeleted(Group updatedGroup, Membership membership);
}
