/*
 * Gson model of one feed load: the main feed array, featured content, a pinned post, missed posts,
 * and single poll, stream, announcement, tweet and Facebook items, with a cursor of two positions.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.interfaces.FeedContent;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;
import com.google.gson.annotations.SerializedName;

public class FeedResponse {

    /**
     * Typed by an interface, so Gson can fill this array only when a type adapter for FeedContent
     * is registered; the same holds for FeaturedContent below.
     */
    public FeedContent[] feed;

    @SerializedName("featured_content")
    public FeaturedContent[] featuredContent;

    @SerializedName("pinned_post")
    public Post pinnedPost;

    @SerializedName("what_you_missed")
    public Post[] whatYouMissed;

    public Poll poll;

    public Stream stream;

    /**
     * Read from the broadcast key, so the Java name differs from the wire name.
     */
    @SerializedName("broadcast")
    public Announcement announcement;

    @SerializedName("tweet")
    public Tweet twitterPost;

    @SerializedName("facebook")
    public FacebookPost facebookPost;

    public Cursor cursor;

    public class Cursor {

        /**
         * Primitive longs, so a cursor lacking either key reads that position as 0.
         */
        public long after;
        public long before;

    }

}
