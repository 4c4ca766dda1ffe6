package com.dalrador.androidnative.core.interfaces;

import android.content.Context;

import com.dalrador.androidnative.core.views.MediaView;

/**
 * A helper interface class for
 * UI elements to call a helper method from the implementing context
 * to generate a {@link MediaView} based on a specific {@link PostMedia} model.
 * This abstracts the process to generate a {@link MediaView} from specific
 * platform integrations so
 * {@link MediaView} can be as self-contained as possible.
 */
public interface MediaViewHelperInterface {
    /**
     * An abstract method that should be internally used to request
     * a {@link MediaView} based on a {@link PostMedia} model.
     * @param context a {@link Context} which is necessary to generate
     * a {@link MediaView}.
     * @param media a {@link PostMedia} model which is used to
     * generate a particular {@link MediaView}.
     * @return the generated {@link MediaView}.
     */
    MediaView onRequestCreateMediaView(Context context, PostMedia media);
}
