/*
 * Builds the list of actions offered on a forum item from two permission checks; when both hold,
 * DELETE comes before REPORT, and when neither holds the list is empty.
 */
package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.models.Forum;

import java.util.ArrayList;

public class ForumContentOptionsUtils {

	private ForumContentOptionsUtils() {
		throw new InstantiationError("Instances of this class are not allowed.");
	}



	public static ArrayList<ForumContentOptions> getContentOptions(Forum forum) {
		ArrayList<ForumContentOptions> list = new ArrayList<>();
		if (PermissionUtils.canDeleteForum()) {
			list.add(ForumContentOptions.DELETE);
		}
		if (PermissionUtils.canFlagContent()) {
			list.add(ForumContentOptions.REPORT);
		}
		return list;
	}

	public enum ForumContentOptions {
		REPORT,
		DELETE
	}

}
