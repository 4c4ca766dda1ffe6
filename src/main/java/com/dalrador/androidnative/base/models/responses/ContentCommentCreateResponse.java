/*
 * Wraps one ContentComment read from the data key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ContentComment;

public class ContentCommentCreateResponse {

    public ContentComment data;

}
