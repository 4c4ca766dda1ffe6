/*
 * Lays its item views out in one horizontal row and links them to a ViewPager in both directions.
 * A tap on an item sets the pager's current item, and the pager's page-change callback then marks
 * the matching item active through updateActiveItem. An item's index is fixed when it is added.
 * Items must therefore be added in page order, and clearMenu must run before a new set is added.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Bottom menu bar for a ViewPager: menu item n opens page n, and the item of the current page is
 * shown active. Items are added in page order with addMenuItem.
 */
public class BottomNavigationView extends LinearLayout {

    /**
     * Null until setupWithViewPager runs; taps before then do nothing.
     */
    private ViewPager mViewPager;

    public BottomNavigationView(Context context) {
        super(context);
        initView();
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * The pager may still be without an adapter; the active item follows its page changes from
     * here on.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateActiveItem(position);
            }
        });
    }

    /**
     * Appends an item with an equal share of the bar's width; a tap on it opens the page with the
     * same index.
     */
    public void addMenuItem(final BottomNavigationItemView menuItemView) {
        // Read before addView, so the first item gets 0, the second 1, and so on; the click
        // listener captures this value.
        final int position = getChildCount();
        menuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        // A width of 0 with weight 1 splits the row evenly, e.g. four items get a quarter each.
        addView(menuItemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        // Sets the initial state, since onPageSelected fires only on later page changes; with no
        // pager yet the item starts inactive.
        menuItemView.setActive(mViewPager != null && mViewPager.getCurrentItem() == position);
    }

    public void clearMenu() {
        // Removing all children resets getChildCount, so the next addMenuItem starts again at
        // index 0.
        removeAllViews();
    }

    private void updateActiveItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children of other types are skipped but still count toward the index i.
            if (child instanceof BottomNavigationItemView) {
                ((BottomNavigationItemView) child).setActive(i == position);
            }
        }
    }
}
