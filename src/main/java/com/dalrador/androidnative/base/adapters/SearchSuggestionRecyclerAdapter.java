/*
 * Fills a RecyclerView from one list of mixed objects and picks each row's kind from the element's
 * runtime class. getItemViewType maps an element to a type code, onCreateViewHolder builds the
 * view and holder for that code, and onBindViewHolder casts both the element and the holder back
 * to match it. Suggestion rows and see-all rows share one listener and the current query text. Any
 * other element, including null, is shown as a no-content row with fixed strings from resources.
 * The query is stored by setCurrentSearch and read again on each bind.
 */
package com.dalrador.androidnative.base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.SearchSuggestionSelectedListener;
import com.dalrador.androidnative.base.views.SearchSuggestionSeeAllView;
import com.dalrador.androidnative.base.views.SearchSuggestionView;
import com.dalrador.androidnative.core.models.SearchSuggestion;
import com.dalrador.androidnative.core.models.SearchSuggestionSeeAllModel;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.List;

/**
 * Suggestion view's recycler view adapter.
 **/
public class SearchSuggestionRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these codes and both onCreateViewHolder and onBindViewHolder branch
     * on them, so adding a row kind needs a code here and a branch in all three methods.
     */
    private static final int ITEM_TYPE_SUGGESTION = 0;
    private static final int ITEM_TYPE_SEE_ALL = 1;
    private static final int ITEM_TYPE_NO_CONTENT = 2;

    /**
     * The caller's list is kept as passed in, not copied, and it is read by position for counting,
     * typing and binding.
     */
    private List<Object> mDataset;
    private SearchSuggestionSelectedListener mListener;
    /**
     * Stays null until setCurrentSearch is called, and views bound before then receive null as the
     * query.
     */
    private String mCurrentSearch;

    public SearchSuggestionRecyclerAdapter(List<Object> dataset,
            SearchSuggestionSelectedListener listener) {
        mDataset = dataset;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than the first two falls through to the no-content view, which matches
        // the default return of getItemViewType.
        if (viewType == ITEM_TYPE_SUGGESTION) {
            return new SearchSuggestionViewHolder(new SearchSuggestionView(parent.getContext()));

        } else if (viewType == ITEM_TYPE_SEE_ALL) {
            return new SearchSuggestionSeeAllViewHolder(
                    new SearchSuggestionSeeAllView(parent.getContext()));

        } else {
            // No content view.
            return new NoContentViewHolder(new NoContentView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because RecyclerView hands back a holder that onCreateViewHolder
        // built for the same view type at this position.
        if (getItemViewType(position) == ITEM_TYPE_SUGGESTION) {
            SearchSuggestion suggestion = (SearchSuggestion) mDataset.get(position);

            SearchSuggestionViewHolder suggestionViewHolder = (SearchSuggestionViewHolder) holder;
            // The view gets the query along with the suggestion, and the listener is set on every
            // bind so that a reused holder always carries this adapter's listener.
            suggestionViewHolder.mSearchSuggestionView.setData(suggestion, mCurrentSearch);
            suggestionViewHolder.mSearchSuggestionView.setListener(mListener);

            suggestionViewHolder.setData(suggestion);


        } else if (getItemViewType(position) == ITEM_TYPE_SEE_ALL) {
            SearchSuggestionSeeAllModel suggestionSeeAllModel =
                    (SearchSuggestionSeeAllModel) mDataset.get(position);

            SearchSuggestionSeeAllViewHolder seeAllViewHolder =
                    (SearchSuggestionSeeAllViewHolder) holder;
            // Mirrors the suggestion branch: the model and the current query go to the view, and
            // the same shared listener is attached.
            seeAllViewHolder.mSearchSuggestionSeeAllView.setData(suggestionSeeAllModel,
                    mCurrentSearch);
            seeAllViewHolder.mSearchSuggestionSeeAllView.setListener(mListener);

            seeAllViewHolder.setData(suggestionSeeAllModel);


        } else {
            NoContentViewHolder noContentViewHolder = (NoContentViewHolder) holder;
            Context context = noContentViewHolder.mNoContentView.getContext();

            // Only the title and message come from resources; the third argument is always null
            // here.
            noContentViewHolder.mNoContentView.setData(
                    context.getString(R.string.search__suggestions__no_content_title),
                    context.getString(R.string.search__no_content_message),
                    null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * View holder.
     **/
    public class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
        public SearchSuggestionView mSearchSuggestionView;
        private SearchSuggestion mSearchSuggestion;

        /**
         * The view passed in must be a SearchSuggestionView, or the cast throws
         * ClassCastException.
         */
        public SearchSuggestionViewHolder(View suggestionView) {
            super(suggestionView);
            mSearchSuggestionView = (SearchSuggestionView) suggestionView;
        }

        public void setData(SearchSuggestion searchSuggestion) {
            mSearchSuggestion = searchSuggestion;
        }
    }

    /**
     * View holder.
     **/
    public class SearchSuggestionSeeAllViewHolder extends RecyclerView.ViewHolder {
        public SearchSuggestionSeeAllView mSearchSuggestionSeeAllView;
        private SearchSuggestionSeeAllModel mSearchSuggestionSeeAllModel;

        /**
         * The view passed in must be a SearchSuggestionSeeAllView, or the cast throws
         * ClassCastException.
         */
        public SearchSuggestionSeeAllViewHolder(View suggestionView) {
            super(suggestionView);
            mSearchSuggestionSeeAllView = (SearchSuggestionSeeAllView) suggestionView;
        }

        public void setData(SearchSuggestionSeeAllModel searchSuggestionSeeAllModel) {
            mSearchSuggestionSeeAllModel = searchSuggestionSeeAllModel;
        }
    }

    /**
     * instanceof is false for null, so a null element becomes a no-content row; for example, a
     * list of two suggestions followed by a see-all model and a String gives the codes 0, 0, 1, 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof SearchSuggestion) {
            return ITEM_TYPE_SUGGESTION;

        } else if (mDataset.get(position) instanceof SearchSuggestionSeeAllModel) {
            return ITEM_TYPE_SEE_ALL;
        }

        return ITEM_TYPE_NO_CONTENT;
    }

    /**
     * Does not notify the adapter, so the new query reaches rows only when they are next bound.
     */
    public void setCurrentSearch(String searchQuery) {
        mCurrentSearch = searchQuery;
    }
}
