/*
 * Base for like notifications: subclasses supply the typed like content data, and the avatar shown
 * is its first liker's small avatar, so getContentData must not return null.
 */
package com.dalrador.androidnative.core.models.notifications;

import android.content.Context;

import com.dalrador.androidnative.core.models.notifications.contentdata.GenericLikeContentData;

public abstract class GenericLikeNotification extends Notification {

    public abstract GenericLikeContentData getContentData();

    @Override
    public String getAvatar(){
        return this.getContentData().getSmallAuthorAvatar();
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }
}
