/*
 * Holds the display data for one leaderboard: icon, title, endpoint, a score string reference, and
 * the leader's small avatar and display name copied from an optional membership. All values are
 * set in the constructor and only read afterwards.
 */
package com.dalrador.androidnative.base.classes;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.models.Membership;

public class Leaderboard {
	private Drawable mIcon;
	private String mTitle;
	private String mLeaderAvatar;
	private String mLeaderDisplayName;
	private int mScoreStringRef;
	private String mEndpoint;

	public Leaderboard(Drawable icon, String title, @Nullable Membership leader,
	                   String endpoint, int scoreStringRef) {
		mIcon = icon;
		mTitle = title;
		mEndpoint = endpoint;
		mScoreStringRef = scoreStringRef;
		// A null leader leaves both leader fields null, and a null small avatar leaves only the
		// avatar field null.
		if (leader != null) {
			if (leader.getSmallAvatar() != null) {
				mLeaderAvatar = leader.getSmallAvatar();
			}
			mLeaderDisplayName = leader.displayName;
		}
	}

	public Drawable getIcon() { return mIcon; }
	public String getTitle() { return mTitle; }
	public String getLeaderAvatar() { return mLeaderAvatar; }
	public String getLeaderDisplayName() { return mLeaderDisplayName; }
	public String getEndpoint() { return mEndpoint; }
	public int getScoreStringRef() { return mScoreStringRef; }
}
