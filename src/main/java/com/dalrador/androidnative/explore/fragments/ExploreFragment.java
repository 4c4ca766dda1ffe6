/*
 * Builds a tabbed screen of child pages in a ViewPager with a tab strip, where each page appears
 * only if the user is anonymous or holds the matching read permission, plus a feature toggle for
 * some pages. The page list mFragments is created in onCreate and is read by the adapter, the
 * page-change listener and the back handling. It is filled only by initialize, which relies on
 * onCreateView having already set up the pager, adapter and tab layout. Each page is initialized
 * lazily the first time it is selected. A back press goes to the host activity when the current
 * page is at its top, and to that page otherwise.
 */
package com.dalrador.androidnative.explore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.enums.ExploreFeatures;
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener;

import java.util.ArrayList;

public class ExploreFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {
    /**
     * Index of the page initialized by hand at the end of initialize; the pager starts on its
     * first page.
     */
    private static final int INITIAL_TAB = 0;

    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ExploreAdapter mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangedListener;

    /**
     * Pages in tab order, so a pager position is also an index into this list. It is empty until
     * initialize fills it.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private boolean mShouldCloseFragmentOnBackPressed = false;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the search item in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Created here rather than in initialize because the adapter's getCount reads it as soon
        // as the pager is set up; an empty list means zero pages.
        mFragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explore_fragment, container, false);
        mTabLayout = view.findViewById(R.id.explore_tab_layout);
        mViewPager = view.findViewById(R.id.explore_view_pager);

        // Initializes a page the first time it is selected, so each page loads its data only when
        // shown; the isInitialized check stops a reload when the user returns to a tab.
        mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes mFragments directly because the adapter's getItem returns
                // mFragments.get(position).
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mOnPageChangedListener);

        // Adapter and tab setup happen only while attached to an activity; the child fragment
        // manager makes the pages belong to this fragment.
        if (getLifecycleActivity() != null) {
            mAdapter = new ExploreAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);

            if (mTabLayout != null) {
                mTabLayout.setupWithViewPager(mViewPager);
            }
        }

        return view;
    }

    @Override
    public void initialize() {
        // The guard makes initialize run once; a second run would append a second copy of every
        // allowed page.
        if (!mIsInitialized) {
            mIsInitialized = true;

            // Each block below adds one page when the user is anonymous or has the read
            // permission; Events, Groups and Pages also need their feature toggle. Block order
            // sets tab order, e.g. with everything allowed: Featured 0, Events 1, Groups 2, People
            // 3, Pages 4.
            if (Dalrador.isUserAnonymous() || PermissionUtils.canReadContacts()) {
                FeaturedFragment featuredFragment = FeaturedFragment.newInstance();
                featuredFragment.setSeeMoreListener(new ExploreFeaturedSeeMoreListener() {
                    @Override
                    public void onSeeMoreSelected(ExploreFeatures feature) {
                        // Stays 0 when no page of the requested type was added, or when the
                        // feature matches no case. Each loop keeps the last matching index.
                        // Example: with only Featured and People added, PEOPLE gives 1 and EVENTS
                        // gives 0.
                        int pageToShow = 0;
                        switch (feature) {
                            case PEOPLE:
                                for (int i = 0, sz = mFragments.size(); i < sz; i++) {
                                    if (mFragments.get(i) instanceof PeopleFragment) {
                                        pageToShow = i;
                                    }
                                }
                                break;
                            case GROUPS:
                                for (int i = 0, sz = mFragments.size(); i < sz; i++) {
                                    if (mFragments.get(i) instanceof GroupsFragment) {
                                        pageToShow = i;
                                    }
                                }
                                break;
                            case EVENTS:
                                for (int i = 0, sz = mFragments.size(); i < sz; i++) {
                                    if (mFragments.get(i) instanceof EventsFragment) {
                                        pageToShow = i;
                                    }
                                }
                                break;
                            case PAGES:
                                for (int i = 0, sz = mFragments.size(); i < sz; i++) {
                                    if (mFragments.get(i) instanceof PagesFragment) {
                                        pageToShow = i;
                                    }
                                }
                                break;
                        }

                        mViewPager.setCurrentItem(pageToShow);
                    }
                });
                mFragments.add(featuredFragment);
            }
            if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS)
                    && (Dalrador.isUserAnonymous() || PermissionUtils.canReadEvents(null))) {
                EventsFragment eventsFragment = EventsFragment.newInstance();
                eventsFragment.disableFilterView();
                mFragments.add(eventsFragment);
            }
            if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)
                    && (Dalrador.isUserAnonymous() || PermissionUtils.canReadGroups())) {
                GroupsFragment groupsFragment = GroupsFragment.newInstance();
                mFragments.add(groupsFragment);
            }
            if (Dalrador.isUserAnonymous() || PermissionUtils.canReadMembers()) {
                PeopleFragment peopleFragment = PeopleFragment.newInstance();
                mFragments.add(peopleFragment);
            }
            if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PAGES)
                    && (Dalrador.isUserAnonymous() || PermissionUtils.canReadPages())) {
                PagesFragment pagesFragment = PagesFragment.newInstance();
                mFragments.add(pagesFragment);
            }

            // A single page hides the tab strip since there is nothing to switch to; zero or
            // several pages keep it visible.
            if (mFragments.size() == 1) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
            }

            // getCount has changed from 0, so the pager must be told before it builds the new
            // pages and tabs.
            mAdapter.notifyDataSetChanged();
            // The limit equals the page count, so no page is torn down when the user swipes away,
            // and initialized pages keep their views and state.
            mViewPager.setOffscreenPageLimit(mFragments.size());
            // onPageSelected does not fire for the page shown first, so the first tab is
            // initialized by hand, when at least one page was added.
            if (!mFragments.isEmpty()) {
                mOnPageChangedListener.onPageSelected(INITIAL_TAB);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.explore__explore__navigation_title;
    }

    /**
     * Entry point for the host; all logic sits in handleBackButtonPressed.
     */
    public void onBackPressed() {
        handleBackButtonPressed();
    }

