/*
 * Wraps the Post read from the data key after content is shared.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Post;

public class ShareContentResponse {

    public Post data;

}
