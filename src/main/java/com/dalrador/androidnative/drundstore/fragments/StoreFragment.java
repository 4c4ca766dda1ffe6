/*
 * Builds the store screen as a tabbed pager of five child pages and keeps them loaded on demand. A
 * single list, mFragments, fixes the tab order and is read live by the pager adapter, the
 * page-change listener and two local broadcast receivers. Pages other than timed items load their
 * data only when first selected, while the timed-items page loads as soon as its view exists. The
 * receivers are registered in onCreate and removed in onDestroy, so they follow the fragment's
 * lifetime rather than its view's. On a membership update they refresh the pages that have already
 * loaded, and on a placed order they refresh the item lists that have already loaded.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.drundstore.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class StoreFragment extends BaseDalradorFragment {

    /**
     * Position of the timed-items page, which must stay first in mFragments: its tab shows an icon
     * instead of a title, and it is initialized through its own view-created listener rather than
     * through the page-change listener.
     */
    private static final int TIMED_ITEMS_INDEX = 0;

    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Page order here is the tab order; the adapter, listeners and receivers all index into this
     * one list.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private StoreFragmentAdapter mFragmentAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangedListener;
    /**
     * Kept as fields so onDestroy can unregister the same instances registered in onCreate.
     */
    protected BroadcastReceiver mMembershipLocationEditedReceiver;
    protected BroadcastReceiver mOrderPlacedBroadcastReceiver;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before registerReceivers so both receivers see an empty, non-null list until the
        // view builds the pages.
        mFragments = new ArrayList<>();
        CheckoutUtils.lookupDefaultInformation();
        // Registered in onCreate, not onCreateView, so the receivers survive a destroyed view
        // while the pages in mFragments keep their state.
        registerReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        mTabLayout = view.findViewById(R.id.store_tab_layout);
        mViewPager = view.findViewById(R.id.store_view_pager);

        // Populate Viewpager with fragments
        // Only once: a recreated view keeps these pages, which the child fragment manager still
        // holds, so the list neither grows nor points at pages the pager never shows.
        if (mFragments.isEmpty()) {
            mFragments.add(TimedItemsFragment.newInstance());
            mFragments.add(ExclusiveItemsFragment.newInstance());
            mFragments.add(AuctionsFragment.newInstance());
            mFragments.add(RafflesFragment.newInstance());
            mFragments.add(PointsBundlesFragment.newInstance());
        }


        // Lazy loading: a page calls initialize() the first time it is selected. If its view is
        // not ready yet, the call is deferred until it is. For example, jumping straight to
        // position 2 before that page has a view sets a listener, and initialize runs when the
        // view appears.
        mOnPageChangedListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (position != TIMED_ITEMS_INDEX && !mFragments.get(position).isInitialized()) {
                    if (mFragments.get(position).isViewCreated()) {
                        mFragments.get(position).initialize();
                    }
                    else {
                        mFragments.get(position).setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
                            @Override
                            public void onViewCreated() {
                                mFragments.get(position).initialize();
                            }
                        });
                    }
                }
            }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangedListener);

        // With this behavior only the visible page reaches the resumed state; the other pages stay
        // started.
        mFragmentAdapter = new StoreFragmentAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager.setAdapter(mFragmentAdapter);

        // Builds one tab per page from getPageTitle, so the timed tab starts with no text and gets
        // its icon just below.
        mTabLayout.setupWithViewPager(mViewPager);

        // getTabAt returns null when the tab does not exist, so the guard prevents a crash if no
        // tabs were built.
        if (mTabLayout.getTabAt(TIMED_ITEMS_INDEX) != null) {
            mTabLayout.getTabAt(TIMED_ITEMS_INDEX).setIcon(R.drawable.stopwatch_f_24dp);
        }
        // A limit equal to the page count, 5 here, keeps every page attached while the user
        // swipes, so loaded pages are not torn down and reloaded.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // Swaps the timed tab between its filled icon when selected and its outline icon when not;
        // other tabs keep their text titles.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == TIMED_ITEMS_INDEX) {
                    tab.setIcon(R.drawable.stopwatch_f_24dp);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == TIMED_ITEMS_INDEX) {
                    tab.setIcon(R.drawable.stopwatch_o_24dp);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first page is visible on open, so it loads as soon as its view is created instead of
        // waiting for a selection event.
        mFragments.get(TIMED_ITEMS_INDEX).setViewCreatedListener(new FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                mFragments.get(TIMED_ITEMS_INDEX).initialize();
            }
        });
        mOnPageChangedListener.onPageSelected(TIMED_ITEMS_INDEX);

        finishViewInit();

        return view;
    }

    /**
     * Jumps the pager to the points-bundles page, which is index 4 in the current order. It needs
     * mViewPager, so it must run after onCreateView.
     */
    public void setPointsTabAsInitial() {
        if (mFragments != null) {
            final int size = mFragments.size();
            for (int i = 0; i < size; i++) {
                if (mFragments.get(i) instanceof PointsBundlesFragment) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    private void registerReceivers() {
        // Without a context neither receiver is created or registered, and onDestroy's null checks
        // then skip unregistering.
        if (getContext() != null) {
            mMembershipLocationEditedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Refreshes only pages that have already loaded; a page not yet initialized
                    // fetches fresh data on first selection anyway.
                    if (mFragments != null && !mFragments.isEmpty()) {
                        for (BaseDalradorFragment fragment : mFragments) {
                            if (fragment instanceof RecyclerDalradorFragment && fragment.isInitialized()) {
                                ((RecyclerDalradorFragment) fragment).refresh();
                            }
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipLocationEditedReceiver, new IntentFilter("com.dalrador.membership.info.updated"));

            mOrderPlacedBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // After an order is placed, only the item-list page types listed below are
                    // refreshed, and only if they have already loaded.
                    if (mFragments != null && !mFragments.isEmpty()) {
                        for (BaseDalradorFragment fragment : mFragments) {
                            if (fragment instanceof ExclusiveItemsFragment && fragment.isInitialized()) {
                                ((ExclusiveItemsFragment)fragment).refresh();
                            }
                            else if (fragment instanceof TimedItemsFragment && fragment.isInitialized()) {
                                ((TimedItemsFragment)fragment).refresh();
                            }
                            else if (fragment instanceof StoreSearchResultsFragment && fragment.isInitialized()) {
                                ((StoreSearchResultsFragment)fragment).refresh();
                            }
                        }
                    }
                }
            };

            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mOrderPlacedBroadcastReceiver, new IntentFilter("com.dalrador.checkout.order.placed"));
        }
    }

    /**
     * The store container has no data of its own to fetch, so initializing only sets the flag.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
        }
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_store;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while the fragment can still supply a context.
        if (mMembershipLocationEditedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipLocationEditedReceiver);
        }

        if (mOrderPlacedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mOrderPlacedBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reads mFragments directly, so getCount and getItem always match the current list.
     */
    public class StoreFragmentAdapter extends FragmentPagerAdapter {
        StoreFragmentAdapter(final FragmentManager fm, final int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(final int position) {
            // A position past the list returns an empty placeholder Fragment instead of throwing.
            if (position < mFragments.size()) {
                return mFragments.get(position);
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // The timed tab has no text because its icon stands in for a title; a title id of 0
            // also yields no text.
            if (position == TIMED_ITEMS_INDEX) {
                return null;
            }
            final int resId = mFragments.get(position).getTitle();
            return resId != 0 ? getString(resId) : null;
        }
    }
}
