/*
 * Single-method callback passing the SearchAggregateBlockTypes value whose see-all content was
 * selected.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.base.enums.SearchAggregateBlockTypes;

public interface SearchSeeAllContentListener {
    void onSeeAllContentSelected(SearchAggregateBlockTypes searchAggregateBlockType);
}
