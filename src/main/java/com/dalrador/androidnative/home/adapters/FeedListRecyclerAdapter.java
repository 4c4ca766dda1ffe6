/*
 * Drives a mixed feed whose list holds objects of many model types, plus arrays of posts and of
 * featured content. getItemViewType maps each item's runtime class to an integer type.
 * RecyclerView passes that type to onCreateViewHolder to build a matching view and holder, and
 * onBindViewHolder hands the raw item to the holder's setData. An optional ExpandablePostTextUtil
 * is shared with post views as they are created, so it should be set before rows are built.
 */
package com.dalrador.androidnative.home.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.base.viewholders.AnnouncementViewHolder;
import com.dalrador.androidnative.base.viewholders.CommunityPostViewHolder;
import com.dalrador.androidnative.base.viewholders.CondensedPostViewHolder;
import com.dalrador.androidnative.base.viewholders.FeaturedContentViewHolder;
import com.dalrador.androidnative.base.viewholders.PollViewHolder;
import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.viewholders.StreamViewHolder;
import com.dalrador.androidnative.base.views.AnnouncementView;
import com.dalrador.androidnative.base.views.CommunityPostView;
import com.dalrador.androidnative.base.views.CondensedPostView;
import com.dalrador.androidnative.base.views.FacebookPostView;
import com.dalrador.androidnative.base.views.FeaturedContentView;
import com.dalrador.androidnative.base.views.PollView;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.base.views.TweetView;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.home.viewholders.FacebookPostViewHolder;
import com.dalrador.androidnative.home.viewholders.TweetViewHolder;
import com.dalrador.androidnative.home.viewholders.WhatYouMissedViewHolder;
import com.dalrador.androidnative.home.views.WhatYouMissedView;

import java.util.List;

public class FeedListRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Type ids must stay distinct: RecyclerView keys its recycled holders by them, and
     * getItemViewType and onCreateViewHolder must agree on each value.
     */
    private static final int ITEM_TYPE_POST = 0;
    private static final int ITEM_TYPE_ANNOUNCEMENT = 1;
    private static final int ITEM_TYPE_POLL = 2;
    private static final int ITEM_TYPE_FEATURED_CONTENT = 3;
    private static final int ITEM_TYPE_WHAT_YOU_MISSED = 4;
    /**
     * Fallback for any item whose class matches none of the checks in getItemViewType.
     */
    private static final int ITEM_TYPE_NO_CONTENT = 5;
    private static final int ITEM_TYPE_CONDENSED_POST = 6;
    private static final int ITEM_TYPE_COMMUNITY_STREAM = 7;
    private static final int ITEM_TYPE_FACEBOOK_POST = 8;
    private static final int ITEM_TYPE_TWEET = 9;

    private static final int ITEM_TYPE_COMMUNITY_POST = 10;

    private List<Object> mDataset;
    /**
     * Optional; while it is null, post and community post views are built without it.
     */
    private ExpandablePostTextUtil mExpandablePostTextUtil;

    public FeedListRecyclerAdapter(List<Object> dataset) {
        mDataset = dataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A plain if chain on viewType; any value not matched here, including
        // ITEM_TYPE_NO_CONTENT, falls through to the NoContentView at the end.
        if (viewType == ITEM_TYPE_POST) {
            PostView postView = new PostView(parent.getContext());
            // Feed rows are capped at seven lines of text, with no expand listener attached.
            postView.setMaxLines(7);
            postView.setExpandListener(null);

            // The util is read only when a view is created, so setting it later does not reach
            // views already built or recycled.
            if (mExpandablePostTextUtil != null) {
                postView.setExpandablePostTextUtil(mExpandablePostTextUtil);
            }

            return new PostViewHolder(postView);
        } else if (viewType == ITEM_TYPE_ANNOUNCEMENT) {
            return new AnnouncementViewHolder(new AnnouncementView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_FEATURED_CONTENT) {
            return new FeaturedContentViewHolder(new FeaturedContentView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_POLL) {
            return new PollViewHolder(new PollView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_WHAT_YOU_MISSED) {
            return new WhatYouMissedViewHolder(new WhatYouMissedView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_CONDENSED_POST) {
            return new CondensedPostViewHolder(new CondensedPostView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_COMMUNITY_STREAM) {
            return new StreamViewHolder(new StreamView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_FACEBOOK_POST) {
            FacebookPostView facebookPostView = new FacebookPostView(parent.getContext());
            // Facebook posts and tweets in this feed get the featured feed style, unlike the plain
            // views used by the brand profile adapters.
            facebookPostView.enableFeaturedFeedStyle();
            return new FacebookPostViewHolder(facebookPostView);
        } else if (viewType == ITEM_TYPE_TWEET) {
            TweetView tweetView = new TweetView(parent.getContext());
            tweetView.enableFeaturedFeedStyle();
            return new TweetViewHolder(tweetView);
        } else if (viewType == ITEM_TYPE_COMMUNITY_POST) {
            CommunityPostView postView = new CommunityPostView(parent.getContext());
            if(mExpandablePostTextUtil != null){
                postView.setExpandablePostTextUtil(mExpandablePostTextUtil);
            }
            return new CommunityPostViewHolder(postView);
        }

        return new NoContentViewHolder(new NoContentView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders take the item as Object, so each setData must itself handle the class it
        // receives.
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins, so an item matching more than one check
        // takes the earlier type. For example, a Post whose author is null returns 10, and
        // onCreateViewHolder then builds a CommunityPostView for it instead of a PostView.
        if (mDataset.get(position) instanceof Post) {
            if (((Post) mDataset.get(position)).author != null) {
                return ITEM_TYPE_POST;
            }
            else {
                return ITEM_TYPE_COMMUNITY_POST;
            }
        } else if (mDataset.get(position) instanceof Announcement) {
            return ITEM_TYPE_ANNOUNCEMENT;
        } else if (mDataset.get(position) instanceof Post[]) {
            return ITEM_TYPE_WHAT_YOU_MISSED;
        } else if (mDataset.get(position) instanceof FeaturedContent[]) {
            // Developer note: This contains a list of multiple featured contents.
            //                 The view for an individual featured content isn't currently supported.
            return ITEM_TYPE_FEATURED_CONTENT;
        } else if (mDataset.get(position) instanceof Poll) {
            return ITEM_TYPE_POLL;
        } else if (mDataset.get(position) instanceof CondensedPost) {
            return ITEM_TYPE_CONDENSED_POST;
        } else if (mDataset.get(position) instanceof Stream) {
            return ITEM_TYPE_COMMUNITY_STREAM;
        } else if (mDataset.get(position) instanceof FacebookPost) {
            return ITEM_TYPE_FACEBOOK_POST;
        } else if (mDataset.get(position) instanceof Tweet) {
            return ITEM_TYPE_TWEET;
        }

        // Null items also land here, since instanceof is false for null.
        return ITEM_TYPE_NO_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Affects only views created after the call, so call it before the RecyclerView lays out rows
     * if every post view is to share it.
     */
    public void setExpandablePostTextUtil(ExpandablePostTextUtil expandablePostTextUtil){
        mExpandablePostTextUtil = expandablePostTextUtil;
    }
}