    /**
     * True when no page was added or the current page is scrolled to the top. Any other page
     * type returns false, so back is handed to that page.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        if (mFragments.isEmpty()) {
            return true;
        }
        // The pager's current item indexes mFragments, the same mapping the adapter uses.
        Fragment currentFragment = mFragments.get(mViewPager.getCurrentItem());
        if (currentFragment instanceof FeaturedFragment) {
            return ((FeaturedFragment) currentFragment).isScrolledToTop();
        } else if (currentFragment instanceof PeopleFragment) {
            return ((PeopleFragment) currentFragment).isScrolledToTop();
        } else if (currentFragment instanceof EventsFragment) {
            return ((EventsFragment) currentFragment).isScrolledToTop();
        } else if (currentFragment instanceof GroupsFragment) {
            return ((GroupsFragment) currentFragment).isScrolledToTop();
        } else if (currentFragment instanceof PagesFragment) {
            return ((PagesFragment) currentFragment).isScrolledToTop();
        }

        return false;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) {
        mShouldCloseFragmentOnBackPressed = shouldClose;
    }

    @Override
    public void handleBackButtonPressed() {
        // At the top of the current page, the host is flagged to close and asked to handle back
        // itself. If the host does not implement BackStackUtils, nothing happens.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            // Otherwise back goes to the current page. For example, the featured page scrolls
            // itself back to the top.
            Fragment currentFragment = mFragments.get(mViewPager.getCurrentItem());
            if (currentFragment instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) currentFragment).handleBackButtonPressed();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_explore_featured, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == R.id.action_search) {
                // Search opens a separate activity. The item is still passed to super, whose
                // result is returned.
                startActivity(SearchActivity.newIntent(getContext()));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void invalidateChildFragmentOptionsMenus(boolean shouldDisplayOptionsMenu) {
        // The list is null if this runs before onCreate. Every page gets the same options-menu
        // flag.
        if (mFragments != null) {
            for (BaseDalradorFragment fragment : mFragments) {
                fragment.setHasOptionsMenu(shouldDisplayOptionsMenu);
            }
        }
    }

    /**
     * Serves mFragments to the pager. Because getCount follows the list, notifyDataSetChanged must
     * be called after any change to it.
     */
    public class ExploreAdapter extends FragmentPagerAdapter {
        ExploreAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the list end gets a blank Fragment, so the pager never receives
            // null.
            Fragment fragmentToSet = new Fragment();
            if (position < mFragments.size()) {
                fragmentToSet = mFragments.get(position);
            }

            return fragmentToSet;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle = "";
            // Each tab title comes from the page's getTitle string resource; the title is empty
            // when there is no context.
            if (position <= mFragments.size() && getContext() != null) {
                pageTitle = getContext().getResources().getString(mFragments.get(position).getTitle());
            }

            return pageTitle;
        }
    }
}
