package com.dalrador.androidnative.base.modules.lfc.supportersclub.utils;

import com.dalrador.androidnative.core.models.Group;

/**
 * Helper class to define what piece of UI within the app should be shown to the user based
 * on the user's permission (the group membership status).
 */
public class PermissionsHelper {

    /**
     * Check if the user can report the subgroup.
     * A user can report as long as they are not an admin
     * @param group - Group object (get the permission from the membership properties)
     * @return canReport - true if the user is allowed to report a group
     */
    public static boolean canReportGroup(Group group) {
        // A null group or null membership means the user cannot report.
        return group != null && group.membership != null && !group.membership.isAdmin;
    }

    /**
     * Check if a group allows to leave as well as is a member of that group (but not an owner)
     * @param group - Group object
     * @return userCanLeaveGroup - true if the user is allowed to leave a group (has the permission)
     */
    public static boolean canLeaveGroup(Group group) {
        // The user must be a non-owner member, and the group must allow members to leave.
        return (group != null &&
                group.membership != null &&
                !group.membership.isOwner &&
                group.membership.isMember &&
                group.canMembersLeave);
    }

    /**
     * check if the user can view a scheduled posts tab
     * @param group - Group object (checking the permission based on the membership object of that group)
     * @return userCanViewScheduledPosts - true if the user can view scheduled posts
     */
    public static boolean canViewScheduledPosts(Group group) {
        // Same rule as isGroupAdmin: only admins may view scheduled posts.
        return (group != null &&
                group.membership != null &&
                group.membership.isAdmin);
    }

    /**
     * Checks whether user is an admin of a group
     * @param group - Group object (checking the permission based on the membership object of that group)
     * @return isGroupAdmin - true if the user is an admin of this group
     */
    public static boolean isGroupAdmin(Group group) {
         return (group != null &&
                 group.membership != null &&
                 group.membership.isAdmin);
    }

    /**
     * Checks whether user is a member of a group
     * @param group - Group object (checking the permission based on the membership object of that group)
     * @return - true if the user is a member or an admin of this group
     */
    public static boolean isGroupMember(Group group) {
        // Admins count as members even when isMember is false.
        return ((group != null &&
                group.membership != null &&
                group.membership.isMember) || isGroupAdmin(group));
    }
}
