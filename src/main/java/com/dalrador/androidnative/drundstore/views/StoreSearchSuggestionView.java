/*
 * Suggestion row for the store search, using the base row unchanged apart from its single-argument
 * setData.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;

import com.dalrador.androidnative.base.views.SearchSuggestionView;
import com.dalrador.androidnative.core.models.SearchSuggestion;

/**
 * A store search suggestion row: the base suggestion row without a typed text to bold.
 */
public class StoreSearchSuggestionView extends SearchSuggestionView {

   public StoreSearchSuggestionView(Context context) {
      super(context);
   }

   /**
    * Always passes an empty string as the second argument of the base setData.
    */
   public void setData(SearchSuggestion searchSuggestion) {
      setData(searchSuggestion, "");
   }
}
