/*
 * Upvote and downvote counts with the membership's own vote flags; every nested object and field
 * starts with a non-null default that the mapped JSON can override.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class ForumVotes {
    public Downvotes downvotes = new Downvotes();
    public Upvotes upvotes = new Upvotes();


    public class Upvotes {
        public Integer count = 0;

        @SerializedName("membership_upvoted")
        public Boolean membershipUpvoted = false;
    }

    public class Downvotes {
        public Integer count = 0;

        @SerializedName("membership_downvoted")
        public Boolean membershipDownvoted = false;
    }

}
