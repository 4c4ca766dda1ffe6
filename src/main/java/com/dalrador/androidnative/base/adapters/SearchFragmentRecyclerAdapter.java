/*
 * Feeds the search screen's RecyclerView with a mixed list of memberships, groups, tags, posts,
 * streams, stream markers, a clear-filters row and an empty-results placeholder. getItemViewType
 * picks a type from each element's class, onCreateViewHolder builds the view for that type, and
 * onBindViewHolder hands the element to the holder. After that it attaches the clear-filters or
 * tag listener, if one was set. Listeners are stored through setters and applied at bind time, so
 * a setter call reaches rows only as they are bound again.
 */
package com.dalrador.androidnative.base.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.SearchClearAllFiltersListener;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.viewholders.GroupViewHolder;
import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.viewholders.SearchStreamViewHolder;
import com.dalrador.androidnative.base.viewholders.SearchTagsViewHolder;
import com.dalrador.androidnative.base.views.GroupView;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.base.views.SearchClearFiltersView;
import com.dalrador.androidnative.base.views.SearchStreamView;
import com.dalrador.androidnative.base.views.TagView;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.SearchClearFiltersModel;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.ArrayList;

public class SearchFragmentRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Codes only need to be distinct; Stream and StreamMarker keep separate codes yet share one
     * holder class.
     */
    private static final int ITEM_TYPE_MEMBERSHIP = 0;
    private static final int ITEM_TYPE_GROUP = 2;
    private static final int ITEM_TYPE_TAG = 3;
    private static final int ITEM_TYPE_NO_CONTENT = 4;
    private static final int ITEM_TYPE_POST = 5;
    private static final int ITEM_TYPE_CLEAR_FILTERS_MODEL = 6;
    private static final int ITEM_TYPE_STREAM = 7;
    private static final int ITEM_TYPE_STREAM_MARKER = 8;

    /**
     * Held by reference from the caller, and each element's class alone decides its row type.
     */
    private ArrayList<Object> mDataset;
    private SearchClearAllFiltersListener mSearchClearAllFiltersListener;
    private TagSelectedListener mTagSelectedListener;

    public SearchFragmentRecyclerAdapter(ArrayList<Object> dataset) {
        mDataset = dataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MEMBERSHIP) {

            return new DirectoryViewHolder(new DirectoryRowView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_GROUP) {

            return new GroupViewHolder(new GroupView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_TAG) {

            return new SearchTagsViewHolder(new TagView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_POST) {

            return new PostViewHolder(new PostView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_CLEAR_FILTERS_MODEL) {

            return new SearchClearFiltersViewHolder(new SearchClearFiltersView(parent.getContext()));
        } else if (viewType == ITEM_TYPE_STREAM || viewType == ITEM_TYPE_STREAM_MARKER) {

            // Streams and stream markers are both drawn by SearchStreamView, so this holder's
            // setData receives either a Stream or a StreamMarker.
            return new SearchStreamViewHolder(new SearchStreamView(parent.getContext()));
        } else {

            // Every unmatched type lands here, so any element that getItemViewType does not
            // recognise shows the same fixed no-results title and filters message.
            Resources res = parent.getContext().getResources();

            NoContentView tempView = new NoContentView(parent.getContext());

            tempView.setData(res.getString(R.string.search__no_results_for), res.getString(R.string.search__filters__no_content_message), null);

            return new NoContentViewHolder(tempView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // setData runs first for every holder kind, including the no-content holder, which
        // receives whatever element fell through.
        holder.setData(mDataset.get(position));

        if (holder instanceof SearchClearFiltersViewHolder) {

            // Attached only when the adapter has a listener; otherwise the row is bound without
            // one.
            if (mSearchClearAllFiltersListener != null) {
                ((SearchClearFiltersViewHolder) holder).setClearAllFiltersListener(mSearchClearAllFiltersListener);
            }
        } else if (holder instanceof SearchTagsViewHolder) {

            if (mTagSelectedListener != null) {
                ((SearchTagsViewHolder) holder).setTagSelectedListener(mTagSelectedListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order. For example, [SearchClearFiltersModel, Tag, Post, StreamMarker,
        // "x"] gives types 6, 3, 5, 8 and 4, the last because a String matches none of the
        // classes.
        if (mDataset.get(position) instanceof Membership)
            return ITEM_TYPE_MEMBERSHIP;
        else if (mDataset.get(position) instanceof Group)
            return ITEM_TYPE_GROUP;
        else if (mDataset.get(position) instanceof Tag)
            return ITEM_TYPE_TAG;
        else if (mDataset.get(position) instanceof Post)
            return ITEM_TYPE_POST;
        else if (mDataset.get(position) instanceof SearchClearFiltersModel)
            return ITEM_TYPE_CLEAR_FILTERS_MODEL;
        else if (mDataset.get(position) instanceof Stream)
            return ITEM_TYPE_STREAM;
        else if (mDataset.get(position) instanceof StreamMarker)
            return ITEM_TYPE_STREAM_MARKER;
        else
            return ITEM_TYPE_NO_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Reaches clear-filters rows only when they are bound after this call.
     */
    public void setSearchClearAllFiltersListener(SearchClearAllFiltersListener listener) {
        mSearchClearAllFiltersListener = listener;
    }

    /**
     * Reaches tag rows only when they are bound after this call.
     */
    public void setTagSelectedListener(TagSelectedListener listener) {
        mTagSelectedListener = listener;
    }

    /**
     * Inner holder for the clear-filters row. A wrong element type fails the cast before the view
     * is touched and is reported through RavenUtils.reportError rather than thrown.
     */
    public class SearchClearFiltersViewHolder extends BaseViewHolder {

        private SearchClearFiltersView mSearchClearFiltersView;

        public SearchClearFiltersViewHolder(View v) {
            super(v);
            mSearchClearFiltersView = (SearchClearFiltersView) v;
        }

        @Override
        public void setData(Object data) throws ClassCastException {

            try {

                mSearchClearFiltersView.setData((SearchClearFiltersModel) data);
            } catch (ClassCastException ex) {
                RavenUtils.reportError(ex, null);
            }
        }

        /**
         * Hands the listener straight to the view, and the holder keeps no copy of its own.
         */
        public void setClearAllFiltersListener(SearchClearAllFiltersListener listener) {
            mSearchClearFiltersView.setClearAllFiltersListener(listener);
        }
    }
}
