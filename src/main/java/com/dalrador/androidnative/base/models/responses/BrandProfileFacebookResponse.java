/*
 * Holds a results array of Facebook posts and a next string returned beside them.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;

public class BrandProfileFacebookResponse {

    public String next;
    public FacebookPost[] results;

}
