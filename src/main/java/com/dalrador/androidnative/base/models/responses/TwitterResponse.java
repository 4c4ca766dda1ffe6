/*
 * Holds a results list of tweets and a next string returned beside them.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.base.models.content.twitter.Tweet;

import java.util.List;

public class TwitterResponse {

    public List<Tweet> results;
    public String next;

}
