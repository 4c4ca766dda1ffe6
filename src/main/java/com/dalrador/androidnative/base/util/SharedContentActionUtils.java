/*
 * Opens ShareContentActivity from the given activity, passing the content, its group, content
 * type, list position and the show-comments flag straight through to newIntent.
 */
package com.dalrador.androidnative.base.util;

import android.app.Activity;
import android.content.Intent;

import com.dalrador.androidnative.base.activities.ShareContentActivity;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.SharedContent;

public class SharedContentActionUtils {

    public static void openShareContentActivity(Activity activity, SharedContent sharedContent, Group group, SharedContentTypes sharedContentType, int position, boolean showComments) {
        Intent intent = ShareContentActivity.newIntent(activity, sharedContent, group, sharedContentType, position, showComments);
        activity.startActivity(intent);
    }
    
}
