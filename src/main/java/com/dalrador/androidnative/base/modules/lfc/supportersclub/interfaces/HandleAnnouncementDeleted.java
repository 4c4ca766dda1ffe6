/*
 * Single-method callback contract that passes an implementer a Group and an Announcement reported
 * as deleted.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

public interface HandleAnnouncementDeleted {
    void handleAnnouncementDeleted(Group group, Announcement announcement);
}
