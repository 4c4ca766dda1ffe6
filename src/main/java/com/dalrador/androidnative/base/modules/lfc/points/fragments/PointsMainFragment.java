/*
 * Hosts a three-tab pager (points activity, match list, offers) below a header that shows the
 * membership's points balance. onCreate decodes the membership from its arguments and builds the
 * child fragment list that PointsAdapter serves. It also registers a local broadcast receiver:
 * when a checkout changes points, the receiver refreshes the activity tab and reloads the balance,
 * and onDestroy unregisters it. onCreateView wires the views and tabs, then requests the store
 * membership; the returned pointsBalance goes to the header and into the global Dalrador
 * membership. Back presses go to the current tab: it scrolls to the top, or the activity closes if
 * it is already there.
 */
package com.dalrador.androidnative.base.modules.lfc.points.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.base.modules.lfc.points.views.PointsMainHeaderView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;

import okhttp3.Headers;

public class PointsMainFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {
    public static final String TAG = "PointsMainFragment";
    protected Membership mMembership;
    protected PointsMainHeaderView mHeaderView;
    /**
     * -1 means neither a "data" nor an "id" argument supplied a membership id.
     */
    protected int mMembershipId = -1;
    /**
     * Index of the tab selected at start; setupTabColors also uses it as the child index of the
     * tab strip inside mTabLayout.
     */
    private static final int INITIAL_TAB = 0;
    private CustomTabLayout mTabLayout;
    private NonSwipeableViewPager mViewPager;
    private PointsAdapter mAdapter;
    /**
     * The order of this list defines the tab positions: index 0 activity, 1 match list, 2 offers.
     * Index 1 is the tab gated by isMatchDayTabShown.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private ViewPager.OnPageChangeListener mOnPageChangedListener;
    boolean mShouldCloseActivityOnBackPressed;
    private OverlayLoader mOverlayLoader;
    private BroadcastReceiver mPointsUpdatedBroadcastReceiver;

    public static PointsMainFragment newInstance(Membership m) {
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(m));
        PointsMainFragment frag = new PointsMainFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(TAG, "onCreate: membership: " + mMembership);
        // Extraction must come before the child fragments are built, since each one is created
        // from mMembership.
        extractArgumentValues();
        setHasOptionsMenu(true);
        DLog.d(TAG, "onCreate: membership: " + mMembership);

        this.mFragments = new ArrayList<>();
        PointsActivityFragment pointsActivityFragment = PointsActivityFragment.newInstance(this.mMembership);
        this.mFragments.add(pointsActivityFragment);
        PointsMatchListFragment pointsMatchListFragment = PointsMatchListFragment.newInstance(this.mMembership);
        this.mFragments.add(pointsMatchListFragment);
        PointsOffersFragment pointsOffersFragment = PointsOffersFragment.newInstance(this.mMembership);
        this.mFragments.add(pointsOffersFragment);

        this.mPointsUpdatedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only PointsActivityFragment entries are refreshed; the match and offers tabs
                // keep their content.
                for (int i = 0; i < PointsMainFragment.this.mFragments.size(); i++) {
                    if (PointsMainFragment.this.mFragments.get(i) instanceof PointsActivityFragment) {
                        ((PointsActivityFragment) PointsMainFragment.this.mFragments.get(i)).refresh();
                    }
                }
                updateUserPoints();
            }
        };

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole fragment and not only while the view exists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                this.mPointsUpdatedBroadcastReceiver, new IntentFilter("com.dalrador.checkout.points.changed"));
    }

    /**
     * "data" wins over "id". With "data", both mMembership and mMembershipId are set; with only
     * "id", mMembership stays null.
     */
    private void extractArgumentValues() {
        if (getArguments() != null) {
            if (getArguments().getString("data") != null) {
                mMembership = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
                mMembershipId = mMembership.id;
            } else {
                if (getArguments().containsKey("id")) {
                    mMembershipId = getArguments().getInt("id", -1);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");
        View root = inflater.inflate(R.layout.fragment_points_main, container, false);
        this.mHeaderView = (PointsMainHeaderView) root.findViewById(R.id.points_main_fragment_header_view);
        this.mViewPager = (NonSwipeableViewPager) root.findViewById(R.id.points_main_fragment_view_pager);
        this.mTabLayout = (CustomTabLayout) root.findViewById(R.id.points_main_fragment_tab_layout);
        this.mOverlayLoader = (OverlayLoader) root.findViewById(R.id.points_main_fragment_overlay_loader);
        // initViews creates mAdapter, so it must run before setupTabs hands the adapter to the
        // pager.
        initViews();
        setupTabs();

        // Requests a fresh balance each time the view is created; the header was already prefilled
        // from the cached membership in initViews.
        updateUserPoints();
        setupTabColors();

        return root;
    }

    private void setupTabs() {
        this.mViewPager.setAdapter(this.mAdapter);
        // An offscreen limit equal to the tab count (3) keeps every page attached, so no tab is
        // torn down while another is shown.
        this.mViewPager.setOffscreenPageLimit(this.mFragments.size());
        this.mViewPager.setCurrentItem(INITIAL_TAB);
        mTabLayout.setupWithViewPager(this.mViewPager);
        // The first child of the tab layout is the strip holding one view per tab. Each listener
        // consumes its touch by returning true, so a tab changes only through the explicit
        // selectTab call. Tab 1 ignores touches when isMatchDayTabShown is false.
        LinearLayout tabsContainer = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            final int tabIndex = i;
            tabsContainer.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The match day tab can only be selected while it is shown
                    if (tabIndex != 1 || isMatchDayTabShown()) {
                        PointsMainFragment.this.mTabLayout.selectTab(PointsMainFragment.this.mTabLayout.getTabAt(tabIndex));
                    }
                    return true;
                }
            });
        }
        this.mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are initialized when first selected. The listener is added after
                // setCurrentItem(INITIAL_TAB), so the starting tab is not initialized through it.
                if (PointsMainFragment.this.mFragments.get(position) != null && !PointsMainFragment.this.mFragments.get(position).isInitialized()) {
                    PointsMainFragment.this.mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.mViewPager.addOnPageChangeListener(this.mOnPageChangedListener);
    }

