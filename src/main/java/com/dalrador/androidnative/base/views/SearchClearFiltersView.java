/*
 * Shows a header title above a wrapping flexbox row of pill views, one pill per filter item in the
 * model's map of filter lists. A "clear all" text forwards taps to an optional listener. Each
 * setData call rebuilds the pills from scratch and hides the row when there are none.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.SearchClearAllFiltersListener;
import com.dalrador.androidnative.core.models.SearchClearFiltersModel;
import com.dalrador.androidnative.core.models.SearchFilterItem;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchClearFiltersView extends FrameLayout {

    private TextView mHeaderTypeText;
    private FlexboxLayout mFilterFlexbox;

    /**
     * Optional listener; clear-all taps do nothing while it is null.
     */
    private SearchClearAllFiltersListener mClearAllFiltersListener;

    public SearchClearFiltersView(@NonNull Context context) {
        super(context);
        initView();
    }


    public SearchClearFiltersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchClearFiltersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView( ) {

        // Inflating attaches the layout as children of this frame, so it has to run before the
        // findViewById lookups below or they would return null.
        inflate(getContext(), R.layout.search_clear_filters_view, this);

        mHeaderTypeText = findViewById(R.id.search_clear_filters_type_text);
        mFilterFlexbox = findViewById(R.id.search_clear_filters_flexbox);
        TextView clearAll = findViewById(R.id.search_clear_filters_clear_all_text);

        // The field is read at tap time, not when this listener is created, so a listener set
        // after construction still gets the taps.
        clearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClearAllFiltersListener != null) {
                    mClearAllFiltersListener.onClearAllFiltersSelected( );
                }
            }
        });
    }

    public void setData(SearchClearFiltersModel data) {

        // Removing the old pills first makes repeated calls replace the row rather than append to
        // it.
        mFilterFlexbox.removeAllViews();
        // data itself must be non-null; a null map only leaves the row empty.
        final HashMap<String, ArrayList<SearchFilterItem>> searchMap = data.getData();
        if (searchMap != null) {

            // HashMap key order is not defined, so the order of groups can change, while items
            // within one list keep their list order; for example {"type": [A, B]} adds pill A and
            // then pill B.
            for (String key : searchMap.keySet()) {

                final ArrayList<SearchFilterItem> items = searchMap.get(key);
                for (SearchFilterItem item : items) {
                    SearchFilterPillView pillView = new SearchFilterPillView(getContext());
                    pillView.setData(item.getTitle());
                    mFilterFlexbox.addView(pillView);
                }
            }
        }

        // GONE rather than INVISIBLE, so an empty row takes no space under the header.
        if (mFilterFlexbox.getChildCount() == 0) {
            mFilterFlexbox.setVisibility(GONE);
        }
        else {
            mFilterFlexbox.setVisibility(VISIBLE);
        }

        // The title is set whether or not any pills were added.
        mHeaderTypeText.setText(data.getTitle( ));
    }

    public void setClearAllFiltersListener(SearchClearAllFiltersListener listener) {
        mClearAllFiltersListener = listener;
    }
}
