/*
 * Adapter row holder whose root view must be a StoreSearchSuggestionView, because the constructor
 * casts to it; each SearchSuggestion bound to the row is handed to that view.
 */
package com.dalrador.androidnative.drundstore.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.SearchSuggestion;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreSearchSuggestionView;

public class StoreSearchSuggestionViewHolder extends BaseViewHolder {
	/**
	 * Public, and the same object as itemView.
	 */
	public StoreSearchSuggestionView mSearchSuggestionView;

	public StoreSearchSuggestionViewHolder(View itemView) {
		super(itemView);
		this.mSearchSuggestionView = (StoreSearchSuggestionView) itemView;
	}

	@Override
	public void setData(Object obj) throws ClassCastException {
		// Null or any other type is ignored, so the row keeps its previous content.
		if (obj instanceof SearchSuggestion) {
			mSearchSuggestionView.setData((SearchSuggestion) obj);
		}
	}
}
