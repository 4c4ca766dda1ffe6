/*
 * Kinds of member lists: followers, following, attendees and likes.
 */
package com.dalrador.androidnative.core.enums;

public enum MembershipActivityTypes {
    FOLLOWERS,
    FOLLOWING,
    ATTENDEES,
    LIKES
}
