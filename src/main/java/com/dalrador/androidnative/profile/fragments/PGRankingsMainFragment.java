/*
 * Builds the top-level rankings screen as a two-page pager, players first and teams second, with a
 * tab row. The selected tab label is drawn bold in the primary color and the others normal in a
 * neutral color. Each page is initialized lazily the first time the pager selects it, and every
 * selection tells both pages which top tab is active so their own sub-pages can react. All pages
 * stay alive because the offscreen limit equals the page count. Nothing is initialized until
 * initialize() selects page 0, and onDestroy clears the shared rankings repository's cached
 * version and id lists.
 */
package com.dalrador.androidnative.profile.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.interfaces.ActiveTabInterface;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PGRankingsMainFragment extends BaseDalradorFragment {
    public static final String TAG = "PGRankingsMainFragment";

    protected View mView;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    protected SectionsPagerAdapter mSectionsPagerAdapter;

    protected TabLayout.OnTabSelectedListener mTabSelectedListener;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Pages in tab order: index 0 is the players page and index 1 the teams page. The adapter,
     * both listeners and onPageSelected all index this list by pager position.
     */
    protected ArrayList<BaseDalradorFragment> mFragments;


    /**
     * The page list is built once per fragment instance rather than per view, so it outlives view
     * recreation. The adapter may later swap entries for pages restored by the fragment manager.
     */
    public PGRankingsMainFragment() { 
        mFragments = new ArrayList<>();

        mFragments.add(PGRankingsPlayersFragment.newInstance());
        mFragments.add(PGRankingsTeamFragment.newInstance());
    }

    public static PGRankingsMainFragment newInstance() {
        PGRankingsMainFragment fragment = new PGRankingsMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu is called and the filter menu below is inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        DLog.d(TAG + "onCreateOptionsMenu:");

        // Only the menu is inflated here; the filter action is handled by nested pages such as the
        // college teams page, which checks for action_filter.
        inflater.inflate(R.menu.pg_menu_stats_filters, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // Clears the repository's cached rankings version and id lists before the base teardown,
        // so their lifetime ends with this screen.
        PGRankingsRepo.getInstance().clearPlayerRankingsVersion();
        PGRankingsRepo.getInstance().clearTeamsRankingIds();
        PGRankingsRepo.getInstance().clearRankingsPlayersRankingClassesRankIds();

        super.onDestroy();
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

        mView = inflater.inflate(R.layout.pg_fragment_rankings_main, container, false);
        setupViews();
        finishViewInit();

        return mView;
    }

    protected void setupViews() {
        // The adapter is given the child fragment manager, so the page fragments are owned by this
        // fragment.
        mSectionsPagerAdapter = new PGRankingsMainFragment.SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = mView.findViewById(R.id.pg_rankings_main_view_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mTabLayout = mView.findViewById(R.id.pg_rankings_main_tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The size check avoids indexing an empty list; the position itself comes from the
                // pager, whose count is this list's size.
                if (mFragments.size() > 0) {
                    if (!mFragments.get(position).isInitialized()) {
                        mFragments.get(position).initialize();
                    }
                }
                // Runs after the lazy initialization so the active-tab broadcast reaches a page
                // that is already initialized.
                PGRankingsMainFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // With two pages the limit is 2, so neither page is destroyed when it is off screen;
        // ViewPager treats limits below 1 as 1.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        // Restyles tab labels on selection changes. It uses the same view lookup as
        // setupTabColors: first the tab strip, then the tab at this position, then the label at
        // child index 1.
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mFragments.size() > 0) {
                    LinearLayout ll = (LinearLayout) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView textView = (TextView) ll.getChildAt(1);

                    ViewPumpUtils.setDefaultTypefaceForView(textView, Typeface.BOLD);
                    textView.setTextColor(PGRankingsMainFragment.this.getResources().getColor(R.color.primary_500));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (mFragments.size() > 0) {
                    LinearLayout ll = (LinearLayout) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView textView = (TextView) ll.getChildAt(1);

                    ViewPumpUtils.setDefaultTypefaceForView(textView, Typeface.NORMAL);
                    textView.setTextColor(PGRankingsMainFragment.this.getResources().getColor(R.color.neutral_900));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        };

        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
        setupTabColors();
    }

    private void setupTabColors() {
        // The tab strip is the layout's first child; each tab's label is the second child of its view.
        for(int i=0; i < mTabLayout.getTabCount(); i++) {
            LinearLayout ll = (LinearLayout) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
            TextView tv = (TextView) ll.getChildAt(1);
            // Index 0 gets the selected style because the pager starts on page 0.
            if(i == 0) {
                ViewPumpUtils.setDefaultTypefaceForView(tv, Typeface.BOLD);
                tv.setTextColor(getResources().getColor(com.dalrador.androidnative.base.R.color.primary_500, null));
            }
            else {
                ViewPumpUtils.setDefaultTypefaceForView(tv, Typeface.NORMAL);
                tv.setTextColor(getResources().getColor(com.dalrador.androidnative.base.R.color.neutral_900, null));
            }
        }
        // Runs the selection listener by hand for tab 0, so the first tab's label goes through the
        // same styling path as later selections.
        mTabSelectedListener.onTabSelected(mTabLayout.getTabAt(0));
    }

    /**
     * Maps page 0 to PLAYERS and any other page to TEAMS, then tells each page that implements
     * ActiveTabInterface. For example, page 1 gives TEAMS: the players page reports its sub-pages
     * inactive and the teams page reports its own active. The selected page then gets a
     * view-created callback that initializes it.
     */
    protected void onPageSelected(int pageNumber) {
        DLog.d(TAG, "onPageSelected: pageNumber: " + pageNumber);
        mFragments.forEach(childFragment -> {
            if (childFragment instanceof ActiveTabInterface) {
                ((ActiveTabInterface) childFragment).setActiveTab(pageNumber == 0 ? ActiveTabInterface.ACTIVE_TAB.PLAYERS : ActiveTabInterface.ACTIVE_TAB.TEAMS);
            }
        });

        BaseDalradorFragment fragment = mFragments.get(pageNumber);
        fragment.setViewCreatedListener(() -> fragment.initialize());
    }

    @Override
    public void initialize() {
        // The guard makes repeated calls no-ops. Selecting page 0 starts the first active-tab
        // broadcast.
        if (!mIsInitialized) {
            DLog.d(TAG, "initialize: ");
            mIsInitialized = true;
            onPageSelected(0);
        }
    }

    @Override
    public int getTitle() {
        return R.string.pg__rankings__main_fragment__title;
    }

    /**
     * Pages come from mFragments. super.instantiateItem may return a fragment the child manager
     * already holds, for example after state restore, instead of calling getItem; keepRestoredPage
     * then swaps that fragment into the list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            DLog.d(TAG, "getItem: " + position);

            // A position past the list gets an empty Fragment. Because getCount returns the list
            // size, the pager only asks for positions inside the list.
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
                // The title is the string resource returned by the page's own getTitle.
                return getResources().getString(mFragments.get(position).getTitle());
            }

            return null;
        }
    }


}
