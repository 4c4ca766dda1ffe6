/*
 * Maps each Media type to a factory callback, so that callers can build a MediaView without
 * knowing which view class handles that type.
 */
package com.dalrador.androidnative.core.util;

import android.content.Context;

import com.dalrador.androidnative.core.enums.Media;
import com.dalrador.androidnative.core.interfaces.MediaViewHelperInterface;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.views.MediaView;

import java.util.HashMap;

public class MediaFactoryHelper {

    private HashMap<Media, MediaViewHelperInterface> mHelperCallbacks = new HashMap<>();

    /**
     * Registering the same type again replaces the earlier callback.
     */
    public void registerMediaViewHelperCallback(Media type, MediaViewHelperInterface callback) {
        mHelperCallbacks.put(type, callback);
    }

    /**
     * Returns null when no callback is registered for the type, or when the callback itself
     * returns null.
     */
    public MediaView createMediaView(Context context, Media type, PostMedia postMedia) {
        MediaView mediaView = null;

        if (mHelperCallbacks.containsKey(type) && mHelperCallbacks.get(type) != null) {
            mediaView = mHelperCallbacks.get(type).onRequestCreateMediaView(context, postMedia);
        }

        return mediaView;
    }
}
