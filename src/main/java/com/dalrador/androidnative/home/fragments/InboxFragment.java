/*
 * Hosts an inbox screen that pages between a notifications tab and a message-threads tab, each
 * added only when its feature toggle is on and, for messages, only when
 * PermissionUtils.canReadMessages allows it. onCreateView inflates the pager and tab layout and
 * calls initViews, which installs the page listener and adapter; initialize relies on both, so it
 * must run after the view exists. initialize fills the shared mFragments list once, refreshes the
 * adapter and then simulates selecting page 0, and each tab is initialized lazily the first time
 * its page is selected. Back presses either scroll the current tab to its top or hand the press to
 * the host activity.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.NotificationsFragment;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.messages.fragments.MessageThreadsFragment;

import java.util.ArrayList;

public class InboxFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {
    private ViewPager mViewPager;
    private CustomTabLayout mTabLayout;
    private InboxPagerAdapter mAdapter;

    /**
     * Tab fragments read by the adapter, the page listener, getTitle and back handling; it starts
     * empty, so the adapter reports zero pages until initialize adds tabs.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public static InboxFragment newInstance() {
        return  new InboxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mFragments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inbox, container,
                false);

        mViewPager = rootView.findViewById(R.id.inbox_view_pager);
        mTabLayout = rootView.findViewById(R.id.inbox_tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        initViews();

        return rootView;
    }

    /**
     * Initialize the fragment by creating the tabs for the enabled features.
     */
    @Override
    public void initialize() {
        // The guard keeps repeated calls from adding the same tabs twice.
        if (!mIsInitialized) {
            mIsInitialized = true;
            if(FeatureToggleUtils.isFeatureEnabled(FeatureTypes.NOTIFICATIONS)) {
                mFragments.add(NotificationsFragment.newInstance());
            }
            if(FeatureToggleUtils.isFeatureEnabled(FeatureTypes.MESSAGES)
                    && PermissionUtils.canReadMessages()) {
                mFragments.add(MessageThreadsFragment.newInstance());
            }
            // With exactly one tab the strip is hidden and that tab's title goes to the toolbar;
            // with zero or two tabs the strip stays visible.
            if (mFragments.size() == 1) {
                mTabLayout.setVisibility(View.GONE);

                if (getLifecycleActivity() instanceof HomeActivity) {
                    ((HomeActivity) getLifecycleActivity()).setTitleToolbarTitle(mFragments.get(0).getTitle());
                }
            }

            mAdapter.notifyDataSetChanged();
            // The limit equals the tab count, so with two tabs both pages are kept alive instead
            // of being rebuilt while swiping.
            mViewPager.setOffscreenPageLimit(mFragments.size());
            // ViewPager does not report onPageSelected for the page it starts on, so page 0 is
            // selected by hand after a 150 ms delay; the isEmpty check covers the case where both
            // features are off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Manually trigger loading of first tab.
                    if (!mFragments.isEmpty()) {
                        // Calls the listener directly, which initializes the first tab if it has
                        // not been initialized yet.
                        mOnPageChangeListener.onPageSelected(0);
                    }
                }
            }, 150);
        }
    }

    /**
     * Initialize the views.
     */
    private void initViews() {
        // Without an activity the method returns before the listener and adapter are created, so
        // both stay null.
        if (getLifecycleActivity() == null) {
            return;
        }

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Lazy loading: a tab is initialized only on its first selection, and later
                // selections skip it.
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // Pages are managed by this fragment's child fragment manager.
        mAdapter = new InboxPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Reads the outer mFragments directly, so new tabs appear only after notifyDataSetChanged is
     * called in initialize.
     */
    public class InboxPagerAdapter extends FragmentPagerAdapter {

        InboxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            if (i < mFragments.size()) {
                return mFragments.get(i);
            }

            // Fall back to an empty fragment for a position outside the list.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getTitle returns a string resource id, which is resolved here; an out-of-range
            // position or a detached fragment gets an empty title.
            if (position < mFragments.size() && getContext() != null) {
                return getContext().getResources().getString(mFragments.get(position).getTitle());
            }

            return "";
        }
    }

    @Override
    public int getTitle() {
        // Order of choice: the only tab's title, then the current page's title, then the inbox
        // title. With no tabs getCurrentItem is 0 and 0 < 0 fails, so the inbox title is used.
        if (mFragments != null && mFragments.size() == 1) {
            return mFragments.get(0).getTitle();
        } else if (mViewPager != null && mViewPager.getCurrentItem() < mFragments.size()) {
            return mFragments.get(mViewPager.getCurrentItem()).getTitle();
        }

        return R.string.title_activity_inbox;
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // With no tabs there is nothing to scroll, so the back press goes straight to the
        // activity.
        if (mFragments.isEmpty()) {
            return true;
        }
        // Closing is allowed only when the current tab is scrolled to its top; any other fragment
        // type returns false.
        Fragment currentFragment = mFragments.get(mViewPager.getCurrentItem());

        if (currentFragment instanceof MessageThreadsFragment) {
            return ((MessageThreadsFragment) currentFragment).isScrolledToTop();
        } else if (currentFragment instanceof NotificationsFragment) {
            return ((NotificationsFragment) currentFragment).isScrolledToTop();
        }

        return false;
    }

    @Override
    public void handleBackButtonPressed() {
        // Two-step back: when a list is scrolled down, the first press scrolls it to the top, and
        // the next press, now at the top, flags the activity and forwards the back press to it.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            Fragment currentFragment = mFragments.get(mViewPager.getCurrentItem());

            if (currentFragment instanceof MessageThreadsFragment) {
                ((MessageThreadsFragment) currentFragment).scrollToTop();
            } else if (currentFragment instanceof NotificationsFragment) {
                ((NotificationsFragment) currentFragment).scrollToTop();

            }
        }
    }

    /**
     * Does nothing here; the close decision comes from shouldCloseActivityOnBackPressed.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) {    }

    @Override
    public void invalidateChildFragmentOptionsMenus(boolean shouldShowOptionsMenu) {
        // Applies the same options-menu setting to every tab, whether or not that tab has been
        // initialized.
        if (mFragments != null) {
            for (BaseDalradorFragment fragment : mFragments) {
                fragment.setHasOptionsMenu(shouldShowOptionsMenu);
            }
        }
    }

}
