/*
 * Holds the process-wide choice of where a stream goes (personal, community or group), plus the
 * membership or group it refers to. getInstance creates the shared object lazily. getInstanceCopy
 * gives an independent copy through a Gson round trip, so edits leave the shared object alone
 * until updateInstance installs the edited copy. The display name, id and avatar getters read
 * whichever of membership or group is set, with the fallback order depending on the target kind.
 */
package com.dalrador.androidnative.streaming.util;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;

public class StreamTargetUtils {

    public static final String TAG = "StreamTargetUtils";

    public static final int STREAM_TARGET_PERSONAL = 0;

    public static final int STREAM_TARGET_COMMUNITY = 1;

    public static final int STREAM_TARGET_GROUP = 2;

    /**
     * Defaults to personal. setStreamTarget accepts any int, and a value other than the three
     * constants makes every getter return its empty result.
     */
    private int mStreamTarget = STREAM_TARGET_PERSONAL;

    private DalradorMembership mMembership;

    private Group mGroup;

    private static StreamTargetUtils mInstance;

    private StreamTargetUtils() {}

    public static StreamTargetUtils getInstance() {

        if (mInstance != null) {
            return mInstance;
        } else {
            mInstance = new StreamTargetUtils();
            return mInstance;
        }
    }

    public static StreamTargetUtils getInstanceCopy() {

        if (mInstance != null) {
            // Serializing and parsing back yields a separate object, so changes to the copy stay
            // out of the singleton until updateInstance is called with it.
            return Dalrador.mGson.fromJson(Dalrador.mGson.toJson(mInstance), StreamTargetUtils.class);
        } else {
            // With no singleton yet, a fresh default object is returned and is not stored as the
            // singleton.
            return new StreamTargetUtils();
        }
    }

    /**
     * Used to replace singleton instance
     */
    public static void updateInstance(StreamTargetUtils instance) {
        mInstance = instance;
    }

    public String getDisplayName() {

        switch (mStreamTarget) {

            case STREAM_TARGET_PERSONAL:
                // Membership wins over group; with neither set, the name is the empty string.
                return mMembership != null ?
                        mMembership.getMembershipDisplayName() :
                        mGroup != null ? mGroup.displayName : "";
            case STREAM_TARGET_COMMUNITY:
                return mMembership != null ? mMembership.getCommunityDisplayName() :
                        mGroup != null ? mGroup.displayName : "";
            case STREAM_TARGET_GROUP:
                return mGroup != null ? mGroup.displayName : "";
            default:
                return "";
        }
    }

    public int getTargetId() {

        switch (mStreamTarget) {

            case STREAM_TARGET_PERSONAL:
                // For personal targets the nested membership id comes first, then the community
                // id, then the group id. -1 means nothing usable is set.
                return mMembership != null && mMembership.membership != null ?
                    mMembership.membership.id :
                        mMembership != null ? mMembership.getCommunityId() :
                        mGroup != null ? mGroup.id : -1;
            case STREAM_TARGET_COMMUNITY:
                return mMembership != null ? mMembership.getCommunityId() :
                        mGroup != null ? mGroup.id : -1;
            case STREAM_TARGET_GROUP:
                return mGroup != null ? mGroup.id : -1;
            default:
                return -1;
        }
    }

    public String getAvatar() {

        switch (mStreamTarget) {

            case STREAM_TARGET_PERSONAL:
                // Group avatars use the large size; null means no avatar is available.
                return mMembership != null ?
                        mMembership.getMembershipAvatar() :
                        mGroup != null && mGroup.avatar != null ? mGroup.avatar.large : null;
            case STREAM_TARGET_COMMUNITY:
                return mMembership != null ? mMembership.getCommunityAvatar() :
                        mGroup != null && mGroup.avatar != null ? mGroup.avatar.large : null;
            case STREAM_TARGET_GROUP:
                return mGroup != null && mGroup.avatar != null ? mGroup.avatar.large : null;
            default:
                return null;
        }
    }

    public void setMembership(DalradorMembership dalradorMembership) {
        mMembership = dalradorMembership;
    }

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public int getStreamTarget() {
        return mStreamTarget;
    }

    public void setStreamTarget(int streamTarget) {
        mStreamTarget = streamTarget;
    }
}
