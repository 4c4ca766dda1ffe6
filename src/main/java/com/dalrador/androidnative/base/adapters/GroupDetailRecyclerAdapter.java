/*
 * Feeds a group feed RecyclerView with Post, Poll and Announcement rows, and shows a preset
 * no-content view for any other item. View types are plain integer constants chosen by class in
 * getItemViewType. onCreateViewHolder builds the view for each type. onBindViewHolder recomputes
 * the type for the position and casts both the item and the holder to match it.
 */
package com.dalrador.androidnative.base.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewholders.AnnouncementViewHolder;
import com.dalrador.androidnative.base.viewholders.PollViewHolder;
import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.AnnouncementView;
import com.dalrador.androidnative.base.views.PollView;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.List;

public class GroupDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> mDataset;

    /**
     * Fixed view type ids. Any item that is not a Post, Poll or Announcement, including null, is
     * given ITEM_TYPE_NO_CONTENT.
     */
    private static final int ITEM_TYPE_POST = 1;
    private static final int ITEM_TYPE_POLL = 2;
    private static final int ITEM_TYPE_NO_CONTENT = 3;
    private static final int ITEM_TYPE_ANNOUNCEMENT = 4;

    public GroupDetailRecyclerAdapter(List<Object> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder baseViewHolder = null;

        // The final else serves ITEM_TYPE_NO_CONTENT and any other value.
        if (viewType == ITEM_TYPE_ANNOUNCEMENT) {

            AnnouncementView announcementView = new AnnouncementView(parent.getContext());
            AnnouncementViewHolder announcementViewHolder = new AnnouncementViewHolder(announcementView);
            baseViewHolder = announcementViewHolder;

        } else if (viewType == ITEM_TYPE_POLL) {

            PollView pollView = new PollView(parent.getContext());
            PollViewHolder pollViewHolder = new PollViewHolder(pollView);
            baseViewHolder = pollViewHolder;

        } else if (viewType == ITEM_TYPE_POST) {

            PostView postView = new PostView(parent.getContext());
            PostViewHolder postViewHolder = new PostViewHolder(postView);
            baseViewHolder = postViewHolder;
        } else {

            // The title, message and button strings of the group feed, plus the empty-group image
            // tinted with primary_500, are applied once when the view is created.
            Resources resources = parent.getContext().getResources();
            NoContentView noContentView = new NoContentView(parent.getContext());
            Drawable drawable = resources.getDrawable(R.drawable.img_empty_group);
            drawable.setTint(resources.getColor(R.color.primary_500));
            noContentView.setData(resources.getString(R.string.group_feed_no_content_title), resources.getString(R.string.group_feed_no_content_message), resources.getString(R.string.group_feed_no_content_button), drawable);
            baseViewHolder = new NoContentViewHolder(noContentView);
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the item, so the casts below match the holder that onCreateViewHolder
        // built for this same type.
        int rowType = getItemViewType(position);

        // No Content rows set themselves up in onCreateViewHolder
        if (rowType == ITEM_TYPE_ANNOUNCEMENT) {

            Announcement announcement = (Announcement) mDataset.get(position);
            AnnouncementViewHolder announcementViewHolder = (AnnouncementViewHolder) holder;
            announcementViewHolder.setData(announcement);

        } else if (rowType == ITEM_TYPE_POLL) {

            Poll poll = (Poll) mDataset.get(position);
            PollViewHolder pollViewHolder = (PollViewHolder) holder;
            pollViewHolder.setData(poll);

        } else if (rowType == ITEM_TYPE_POST) {

            Post post = (Post) mDataset.get(position);
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            postViewHolder.setData(post);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // First match wins. An item that is an instance of more than one of these classes is
        // treated as a Post first, then an Announcement, then a Poll.
        if (mDataset.get(position) instanceof Post) {
            return ITEM_TYPE_POST;
        }

        if (mDataset.get(position) instanceof Announcement) {
            return ITEM_TYPE_ANNOUNCEMENT;
        }

        if (mDataset.get(position) instanceof Poll) {
            return ITEM_TYPE_POLL;
        }

        return ITEM_TYPE_NO_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setNoContentButtonVisibility (boolean isMember) {
    }

}
