/*
 * Shows a paged comment list in a RecyclerView whose shared dataset mixes ContentComment entries
 * with LoadPreviousButtonModel and LoadNextButtonModel marker entries. getItemViewType maps each
 * entry's class to one of three type codes, onCreateViewHolder builds the matching view and
 * holder, and onBindViewHolder passes the entry to that holder. After that, onBindViewHolder
 * attaches the paginator listener to button rows or the parent album data to comment rows. The
 * parent album and content come from setParentData, and only rows bound after both are set receive
 * them.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.base.viewholders.CommentViewHolder;
import com.dalrador.androidnative.base.viewholders.PaginatorLoadNextButtonViewHolder;
import com.dalrador.androidnative.base.viewholders.PaginatorLoadPreviousButtonViewHolder;
import com.dalrador.androidnative.base.views.ContentCommentView;
import com.dalrador.androidnative.base.views.LoadNextButtonView;
import com.dalrador.androidnative.base.views.LoadPreviousButtonView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;

public class AlbumContentCommentListRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Type codes that getItemViewType returns and onCreateViewHolder matches; they only need to
     * differ from one another within this adapter.
     */
    private static final int ITEM_TYPE_COMMENT = 1;
    private static final int ITEM_TYPE_LOAD_PREVIOUS = 2;
    private static final int ITEM_TYPE_LOAD_NEXT = 3;

    /**
     * The caller's list is held by reference, and its size is the item count, so any change the
     * caller makes must be followed by an adapter notification before the RecyclerView shows it.
     */
    private ArrayList<Object> mDataset;
    private Album mAlbum;
    private AlbumContent mAlbumContent;
    /**
     * With the single-argument constructor both listeners stay null, and button rows then bind
     * their model but get no listener.
     */
    private PaginatorLoadPreviousButtonListener mPreviousPaginatorListener;
    private PaginatorLoadNextButtonListener mNextPaginatorListener;

    /**
     * Use this constructor when paging will not be needed
     */
    public AlbumContentCommentListRecyclerAdapter(ArrayList<Object> dataset) {
        mDataset = dataset;
    }

    /**
     * Use this constructor when paging will be used
     */
    public AlbumContentCommentListRecyclerAdapter(ArrayList<Object> dataset,
                                                  PaginatorLoadPreviousButtonListener previousPaginatorListener,
                                                  PaginatorLoadNextButtonListener nextPaginatorListener) {
        mDataset = dataset;
        mNextPaginatorListener = nextPaginatorListener;
        mPreviousPaginatorListener = previousPaginatorListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Any type code other than the three known ones falls back to a comment row, the same
        // fallback getItemViewType uses for unknown entries.
        if (type == ITEM_TYPE_COMMENT)
            return new CommentViewHolder(new ContentCommentView(parent.getContext()));
        else if (type == ITEM_TYPE_LOAD_PREVIOUS)
            return new PaginatorLoadPreviousButtonViewHolder(new LoadPreviousButtonView(parent.getContext()));
        else if (type == ITEM_TYPE_LOAD_NEXT)
            return new PaginatorLoadNextButtonViewHolder(new LoadNextButtonView(parent.getContext()));
        else {
            return new CommentViewHolder(new ContentCommentView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        getItemViewType(position);

        // Every holder receives its entry first, and the branches below only add extra wiring for
        // each row kind.
        holder.setData(mDataset.get(position));

        if (holder instanceof PaginatorLoadPreviousButtonViewHolder) {
            if (mPreviousPaginatorListener != null) {
                PaginatorLoadPreviousButtonViewHolder paginatorLoadPreviousButtonViewHolder =
                        (PaginatorLoadPreviousButtonViewHolder) holder;
                paginatorLoadPreviousButtonViewHolder.setPaginatorLoadPreviousButtonListener(mPreviousPaginatorListener);
            }
        }
        else if (holder instanceof PaginatorLoadNextButtonViewHolder) {
            if (mNextPaginatorListener != null) {
                PaginatorLoadNextButtonViewHolder paginatorLoadNextButtonViewHolder =
                        (PaginatorLoadNextButtonViewHolder) holder;
                paginatorLoadNextButtonViewHolder.setPaginatorLoadNextButtonListener(mNextPaginatorListener);
            }
        }
        else if (holder instanceof CommentViewHolder) {
            // Comment rows get the album and content only once setParentData has supplied both; if
            // either is missing, the row binds its comment alone.
            if (mAlbum != null && mAlbumContent != null) {
                CommentViewHolder commentViewHolder =
                        (CommentViewHolder) holder;

                commentViewHolder.setParentData(mAlbum, mAlbumContent);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a LoadNextButtonModel entry fails the first two checks and yields type 3, which
        // onCreateViewHolder turns into a load-next button row.
        if (mDataset.get(position) instanceof ContentComment) {
            return ITEM_TYPE_COMMENT;
        }
        else if (mDataset.get(position) instanceof LoadPreviousButtonModel) {
            return ITEM_TYPE_LOAD_PREVIOUS;
        }
        else if (mDataset.get(position) instanceof LoadNextButtonModel) {
            return ITEM_TYPE_LOAD_NEXT;
        }
        // Unknown items fall back to the comment type
        else {
            return ITEM_TYPE_COMMENT;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the button marker entries as well as the comments.
        return mDataset.size();
    }

    /**
     * Sets the data for the parent objects.
     */
    public void setParentData(Album parentAlbum, AlbumContent parentContent) {
        // The RecyclerView is not notified here, so rows that are already bound keep their earlier
        // parent data until they are bound again.
        mAlbum = parentAlbum;
        mAlbumContent = parentContent;
    }
}
