/*
 * Reports a user's mute change, given either a Membership or an id with a name.
 */
package com.dalrador.androidnative.streaming.interfaces;

import com.dalrador.androidnative.core.models.Membership;

public interface UserStreamMutedStatus {
    void setUserMuteStatus(Membership dalradorMember, boolean isUserMuted);

    void setUserMuteStatus(int dalradorMemberId, String name, boolean isUserMuted);
}
