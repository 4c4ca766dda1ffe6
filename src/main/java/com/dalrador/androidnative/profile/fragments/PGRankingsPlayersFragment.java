/*
 * Builds the players rankings tab as a nested pager of high-school, college and draft-class pages,
 * with a custom tab row labelled from the pages' titles. Pages are initialized lazily when the
 * pager selects them. Page 0 is reached both through a view-created callback and through a
 * selection of page 0 posted after view creation. initialize() only records that this fragment is
 * initialized. setActiveTab tells every sub-page implementing ParentTabInterface whether the
 * players top tab is the active one.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.interfaces.ActiveTabInterface;
import com.dalrador.androidnative.profile.interfaces.ParentTabInterface;
import com.dalrador.androidnative.profile.views.PGRankingsTabLayoutView;
import com.dalrador.androidnative.profile.views.PGRankingsTabView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PGRankingsPlayersFragment extends BaseDalradorFragment implements ActiveTabInterface {

    protected PGRankingsTabLayoutView mTabLayoutView;
    protected ViewPager mViewPager;

    protected SectionsPagerAdapter mSectionsPagerAdapter;

    protected TabLayout.OnTabSelectedListener mTabSelectedListener;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Sub-pages in tab order: 0 high school, 1 college, 2 draft class. The tab row, adapter and
     * listeners all index this list by pager position.
     */
    protected ArrayList<BaseDalradorFragment> mFragments;


    public PGRankingsPlayersFragment() {
        mFragments = new ArrayList<>();

        mFragments.add(PGRankingsPlayersHighSchoolFragment.newInstance());
        mFragments.add(PGRankingsPlayersCollegeFragment.newInstance());
        mFragments.add(PGRankingsPlayersDraftClassFragment.newInstance());
    }

    public static PGRankingsPlayersFragment newInstance() {
        PGRankingsPlayersFragment fragment = new PGRankingsPlayersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void invalidateChildFragmentOptionsMenus(boolean isVisible) {
        if (mFragments != null) {
            for (BaseDalradorFragment fragment : mFragments) {
                fragment.setHasOptionsMenu(isVisible);
                fragment.invalidateChildFragmentOptionsMenus(isVisible);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.pg_fragment_rankings_players, container, false);

        // Sub-pages live in this fragment's child fragment manager, so they follow this
        // fragment's lifecycle.
        mSectionsPagerAdapter = new PGRankingsPlayersFragment.SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.pg_rankings_players_view_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mTabLayoutView = view.findViewById(R.id.pg_rankings_players_tab_layout_view);
        // The tab row is rebuilt on each view creation, with one tab view per adapter page. Only
        // index 0 is marked selected, to match the pager's starting page.
        mTabLayoutView.clearMenu();
        for(int i = 0; i < mSectionsPagerAdapter.getCount();i++) {
            mTabLayoutView.addMenuItem(
                    new PGRankingsTabView(inflater.getContext())
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabSelected(i == 0)
            );
        }
        mTabLayoutView.setupWithViewPager(mViewPager);

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The listener checks isInitialized, so selecting a page a second time does not
                // initialize it again.
                if (mFragments.size() > 0) {
                    if (!mFragments.get(position).isInitialized()) {
                        mFragments.get(position).initialize();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // Three pages give a limit of 3, so all sub-pages stay alive off screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        if (mFragments.size() > 0) {
            // Initializes page 0 once its view exists, without waiting for a selection event.
            mFragments.get(0).setViewCreatedListener(new FragmentViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    DLog.d(TAG, "onViewCreated: ");
                    mFragments.get(0).initialize();
                }
            });
        }

        // ViewPager does not report its initial page as selected, so page 0 is passed to the
        // listener by hand. The post runs it later on the UI thread, after onCreateView has
        // returned.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mOnPageChangeListener.onPageSelected(0);
            }
        });

        finishViewInit();
        return view;
    }

    /**
     * Initializes only pages other than 0 that are in range, non-null and not yet initialized,
     * because page 0 has its own callbacks. For example, pageNumber 2 with three pages initializes
     * the draft-class page, while 0 or 3 does nothing.
     */
    protected void onPageSelected(int pageNumber) {
        DLog.d(TAG, "onPageSelected: ");
        if((pageNumber != 0) && (mFragments.size() > pageNumber) && (mFragments.get(pageNumber) != null) && (!mFragments.get(pageNumber).isInitialized())) {
            mFragments.get(pageNumber).initialize();
        }
    }

    @Override
    public void initialize() {
        // Only sets the flag; sub-pages are initialized by the pager callbacks instead.
        mIsInitialized = true;
        DLog.d(TAG, "initialize: ");
    }

    @Override
    public void setActiveTab(ACTIVE_TAB activeTab) {
        // PLAYERS gives every ParentTabInterface sub-page true, and TEAMS gives them false.
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof ParentTabInterface) {
                boolean isParentTabActive = activeTab == ACTIVE_TAB.PLAYERS;
                ((ParentTabInterface) fragment).isParentTabActive(isParentTabActive);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.pg__rankings__players_fragment__title;
    }

    /**
     * Same adapter pattern as the top-level pager: pages come from mFragments, and restored pages
     * are swapped in through keepRestoredPage.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < mFragments.size()) {
                return mFragments.get(position);
            }

            return new Fragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            PGRankingsTeamFragment.keepRestoredPage(mFragments, position, item);
            return item;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mFragments.size() >= position) {
                return getResources().getString(mFragments.get(position).getTitle());
            }

            return null;
        }
    }


}
