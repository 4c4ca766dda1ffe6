/*
 * The tab fragments are built once in onCreate from boolean extras, in the fixed order orders,
 * bids, raffles. The pager adapter serves them straight from mFragments. Tab titles and the
 * single-tab toolbar title both come from each fragment's getTitle string resource. default_type
 * is matched against each fragment's getType.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.fragments.OrderHistoryFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;

import java.util.ArrayList;

/**
 * The member's store history: one OrderHistoryFragment tab for each kind the intent flags
 * (store_is_order, store_is_bid, store_is_raffle), opening on the default_type tab when given.
 * With a single kind the tab strip is hidden and the toolbar carries that list's title; with no
 * flag at all the orders are shown.
 */
public class OrderHistoryActivity extends BaseDalradorActivity {

    /**
     * Order in this list is tab order; the adapter indexes into it by position.
     */
    private final ArrayList<OrderHistoryFragment> mFragments = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, OrderHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Toolbar toolbar = findViewById(R.id.toolbar_order_history_activity);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("store_is_order", false)) {
            mFragments.add(OrderHistoryFragment.newInstance(NavUtils.Checkout.DEFAULT_TAB_ORDERS));
        }
        if (intent.getBooleanExtra("store_is_bid", false)) {
            mFragments.add(OrderHistoryFragment.newInstance(NavUtils.Checkout.DEFAULT_TAB_BIDS));
        }
        if (intent.getBooleanExtra("store_is_raffle", false)) {
            mFragments.add(OrderHistoryFragment.newInstance(NavUtils.Checkout.DEFAULT_TAB_RAFFLES));
        }
        // An intent with no flag, such as one from newIntent, still gets the orders tab, so the
        // pager is never empty.
        if (mFragments.isEmpty()) {
            mFragments.add(OrderHistoryFragment.newInstance(NavUtils.Checkout.DEFAULT_TAB_ORDERS));
        }

        // With one tab the toolbar takes that fragment's title resource. With two or more it uses
        // the general order history title, because the tabs then name each list.
        toolbar.setTitle(mFragments.size() == 1 ? mFragments.get(0).getTitle() : R.string.checkout__order_history__title);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.order_history_view_pager);
        // An offscreen limit equal to the tab count keeps every tab's page alive while paging.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds pages that are not visible at STARTED, so
        // only the shown tab is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(mFragments.get(position).getTitle());
            }
        });

        CustomTabLayout tabLayout = findViewById(R.id.order_history_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(mFragments.size() > 1 ? View.VISIBLE : View.GONE);

        String defaultType = intent.getStringExtra("default_type");
        // Each fragment whose type equals default_type is selected, and a null or unmatched extra
        // leaves the first tab current. For example, with the bid and raffle flags set and
        // default_type matching the raffles type, the pager opens on index 1.
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).getType().equals(defaultType)) {
                viewPager.setCurrentItem(i);
            }
        }
    }
}
