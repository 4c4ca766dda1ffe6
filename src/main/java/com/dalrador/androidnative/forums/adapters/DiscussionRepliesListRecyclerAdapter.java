/*
 * Shows a discussion thread as a mixed RecyclerView list whose dataset holds plain objects; each
 * item's runtime class decides which view is built and how it is bound. A ForumDiscussion becomes
 * the opening post, a BidirectionalPaginator the leading pagination control, a NoContentModel an
 * empty-replies notice, and anything else is treated as a DiscussionReply. getItemViewType drives
 * both onCreateViewHolder and onBindViewHolder, so each cast in a bind branch depends on that
 * class test. The two listeners passed to the constructor are handed to the opening-post and
 * pagination holders when those holders are created.
 */
package com.dalrador.androidnative.forums.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.LeadingPaginationView;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.interfaces.DiscussionRepliesPaginationListener;
import com.dalrador.androidnative.forums.interfaces.InitialReplyUpdatedListener;
import com.dalrador.androidnative.forums.views.DiscussionReplyView;
import com.dalrador.androidnative.forums.views.InitialDiscussionReplyView;

import java.util.List;

public class DiscussionRepliesListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the caller's list itself, not a copy; this adapter only reads it, so callers change
     * the list and notify the adapter.
     */
    private List<Object> mDataset;
    private InitialReplyUpdatedListener mInitialReplyUpdatedListener;
    private DiscussionRepliesPaginationListener mDiscussionRepliesPaginationListener;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct from one another.
     */
    private int INITIAL_DISCUSSION_REPLY = 0;
    private int DISCUSSION_REPLY = 1;
    private int TYPE_NO_CONTENT_VIEW = 2;
    private int TYPE_LEADING_PAGINATION_VIEW = 3;

    public DiscussionRepliesListRecyclerAdapter(List<Object> dataset, InitialReplyUpdatedListener initialReplyUpdatedListener, DiscussionRepliesPaginationListener listener) {
        mDataset = dataset; mInitialReplyUpdatedListener = initialReplyUpdatedListener; mDiscussionRepliesPaginationListener = listener;
    }

    /**
     * Registers itself as the reply view's click listener and keeps the reply last passed to
     * setData; its onClick body is empty.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DiscussionReplyView mDiscussionReplyView;
        private DiscussionReply mReply;

        public ViewHolder(View view) {
            super(view);
            mDiscussionReplyView = (DiscussionReplyView) view; mDiscussionReplyView.setOnClickListener(this);
        }

        public void setData(DiscussionReply reply) {
            mReply = reply;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holder for the opening post. Its listener is reached two ways: setData reports the bound
     * discussion at once, and updates from the view are relayed through initUpdatedListener.
     */
    public class InitialDiscussionReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ForumDiscussion mForumDiscussion;
        public InitialDiscussionReplyView mInitialDiscussionReplyView;
        private InitialReplyUpdatedListener mListener;

        public InitialDiscussionReplyViewHolder(View view) {
            super(view);
            mInitialDiscussionReplyView = (InitialDiscussionReplyView) view; mInitialDiscussionReplyView.setOnClickListener(this);
            // The relay is attached here, before setListener can run, and it reads mListener only
            // when an update arrives, so a listener set later still receives updates.
            initUpdatedListener();
        }

        /**
         * Lets a caller keep the view from registering this holder as its click listener; the
         * one-argument constructor always registers it.
         */
        public InitialDiscussionReplyViewHolder(View view, boolean disableDetailClickListener) {
            super(view);
            mInitialDiscussionReplyView = (InitialDiscussionReplyView) view; if (!disableDetailClickListener) mInitialDiscussionReplyView.setOnClickListener(this);
            initUpdatedListener();
        }

        public void setData(ForumDiscussion discussion) {
            // Binding itself counts as an update: each call with a non-null discussion notifies a
            // set listener, so every rebind during scrolling fires it again.
            mForumDiscussion = discussion; if (mListener != null && mForumDiscussion != null) {
                mListener.onInitialReplyUpdated(mForumDiscussion);
            }
        }

        public void setListener(InitialReplyUpdatedListener listener) {
            mListener = listener;
        }

        private void initUpdatedListener() {
            mInitialDiscussionReplyView.setListener(new InitialReplyUpdatedListener() {
                @Override
                public void onInitialReplyUpdated(ForumDiscussion discussion) {
                    // Needed because onCreateViewHolder skips setListener when the adapter was
                    // given no listener.
                    if (mListener != null) {
                        mListener.onInitialReplyUpdated(discussion);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holder for an ordinary reply; as with the opening post, the boolean constructor can skip
     * click registration, and setData only keeps the reply while the bind step fills the view.
     */
    public class DiscussionReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DiscussionReply mDiscussionReply;
        public DiscussionReplyView mDiscussionReplyView;

        public DiscussionReplyViewHolder(View view) {
            super(view);
            mDiscussionReplyView = (DiscussionReplyView) view; mDiscussionReplyView.setOnClickListener(this);
        }

        public DiscussionReplyViewHolder(View view, boolean disableDetailClickListener) {
            super(view);
            mDiscussionReplyView = (DiscussionReplyView) view; if (!disableDetailClickListener) mDiscussionReplyView.setOnClickListener(this);
        }

        public void setData(DiscussionReply reply) {
            mDiscussionReply = reply;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holder for the pagination control at the top of the thread; the paginator kept by setData is
     * not used by its click handler.
     */
    public class LeadingPaginationViewHolder extends RecyclerView.ViewHolder {
        private BidirectionalPaginator mPaginator;
        public LeadingPaginationView mLeadingPaginationView;

        public LeadingPaginationViewHolder(View view) {
            super(view); mLeadingPaginationView = (LeadingPaginationView) view;
        }

        public void setData(BidirectionalPaginator paginator) {
            mPaginator = paginator;
        }

        /**
         * The listener is told only that the button was clicked; no paginator or position is
         * passed along.
         */
        public void setListener(DiscussionRepliesPaginationListener listener) {
            mLeadingPaginationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLeadingPaginationButtonClicked();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new parameter object is built on each call and applied to the created view: full
        // parent width, height wrapping its content.
        ViewGroup.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (viewType == INITIAL_DISCUSSION_REPLY) {
            InitialDiscussionReplyView v = new InitialDiscussionReplyView(parent.getContext()); v.setLayoutParams(mParams);
            InitialDiscussionReplyViewHolder vh = new InitialDiscussionReplyViewHolder(v);
            // When the adapter has no listener, the holder keeps a null listener, and both of its
            // notification paths check for that.
            if (mInitialReplyUpdatedListener != null) vh.setListener(mInitialReplyUpdatedListener);
            return vh;
        }

        else if (viewType == TYPE_LEADING_PAGINATION_VIEW) {
            LeadingPaginationView v = new LeadingPaginationView(parent.getContext()); v.setLayoutParams(mParams);
            LeadingPaginationViewHolder vh = new LeadingPaginationViewHolder(v);
            // Set once at creation, so rebinding a recycled holder never needs to attach the click
            // handler again.
            vh.setListener(mDiscussionRepliesPaginationListener);
            return vh;
        }

        else if (viewType == TYPE_NO_CONTENT_VIEW) {
            // The notice is fully filled here because onBindViewHolder has no branch for it: title
            // and message come from string resources, the third setData argument is null, and the
            // image is the empty-message drawable.
            Resources resources = parent.getContext().getResources();
            NoContentView view = new NoContentView(parent.getContext());
            // The drawable is tinted with primary_500 before being handed to the view.
            Drawable drawable = parent.getResources().getDrawable(R.drawable.img_empty_message); drawable.setTint(parent.getResources().getColor(R.color.primary_500));
            view.setData(resources.getString(R.string.forums__forum_discussion__no_replies_message_title), resources.getString(R.string.forums__forum_discussion__no_replies_message_message), null, drawable);
            return new NoContentViewHolder(view);
        }

        // Fallback for DISCUSSION_REPLY and for any code not matched above.
        DiscussionReplyView v = new DiscussionReplyView(parent.getContext()); v.setLayoutParams(mParams);
        DiscussionReplyViewHolder vh = new DiscussionReplyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The type is recomputed from the item, so the casts below match the holder that
        // onCreateViewHolder built for that same type.
        int viewType = getItemViewType(position);
        if (viewType == INITIAL_DISCUSSION_REPLY) {
            ForumDiscussion discussion = (ForumDiscussion) mDataset.get(position);
            InitialDiscussionReplyViewHolder vh = (InitialDiscussionReplyViewHolder) viewHolder;
            // The holder keeps the discussion and notifies its listener, and the view separately
            // receives the same discussion to display.
            vh.setData(discussion); vh.mInitialDiscussionReplyView.setData(discussion);
        } else if (viewType == DISCUSSION_REPLY) {
            DiscussionReply reply = (DiscussionReply) mDataset.get(position);
            DiscussionReplyViewHolder vh = (DiscussionReplyViewHolder) viewHolder;
            vh.setData(reply); vh.mDiscussionReplyView.setData(reply);
        } else if (viewType == TYPE_LEADING_PAGINATION_VIEW) {
            BidirectionalPaginator paginator = (BidirectionalPaginator) mDataset.get(position);
            LeadingPaginationViewHolder vh = (LeadingPaginationViewHolder) viewHolder;
            vh.setData(paginator); vh.mLeadingPaginationView.setData(paginator);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items matching none of the three classes are reported as DISCUSSION_REPLY and are cast
        // to DiscussionReply when bound. For example, the list [paginator, discussion, reply,
        // reply] gives the types 3, 0, 1, 1.
        if (mDataset.get(position) instanceof ForumDiscussion) return INITIAL_DISCUSSION_REPLY;
        else if (mDataset.get(position) instanceof BidirectionalPaginator) return TYPE_LEADING_PAGINATION_VIEW;
        else if (mDataset.get(position) instanceof NoContentModel) return TYPE_NO_CONTENT_VIEW;
        return DISCUSSION_REPLY;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including paginator and no-content items, not just replies.
        return mDataset.size();
    }
}
