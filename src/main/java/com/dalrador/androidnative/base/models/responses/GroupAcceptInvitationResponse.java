/*
 * Wraps the Group read from the data key after accepting an invitation.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Group;

public class GroupAcceptInvitationResponse {

    public Group data;

}
