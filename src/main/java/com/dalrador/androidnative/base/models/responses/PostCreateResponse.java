/*
 * Wraps the single Post read from the data key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Post;

public class PostCreateResponse {

    public Post data;

}
