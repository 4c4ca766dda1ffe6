/*
 * Declares a callback that receives the Post after it has been updated.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.Post;

public interface PostUpdatedListener {
    void onPostUpdated(Post updatedPost);
}
