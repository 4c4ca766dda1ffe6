/*
 * Declares a single setter that hands a Group to the implementing object.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.Group;

public interface SetGroupInterface {
    void setGroup(Group group);
}
