/*
 * Single-method callback contract that passes the updated Group and the Membership that was added
 * to it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;

public interface HandleGroupUserAdded {
    void handleGroupUserAdded(Group updatedGroup, Membership membership);
}
