/*
 * Gson model for an accepted invitation: the joining membership, the author and the permission
 * role from "permission_role"; it has no getters, so callers read the fields directly.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class InviteAcceptedContentData {

        public Membership membership;
        public Membership author;

        @SerializedName("permission_role")
        public PermissionRole permissionRole;


        // ------------------  INNER CLASS ------------------

        public class PermissionRole {
                /**
                 * A role's id, community, name and description, filled by Gson from the nested
                 * object.
                 */
                public int id;
                public Community community;
                public String name;
                public String description;
        }
}
