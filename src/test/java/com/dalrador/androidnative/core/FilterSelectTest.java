/*
 * Opens filter select for groups with the default groups filter and checks what comes out of it.
 * The current filter's radio button is checked, and a tap on another filter sends the chosen
 * filter's JSON under KEY_DATA as a local GROUP_FILTER_SELECTED broadcast, after which the screen
 * finishes. A receiver registered before the screen opens takes the groups screen's place and
 * collects each parsed Filter.
 */
package com.dalrador.androidnative.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.FilterSelectActivity;
import com.dalrador.androidnative.core.constants.IntentActions;
import com.dalrador.androidnative.core.enums.FilterSelectTypes;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.FilterUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Filter select: the groups filters with the current one checked; the picked filter goes out as
 * the local broadcast the groups screen listens for, and the screen closes.
 */
public class FilterSelectTest extends AppTestCase {

    @Test
    public void pickedFilterIsBroadcastToTheGroupsScreen() {
        signIn();
        List<Filter> heard = new ArrayList<>();
        // Registering before the screen opens ensures that the broadcast sent on the click is
        // caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(Dalrador.mGson.fromJson(intent.getStringExtra(IntentActions.KEY_DATA), Filter.class));
            }
        }, new IntentFilter(IntentActions.GROUP_FILTER_SELECTED));

        FilterSelectActivity select = open(FilterSelectActivity.class,
                FilterSelectActivity.newIntent(context, FilterUtils.getDefaultGroupsFilter(context), FilterSelectTypes.GROUPS));
        String mine = context.getString(R.string.filter_groups_my_groups);
        String all = context.getString(R.string.filter_groups_all);
        // The label's parent row holds the radio button, which starts checked because the default
        // groups filter is my groups.
        View mineRow = (View) find(select.getWindow().getDecorView(), mine).getParent();
        assertTrue(((RadioButton) mineRow.findViewById(R.id.filter_radio_button_view_radio_button)).isChecked());

        click(select, all);
        // Exactly one broadcast is heard, and it carries the all-groups query value.
        assertEquals(1, heard.size());
        assertEquals(FilterUtils.FILTER_GROUPS_ALL, heard.get(0).queryValue);
        assertTrue(select.isFinishing());
    }
}
