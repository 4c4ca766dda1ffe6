/*
 * Shows a row of tabs and keeps one of them selected in step with a ViewPager. Tabs are appended
 * to the container found in the inflated layout, and their list order is used as the pager's page
 * order. Each tab's click goes to onMenuItemSelected, which moves the pager to that index and
 * restyles every tab so only the clicked one is selected. Taps change nothing until
 * setupWithViewPager has supplied a pager.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.profile.R;

import java.util.ArrayList;

public class PGRankingsTabLayoutView extends CustomConstraintLayout {
    public static final String TAG = "PGRankingsTabLayoutView";
    /**
     * Kept in the same order as the children of mTabContainer, so a tab's index here is the page
     * index sent to the ViewPager.
     */
    private ArrayList<PGRankingsTabView> mTabs;
    private LinearLayout mTabContainer;
    private ViewPager mViewPager;

    public PGRankingsTabLayoutView(Context context) {
        super(context);
        initAttr(context, null, 0, 0);
    }

    public PGRankingsTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0, 0);
    }

    public PGRankingsTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr, 0);
    }

    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr, int defAttrResource) {
        initViews(context, attrs, defStyleAttr, defAttrResource);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defAttrResource) {
        // The inflate must come before findViewById, because the container only exists once the
        // layout is attached to this view.
        inflate(getContext(), R.layout.pg_view_rankings_tab_layout, this);
        mTabs = new ArrayList<>();
        mTabContainer = (LinearLayout) findViewById(R.id.pg_rankings_tab_layout_container);
    }

    public void addMenuItem(PGRankingsTabView menuItem) {
        mTabs.add(menuItem);
        mTabContainer.addView(menuItem);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuItemSelected(view);
            }
        });

        // Select first tab as default if its the first tab added.
        if (mTabs.size() == 1) {
            menuItem.setTabSelected(true);
        }
    }

    /**
     * Empties both the list and the container but keeps the pager reference. The next addMenuItem
     * call then becomes index 0 and is selected by default again.
     */
    public void clearMenu() {
        mTabs.clear();
        mTabContainer.removeAllViews();
    }

    public void setupWithViewPager(ViewPager viewPager) {

        // Set the view pager.
        mViewPager = viewPager;
    }

    private void onMenuItemSelected(View viewItem) {
        DLog.d(TAG, "onMenuItemSelected: ");

        if (viewItem instanceof PGRankingsTabView) {
            int foundIndex = mTabs.indexOf(viewItem);
            // A tap is skipped when the view is not in mTabs, no pager is set, or the tab is
            // already selected. Example: with three tabs and tab 0 selected, tapping tab 2 sets
            // page 2, marks tab 2 selected and marks tabs 0 and 1 not selected.
            if (foundIndex != -1 && mViewPager != null && !mTabs.get(foundIndex).getTabSelected()) {
                // Set the view pager page.
                mViewPager.setCurrentItem(foundIndex);
                for (int i = 0; i < mTabs.size(); i++) {
                    if (i == foundIndex)
                        mTabs.get(i).setTabSelected(true);
                    else
                        mTabs.get(i).setTabSelected(false);
                }
            }
        }
    }
}
