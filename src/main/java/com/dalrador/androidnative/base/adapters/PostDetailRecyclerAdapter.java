/*
 * Feeds a RecyclerView with a mixed list for a post's detail screen: the post, its comments,
 * previous and next paging buttons, and an empty-comments placeholder. getItemViewType maps each
 * element's class to a view type. onCreateViewHolder builds the matching view and holder.
 * onBindViewHolder hands the element to the holder and then attaches whichever listener that kind
 * of holder takes. The list is held by reference, so the caller changes it and notifies the
 * adapter, and comment rows read the element at index 0 as their parent post.
 */
package com.dalrador.androidnative.base.adapters;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.base.viewholders.CommentViewHolder;
import com.dalrador.androidnative.base.viewholders.PaginatorLoadNextButtonViewHolder;
import com.dalrador.androidnative.base.viewholders.PaginatorLoadPreviousButtonViewHolder;
import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.ContentCommentView;
import com.dalrador.androidnative.base.views.LoadNextButtonView;
import com.dalrador.androidnative.base.views.LoadPreviousButtonView;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.interfaces.PostUpdatedListener;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.List;

public class PostDetailRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private static final int ITEM_TYPE_POST = 0;
    private static final int ITEM_TYPE_COMMENT = 1;
    private static final int ITEM_TYPE_NO_CONTENT = 2;
    private static final int ITEM_TYPE_LOAD_PREVIOUS_BUTTON = 4;
    private static final int ITEM_TYPE_LOAD_NEXT_BUTTON = 5;

    /**
     * Shared with the caller rather than copied, and index 0 must hold a Post whenever any comment
     * row is bound.
     */
    private List<Object> mDataset;
    private PostUpdatedListener mPostUpdatedListener;
    private PaginatorLoadPreviousButtonListener mPreviousPaginatorListener;
    private PaginatorLoadNextButtonListener mNextPaginatorListener;

    /**
     * With this constructor no listeners are stored, so post and paginator rows are bound without
     * any listener attached.
     */
    public PostDetailRecyclerAdapter(List<Object> dataset) {
        mDataset = dataset;
    }

    /**
     * The boolean argument is not read. Any of the three listeners may be null, and the matching
     * holders are then bound without one.
     */
    public PostDetailRecyclerAdapter(List<Object> dataset, PostUpdatedListener postUpdatedListener, PaginatorLoadPreviousButtonListener previousPaginatorListener, PaginatorLoadNextButtonListener nextPaginatorListener, boolean dummy) {

        mDataset = dataset;
        mNextPaginatorListener = nextPaginatorListener;
        mPreviousPaginatorListener = previousPaginatorListener;
        mPostUpdatedListener = postUpdatedListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The post row fills the width, wraps its height, gets a white background and is switched
        // into detail mode before being wrapped in a holder built with its second argument true.
        if (viewType == ITEM_TYPE_POST) {

            PostView tempPostView = new PostView(parent.getContext());
            tempPostView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            tempPostView.setBackgroundColor(ResourcesCompat.getColor(parent.getContext().getResources(), R.color.white, null));
            tempPostView.setDetailModeEnabled();

            return new PostViewHolder(tempPostView, true);
        } else if (viewType == ITEM_TYPE_NO_CONTENT) {

            // The empty state uses the fixed comments no-content title and message with a null
            // third argument, so every such row shows the same text regardless of the bound
            // element.
            Resources res = parent.getContext().getResources();

            NoContentView tempView = new NoContentView(parent.getContext());

            tempView.setData(res.getString(R.string.comments_no_content_title), res.getString(R.string.comments_no_content_message), null);

            return new NoContentViewHolder(tempView);
        } else if (viewType == ITEM_TYPE_LOAD_PREVIOUS_BUTTON) {

            return new PaginatorLoadPreviousButtonViewHolder(new LoadPreviousButtonView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_LOAD_NEXT_BUTTON) {

            return new PaginatorLoadNextButtonViewHolder(new LoadNextButtonView(parent.getContext()));
        } else {

            // ITEM_TYPE_COMMENT and any unmatched code both fall through to a comment row.
            return new CommentViewHolder(new ContentCommentView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        //Set the data
        holder.setData(mDataset.get(position));

        // Listeners are attached only after setData and only when the adapter has one. Comment
        // rows cast the element at index 0 to Post, so a list whose first element is anything else
        // throws ClassCastException as soon as a comment is bound.
        if (holder instanceof PostViewHolder) {

            //Set the listener
            if (mPostUpdatedListener != null) {
                ((PostViewHolder) holder).setListener(mPostUpdatedListener);
            }
        } else if (holder instanceof CommentViewHolder) {

            //Set the parent data
            ((CommentViewHolder) holder).setParentData((Post) mDataset.get(0));
        } else if (holder instanceof PaginatorLoadNextButtonViewHolder) {

            // The adapter-wide paginator listener is given to the holder on each bind, so a
            // recycled holder gets it wherever it lands.
            if (mNextPaginatorListener != null) {

                ((PaginatorLoadNextButtonViewHolder) holder).setPaginatorLoadNextButtonListener(mNextPaginatorListener);
            }
        } else if (holder instanceof PaginatorLoadPreviousButtonViewHolder) {

            if (mPreviousPaginatorListener != null) {

                ((PaginatorLoadPreviousButtonViewHolder) holder).setPaginatorLoadPreviousButtonListener(mPreviousPaginatorListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order on the element's class. The list [Post, LoadPreviousButtonModel,
        // ContentComment, LoadNextButtonModel] yields types 0, 4, 1, 5. An element matching none
        // of them, such as a String, still becomes a comment row (type 1).
        if (mDataset.get(position) instanceof Post)
            return ITEM_TYPE_POST;
        else if (mDataset.get(position) instanceof NoContentModel)
            return ITEM_TYPE_NO_CONTENT;
        else if (mDataset.get(position) instanceof ContentComment)
            return ITEM_TYPE_COMMENT;
        else if (mDataset.get(position) instanceof LoadPreviousButtonModel)
            return ITEM_TYPE_LOAD_PREVIOUS_BUTTON;
        else if (mDataset.get(position) instanceof LoadNextButtonModel)
            return ITEM_TYPE_LOAD_NEXT_BUTTON;
        else
            return ITEM_TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // Counts every element, including paging buttons and the placeholder, not just comments.
        return mDataset.size();
    }
}
