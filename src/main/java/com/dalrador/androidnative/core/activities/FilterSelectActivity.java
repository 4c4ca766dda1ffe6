/*
 * Lets the user pick one filter for a screen type and hands the pick back as a local broadcast
 * instead of an activity result. newIntent packs the current filter as Gson JSON and the type as
 * its enum name. onCreate reads both back, builds the list for the type through getFilters and
 * checks the matching row. The list's listener then sends the pick under the action from
 * getBroadcastAction and closes the screen. Both helpers switch on mType, so they only work after
 * onCreate has set it.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.constants.IntentActions;
import com.dalrador.androidnative.core.enums.FilterSelectTypes;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.core.views.FilterSelectListView;

import java.util.ArrayList;

/**
 * Lists the filters of one screen type with the current one checked. The chosen filter is not
 * returned as a result: it goes out as a local broadcast for that type (for example
 * "com.dalrador.group.filter.selected") with the filter as JSON in the "data" extra, and the screen
 * closes.
 */
public class FilterSelectActivity extends BaseDalradorActivity {

    private static final String KEY_CURRENT_FILTER = "current_filter";
    private static final String KEY_TYPE = "type";

    /**
     * Set once in onCreate from the intent and read by getFilters and getBroadcastAction.
     */
    private FilterSelectTypes mType;

    /**
     * A null current filter leaves every row unchecked.
     */
    public static Intent newIntent(Context context, Filter currentFilter, FilterSelectTypes type) {
        Intent intent = new Intent(context, FilterSelectActivity.class);
        if (currentFilter != null) {
            intent.putExtra(KEY_CURRENT_FILTER, Dalrador.mGson.toJson(currentFilter));
        }
        // The type is stored by its enum name so that valueOf in onCreate can turn it back; a null
        // type fails here.
        intent.putExtra(KEY_TYPE, type.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_select);
        Toolbar toolbar = findViewById(R.id.toolbar_filter_select_activity);
        setSupportActionBar(toolbar);
        setTitle(R.string.filter_select_activity__title);

        // The activity must be started through newIntent, because a missing type extra gives
        // valueOf a null and it throws.
        mType = FilterSelectTypes.valueOf(getIntent().getStringExtra(KEY_TYPE));
        Filter currentFilter = null;
        if (getIntent().hasExtra(KEY_CURRENT_FILTER)) {
            // Parsed only when the extra exists, so a null filter passed to newIntent stays null
            // and every row ends up unchecked.
            currentFilter = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_CURRENT_FILTER), Filter.class);
        }

        // Filters are matched on their query value, since the current one is a copy made from
        // JSON.
        ArrayList<Filter> filters = getFilters();
        for (Filter filter : filters) {
            // Example: if the current filter's queryValue is "x", only the rows whose queryValue
            // equals "x" are checked, and all others are explicitly unchecked.
            filter.setSelected(currentFilter != null && filter.queryValue.equals(currentFilter.queryValue));
        }

        FilterSelectListView filterSelectListView = findViewById(R.id.filter_select_activity_list_view);
        filterSelectListView.setHeaderText(getString(R.string.filter_select_activity__header));
        filterSelectListView.addFilters(filters);
        filterSelectListView.setFilterSelectedListener(new FilterSelectedListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                // The action depends on the type, so only receivers registered for that type's
                // action get the pick.
                Intent intent = new Intent(getBroadcastAction());
                intent.putExtra(IntentActions.KEY_DATA, Dalrador.mGson.toJson(filter));
                LocalBroadcastManager.getInstance(FilterSelectActivity.this).sendBroadcast(intent);
                // Finishing right after the broadcast closes the screen on the first pick; nothing
                // is returned through setResult.
                finish();
            }
        });
    }

    /**
     * A type with no case here yields an empty list, so only the header shows.
     */
    private ArrayList<Filter> getFilters() {
        switch (mType) {
            case GROUPS:
                return FilterUtils.getGroupsFilters(this);
            case FORUMS:
                return FilterUtils.getForumFilters(this);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Keep these cases in step with getFilters so that every listed type has an action to
     * broadcast on.
     */
    private String getBroadcastAction() {
        switch (mType) {
            case GROUPS:
                return IntentActions.GROUP_FILTER_SELECTED;
            case FORUMS:
                return IntentActions.FORUM_FILTER_SELECTED;
            default:
                return null;
        }
    }
}
