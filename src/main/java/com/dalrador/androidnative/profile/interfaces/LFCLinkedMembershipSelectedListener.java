/*
 * Receives the membership a user acted on, with one callback for a view click and another for an
 * unlink click.
 */
package com.dalrador.androidnative.profile.interfaces;

import com.dalrador.androidnative.profile.models.LFCLinkedMembership;

public interface LFCLinkedMembershipSelectedListener {

    void onViewClicked(LFCLinkedMembership membership);

    void onUnlinkButtonClicked(LFCLinkedMembership membership);

}
