/*
 * Names the actions that can be taken on a member, each tied to a lowercase key; toString gives
 * the key and fromString maps it back.
 */
package com.dalrador.androidnative.core.enums;

public enum MemberActions {

    EVENT_INVITE("event_invite"),
    GROUP_INVITE("group_invite"),
    PAGE_ADMIN_PROMOTION("page_admin_promotion"),
    FOLLOW("follow"),
    PAGE_ADMIN_REMOVAL("page_admin_removal");

    private final String mFieldKey;
    MemberActions(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Scans values() for an exact key match, so "follow" gives FOLLOW. Any other string, including
     * null, returns null.
     */
    public static MemberActions fromString(String fieldString) {
        for(MemberActions field : MemberActions.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }
}
