/*
 * Renders one SearchFilterGroup as a title and one SearchFilterItemView per item, in the order of
 * the group's item list. mItemViews keeps the same order, so index i in both refers to the same
 * item. In an exclusive group, a selection callback marks only the items whose request param
 * matches the choice as selected and refreshes every item view. getFilters reads the selection
 * flags back from the model items into a map keyed by the group's request param.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.OnSearchFilterItemSelectedListener;
import com.dalrador.androidnative.core.models.SearchFilterGroup;
import com.dalrador.androidnative.core.models.SearchFilterItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilterItemGroupView extends FrameLayout {

    /**
     * The model is both shown and changed: exclusive selection writes the selected flags here, and
     * getFilters reads them.
     */
    private SearchFilterGroup mSearchFilterGroup;

    private TextView mHeaderText;
    private LinearLayout mChildContainer;

    /**
     * Index i matches mSearchFilterGroup.getItems().get(i); the exclusive handler relies on this
     * to find the view to refresh.
     */
    private ArrayList<SearchFilterItemView> mItemViews;

    public SearchFilterItemGroupView(Context context) {
        super(context);
        initView();
    }

    public SearchFilterItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchFilterItemGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView( ) {

        inflate(getContext(), R.layout.search_filter_item_group_view, this);
        mItemViews = new ArrayList<>();

        mHeaderText = findViewById(R.id.search_filter_item_group_view_header_text);
        mChildContainer = findViewById(R.id.search_filter_item_group_view_child_container);
    }

    /**
     * A null group leaves the view empty; a non-null group adds views without clearing earlier
     * ones.
     */
    public void setData(SearchFilterGroup searchFilterGroup) {

        if (searchFilterGroup != null) {

            mSearchFilterGroup = searchFilterGroup;
            mHeaderText.setText(searchFilterGroup.getTitle( ));

            if (searchFilterGroup.getItems( ) != null) {

                for (final SearchFilterItem item : searchFilterGroup.getItems( )) {
                    final SearchFilterItemView itemView = new SearchFilterItemView(getContext( ));
                    itemView.setData(item, searchFilterGroup.isExclusive( ));
                    // For non-exclusive groups this handler changes nothing.
                    itemView.setItemSelectedListener(new OnSearchFilterItemSelectedListener( ) {
                        @Override
                        public void onItemSelected(SearchFilterItem searchFilterItem) {

                            // Exclusive groups keep only the chosen item selected
                            if (mSearchFilterGroup.isExclusive()) {

                                // Matches items by request param, not by identity. For example,
                                // with params "a", "b" and "c", choosing "c" sets items 0 and 1 to
                                // unselected and item 2 to selected, then re-renders all three
                                // views.
                                final int count = mSearchFilterGroup.getItems().size();
                                 for (int i = 0; i < count; i++) {

                                     if (mSearchFilterGroup.getItems().get(i).getRequestParam().equals(searchFilterItem.getRequestParam())) {
                                         mSearchFilterGroup.getItems().get(i).setSelected(true);
                                     }
                                     else {
                                         mSearchFilterGroup.getItems().get(i).setSelected(false);
                                     }

                                     // Re-renders each view from its model item so the views show
                                     // the new flags.
                                     final SearchFilterItemView filterItemView = mItemViews.get(i);
                                     filterItemView.setData(mSearchFilterGroup.getItems().get(i), mSearchFilterGroup.isExclusive());
                                 }
                            }
                        }
                    });


                    mItemViews.add(itemView);
                    mChildContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * Returns an empty map when there is no group or no item list; otherwise it holds at most one
     * entry, keyed by the group's request param.
     */
    public HashMap<String, ArrayList<SearchFilterItem>> getFilters( ) {

        final HashMap<String, ArrayList<SearchFilterItem>> searchFilterGroupMap = new HashMap<>( );

        if (mSearchFilterGroup != null && mSearchFilterGroup.getItems() != null) {

            if (mSearchFilterGroup.isExclusive()) {

                for (SearchFilterItem item : mSearchFilterGroup.getItems()) {
                    // In exclusive groups, a selected item whose request param is the empty string
                    // adds no entry, so the map stays empty.
                    if (item.isSelected() && !item.getRequestParam().equals("")) {

                        final ArrayList<SearchFilterItem> selectedItems = new ArrayList<>();
                        selectedItems.add(item);
                        searchFilterGroupMap.put(mSearchFilterGroup.getRequestParam(), selectedItems);
                        // Stops at the first matching item, so only one item is reported per
                        // exclusive group.
                        break;
                    }
                }
            }
            else {

                final ArrayList<SearchFilterItem> selectedItems = new ArrayList<>();
                for (SearchFilterItem item : mSearchFilterGroup.getItems()) {
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    }
                }

                // A group with nothing selected adds no key instead of an empty list.
                if (selectedItems.size() > 0) {
                    searchFilterGroupMap.put(mSearchFilterGroup.getRequestParam(), selectedItems);
                }
            }
        }

        return searchFilterGroupMap;
    }
}
