/*
 * Single-method callback contract that passes an implementer a Group and an Announcement reported
 * as edited.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

public interface HandleAnnouncementEdited {
    void handleAnnouncementEdited(Group group, Announcement announcement);
}
