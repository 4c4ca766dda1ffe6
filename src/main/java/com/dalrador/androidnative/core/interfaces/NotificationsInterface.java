/*
 * Supplies a notification's title, message, avatar and Intent; the title, message and Intent are
 * read through a Context.
 */
package com.dalrador.androidnative.core.interfaces;

import android.content.Context;
import android.content.Intent;

public interface NotificationsInterface {
    String getTitle(Context context);
    String getMessage(Context context);
    Object getAvatar();
    Intent getIntent(Context context);
}
