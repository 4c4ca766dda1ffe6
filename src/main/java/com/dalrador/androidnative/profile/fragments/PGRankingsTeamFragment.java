/*
 * Builds the teams rankings tab as a nested pager with a single page, travel teams, and the same
 * custom tab row as the players tab. Sub-page initialization waits for this fragment's own
 * initialize(), which sets the flag and then initializes page 0. After that, selecting a page
 * initializes it on demand. setActiveTab tells sub-pages implementing ParentTabInterface whether
 * TEAMS is active. It also holds keepRestoredPage, which each of the three rankings adapters calls
 * to swap restored pager pages into its list.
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

public class PGRankingsTeamFragment extends BaseDalradorFragment implements ActiveTabInterface {

    protected PGRankingsTabLayoutView mTabLayoutView;
    protected ViewPager mViewPager;

    protected SectionsPagerAdapter mSectionsPagerAdapter;

    protected TabLayout.OnTabSelectedListener mTabSelectedListener;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Holds one page, so getCount is 1 and the tab row has a single tab.
     */
    protected ArrayList<BaseDalradorFragment> mFragments;


    public PGRankingsTeamFragment() {
        mFragments = new ArrayList<>();

        mFragments.add(PGRankingsTeamsTravelFragment.newInstance());

    }

    public static PGRankingsTeamFragment newInstance() {
        PGRankingsTeamFragment fragment = new PGRankingsTeamFragment();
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

        View view = inflater.inflate(R.layout.pg_fragment_rankings_teams, container, false);

        // Sub-pages live in this fragment's child fragment manager, as in the sibling tabs.
        mSectionsPagerAdapter = new PGRankingsTeamFragment.SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = view.findViewById(R.id.pg_rankings_teams_view_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mTabLayoutView = view.findViewById(R.id.pg_rankings_teams_tab_layout);
        // Rebuilds the tab row as the players tab does: one tab per page, with only index 0 marked
        // selected.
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
                // Delegates to onPageSelected, which ignores selections until this fragment has
                // been initialized.
                PGRankingsTeamFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // One page gives a limit of 1, which is also ViewPager's minimum.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        finishViewInit();
        return view;
    }

    protected void onPageSelected(int pageNumber) {
        DLog.d(TAG, "onPageSelected: pageNumber: " + pageNumber);
        // Before initialize(), selecting page 0 does nothing. Afterwards it initializes page 0 if
        // that page is in range, non-null and not yet initialized.
        if (mIsInitialized && (mFragments.size() > pageNumber) && (mFragments.get(pageNumber) != null) && (!mFragments.get(pageNumber).isInitialized())) {
            mFragments.get(pageNumber).initialize();
        }
    }

    @Override
    public void initialize() {
        if (!mIsInitialized) {
            // The flag must be set before onPageSelected(0); otherwise that call returns early and
            // page 0 is never initialized.
            mIsInitialized = true;
            DLog.d(TAG, "initialize:");
            onPageSelected(0);
        }
    }

    @Override
    public int getTitle() {
        return R.string.pg__rankings__teams_fragment__title;
    }

    @Override
    public void setActiveTab(ACTIVE_TAB activeTab) {
        DLog.v(TAG, "setActiveTab: " + activeTab);
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof ParentTabInterface) {
                // TEAMS gives every ParentTabInterface sub-page true; any other value gives false.
                boolean isParentTabActive = activeTab == ACTIVE_TAB.TEAMS;
                ((ParentTabInterface) fragment).isParentTabActive(isParentTabActive);
            }
        }
    }

    /**
     * A restored page replaces the list entry so later calls reach the attached page; it is
     * initialized when the page it replaces was.
     */
    static void keepRestoredPage(ArrayList<BaseDalradorFragment> fragments, int position, Object item) {
        // Leaves the list unchanged when the position is outside it or the item is not a
        // BaseDalradorFragment, such as the empty Fragment from getItem's fallback.
        if (position < fragments.size() && item instanceof BaseDalradorFragment) {
            BaseDalradorFragment restored = (BaseDalradorFragment) item;
            BaseDalradorFragment previous = fragments.set(position, restored);
            // When getItem supplied the item, set returns that same instance and the identity
            // check skips initialization. Initialization runs only when the replaced page was
            // initialized and the restored one is not.
            if (previous != null && previous != restored && previous.isInitialized() && !restored.isInitialized()) {
                restored.initialize();
            }
        }
    }

    /**
     * Same adapter pattern as the other rankings pagers, with instantiateItem swapping restored
     * pages into mFragments.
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
            keepRestoredPage(mFragments, position, item);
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
