/*
 * Single-method callback contract that passes an implementer a Group and an Announcement reported
 * as created.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

public interface HandleAnnouncementCreated {
    void handleAnnouncementCreated(Group group, Announcement announcement);
}
