package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;

/**
 * Class to handle LiveStreaming related information for the purpose of the stream modal
 * and content creation most often. The stream modal sets the internal stream target numeric
 * value, which is then used in content creation or the user could just reference it
 * without changing *should* the stream modal not get used (e.g. for quicker actions
 * from the community feed). This reduces the barrier to make post related operations
 * such as defaulting to just change the target to say you want a personal stream
 * from looking at the community feed.
 */
public class StreamTargetUtils {

  /**
   * Integer indicating stream objectTarget is to utilize the personal stream
   * of the current dalrador membership.
   */
  public static final int STREAM_TARGET_PERSONAL = 0;

  /**
   * Integer indicating stream objectTarget is to utilize
   * the data for the current dalrador membership's
   * joined communities.
   */
  public static final int STREAM_TARGET_COMMUNITY = 1;

  /**
   * Integer indicating stream objectTarget is to utilize the group stream.
   */
  public static final int STREAM_TARGET_GROUP = 2;

  private DalradorMembership mMembership;
  private Group mGroup;
  /**
   * Starts as STREAM_TARGET_PERSONAL. Values are not validated when set.
   */
  private int mStreamTarget = STREAM_TARGET_PERSONAL;

  /**
   * Simple method to gather the display name related to the target type.
   *
   * @return String display name related to the current target type.
   */
  public String getDisplayName() {
    // Unknown target values fall back to personal here and in getTargetId, but to community in
    // getAvatar.
    switch (mStreamTarget) {
      case STREAM_TARGET_PERSONAL:
      default:
        // The membership must be set before any getter is used, except when the target is group.
        return mMembership.getMembershipDisplayName();
      case STREAM_TARGET_COMMUNITY:
        return mMembership.getCommunityDisplayName();
      case STREAM_TARGET_GROUP:
        // A group target needs setGroup first, or this dereferences null.
        return mGroup.displayName;
    }
  }

  public int getTargetId() {
    switch (mStreamTarget) {
      case STREAM_TARGET_PERSONAL:
      default:
        return mMembership.membership.id;
      case STREAM_TARGET_COMMUNITY:
        return mMembership.getCommunityId();
      case STREAM_TARGET_GROUP:
        return mGroup.id;
    }
  }

  /**
   * Method to determine the appropriate avatar based on
   * the current stream objectTarget set in this helper class.
   *
   * @return String of URL pointing to objectTarget avatar
   */
  public String getAvatar() {
    switch (mStreamTarget) {
      case STREAM_TARGET_PERSONAL:
        return mMembership.getMembershipAvatar();
      case STREAM_TARGET_COMMUNITY:
      default:
        return mMembership.getCommunityAvatar();
      case STREAM_TARGET_GROUP:
        // The group avatar is the large size, which needs both group and avatar to be non-null.
        return mGroup.avatar.large;
    }
  }

  public void setMembership(DalradorMembership membership) {
    this.mMembership = membership;
  }

  public Group getGroup() {
    return mGroup;
  }

  public void setGroup(Group group) {
    this.mGroup = group;
  }

  public int getStreamTarget() {
    return mStreamTarget;
  }

  public void setStreamTarget(int target) {
    mStreamTarget = target;
  }
}