    private void setupTabColors() {
        // For each tab i, the tab view is child i of the strip, and its label TextView is that
        // view's child at index 1.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(INITIAL_TAB);
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(INITIAL_TAB);
            LinearLayout tabsContainer = (LinearLayout) vg.getChildAt(i);
            TextView tabTv = (TextView) tabsContainer.getChildAt(1);

            if (i == INITIAL_TAB) {
                ViewPumpUtils.setDefaultTypefaceForView(tabTv, Typeface.BOLD);
                tabTv.setTextColor(getResources().getColor(R.color.neutral_800));
            }

            // Both branches apply the normal typeface and neutral_800 colour, and they run after
            // the initial-tab branch above.
            if (i != 1 || isMatchDayTabShown()) {
                ViewPumpUtils.setDefaultTypefaceForView(tabTv, Typeface.NORMAL);
                tabTv.setTextColor(getResources().getColor(R.color.neutral_800));
            } else {
                ViewPumpUtils.setDefaultTypefaceForView(tabTv, Typeface.NORMAL);
                tabTv.setTextColor(getResources().getColor(R.color.neutral_800));
            }

        }
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // The tab currently shown decides. A page type that is not recognised returns true, so
        // back closes the activity.
        Fragment fragment = this.mFragments.get(this.mViewPager.getCurrentItem());
        if (fragment instanceof PointsActivityFragment) {
            return ((PointsActivityFragment) fragment).isScrolledToTop();
        } else if (fragment instanceof PointsMatchListFragment) {
            return ((PointsMatchListFragment) fragment).isScrolledToTop();
        } else if (fragment instanceof PointsOffersFragment) {
            return ((PointsOffersFragment) fragment).isScrolledToTop();
        } else if (fragment instanceof Callbacks.FragmentBackStackUtils){
            return ((Callbacks.FragmentBackStackUtils) fragment).isScrolledToTop();
        } else {
            return true;
        }
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        this.mShouldCloseActivityOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    @Override
    public void handleBackButtonPressed() {
        // Mirrors PointsActivityFragment: close via the host activity when the current tab is at
        // its top, otherwise scroll that tab to the top.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                    ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                    getLifecycleActivity().onBackPressed();
            }
        } else {
            Fragment fragment = this.mFragments.get(this.mViewPager.getCurrentItem());
            if (fragment instanceof PointsActivityFragment) {
                ((PointsActivityFragment) fragment).scrollToTop();
            } else if (fragment instanceof PointsMatchListFragment) {
                ((PointsMatchListFragment) fragment).scrollToTop();
            } else if (fragment instanceof PointsOffersFragment) {
                ((PointsOffersFragment) fragment).scrollToTop();
            } else if (fragment instanceof Callbacks.FragmentBackStackUtils){
                ((Callbacks.FragmentBackStackUtils) fragment).scrollToTop();
            }
        }
    }

    @Override
    public void initialize() {
        // Guarded so the balance request runs once per instance through this path.
        if (!this.mIsInitialized) {
            this.mIsInitialized = true;
            updateUserPoints();
        }
    }

    private void updateUserPoints() {
        // The overlay is hidden in onSuccess or in onFailureCompletion. onFailure itself does
        // nothing, so a failed request shows no message here.
        this.mOverlayLoader.show();
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                renderPoints(Dalrador.mGson.fromJson(response, DalradorMembershipResponse.class));
                mOverlayLoader.hide();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {

            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        };

        PointsRepository.getInstance().getStoreMembershipForPoints(responseHandler);
    }

    private void renderPoints(DalradorMembershipResponse response) {
        // If any link in the chain is missing, the problem is reported and the method returns,
        // leaving both the header and the global membership unchanged.
        if (response == null || response.data == null || response.data.length == 0 ||
                response.data[0] == null || response.data[0].membership == null ||
                response.data[0].membership.pointsBalance == null) {
            // Log an error here because the response had nothing and just dropping it won't help find the bug
            RavenUtils.reportError(new Exception(TAG + ": renderPoints: DalradorMembership didn't have pointsBalance value set."), null);
            return;
        }
        renderData(response.data[0].membership);

        // update the global DalradorMembership object
        DalradorMembership dalradorMembership = Dalrador.getMembership();
        if (dalradorMembership != null && dalradorMembership.membership != null) {
            dalradorMembership.membership.pointsBalance = response.data[0].membership.pointsBalance;
            Dalrador.setMembership(dalradorMembership);
        }

    }

    /**
     * Protected so subclasses can change how the header shows the membership.
     */
    protected void renderData(Membership membership){
        this.mHeaderView.setValue(membership);
    }

    private void initViews() {

        if (getLifecycleActivity() != null) {
            // The child fragment manager makes the pages belong to this fragment; if no activity
            // is attached, mAdapter stays null.
            this.mAdapter = new PointsAdapter(getChildFragmentManager());
        }

        if (Dalrador.getMembership() != null) {
            // Prefills the header from the cached global membership, so a value shows before the
            // network reply.
            this.mHeaderView.setValue(Dalrador.getMembership().membership);
        }

        this.mHeaderView.setAddPointsButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                NavUtils.Store.launchPointsBundleActivityIntent(ctx);
            }
        });

        this.mOverlayLoader.show();

    }

    @Override
    public int getTitle() {
        return R.string.points__main_activity__toolbar_label;
    }

    @Override
    public void onDestroy() {
        // Swapping in an empty list and notifying the adapter drops its page count to zero before
        // the fragment is destroyed.
        this.mFragments = new ArrayList<>();
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
        if (this.mPointsUpdatedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mPointsUpdatedBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Hook for subclasses; here it always returns true, so tab 1 is always selectable.
     */
    protected boolean isMatchDayTabShown() {
        return true;
    }

    /**
     * Reads mFragments live, so its count, titles and pages follow whatever list the outer
     * fragment currently holds. Each title comes from the page's getTitle resource.
     */
    public class PointsAdapter extends FragmentPagerAdapter {
        PointsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(mFragments.get(position).getTitle());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
