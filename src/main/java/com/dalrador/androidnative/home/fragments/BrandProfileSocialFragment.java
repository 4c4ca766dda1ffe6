/*
 * Shows a brand profile's social networks, reading a JSON navigation item from the fragment
 * arguments and building one child fragment per network tab. With exactly one tab the child is
 * added straight into the content container. With several, a ViewPager with a fixed TabLayout is
 * inflated into that container and an inner adapter fills it. The adapter writes into this
 * fragment's own mFragments and mFragmentTitles lists, which the page-change listener and the
 * scroll helpers also read. Children are initialized lazily when their page is selected, and
 * initialize() must run after onCreate and onCreateView because renderTabs needs both mItem and
 * mContentContainer.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.enums.BrandProfileSocialTypes;
import com.dalrador.androidnative.base.models.responses.BrandProfileResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class BrandProfileSocialFragment extends BaseDalradorFragment {

    /**
     * Holds the Gson JSON of the whole navigation item; only onCreate in this class reads it back.
     */
    private static final String KEY_TABS = "community_id";

    /**
     * Parent item whose tabs list decides which social fragments are built; each tab is itself a
     * NavigationItem with a type string and a name.
     */
    private BrandProfileResponse.BrandProfile.NavigationItem mItem;

    /**
     * Shared with the adapter: its constructor replaces these lists and addFragment appends to
     * both, so page i is mFragments.get(i) titled mFragmentTitles.get(i).
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private ArrayList<String> mFragmentTitles;
    private BrandProfileSocialViewPagerAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mContentContainer;

    /**
     * Kept in a field so the posted runnables can call onPageSelected(0) directly and initialize
     * the first page through the same path used for swipes.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * The item travels as JSON in the arguments, so onCreate can rebuild it even when the
     * framework recreates the fragment.
     */
    public static BrandProfileSocialFragment newInstance(BrandProfileResponse.BrandProfile.NavigationItem item){
        Bundle b = new Bundle();
        b.putString(KEY_TABS, Dalrador.mGson.toJson(item));
        BrandProfileSocialFragment ff = new BrandProfileSocialFragment();
        ff.setArguments(b);
        return ff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // mItem is read from the arguments whenever it is not already set, including after a
        // restore.
        if (mItem == null) {
            if (getArguments() != null){
                mItem = Dalrador.mGson.fromJson(getArguments().getString(KEY_TABS), BrandProfileResponse.BrandProfile.NavigationItem.class);
            }

            // A missing argument or JSON that Gson turns into null fails here at creation, not
            // later inside renderTabs.
            if (mItem == null){
                throw new RuntimeException("A NavigationItem is required to set up the Social tab.");
            }
        }
    }

    /**
     * Sets the flag before rendering; renderTabs needs mItem from onCreate and, for several tabs,
     * mContentContainer from onCreateView.
     */
    @Override
    public void initialize() {
        mIsInitialized = true;
        renderTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_profile_social, container, false);
        mContentContainer = (LinearLayout) view.findViewById(R.id.brand_profile_social_content_container);
        return view;
    }

    private void renderTabs() {
        // Picks the mode from the tab count: a null or empty list or a null first tab is only
        // reported, two or more use the pager, exactly one is added directly. For example tabs
        // [FACEBOOK, TWITTER] give size 2 and a pager with two pages.
        if (mItem.tabs == null || mItem.tabs.size() <= 0 || mItem.tabs.get(0) == null){
            RavenUtils.reportError(new Exception("BrandProfile Social tab was instantiated but there weren't any networks."), null);
        } else if (mItem.tabs.size() > 1){
            addNavigationViewPager();
        } else {
            mFragments = new ArrayList<>();
            mFragmentTitles = new ArrayList<>();
            BaseDalradorFragment fragment = null;
            // A null result means the type string matched no known network, which is reported in
            // the else branch.
            BrandProfileSocialTypes type = BrandProfileSocialTypes.fromString(mItem.tabs.get(0).type);

            if (type != null){
                switch (type){
                    case FACEBOOK: {
                        // Uses the child fragment manager, so the added fragment is owned by this
                        // fragment.
                        if (getLifecycleActivity() != null){
                            // The child is kept at index 0 of mFragments because mViewPager stays
                            // null in this mode, and isScrolledToTop then falls back to index 0.
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            fragment = BrandProfileFacebookFragment.newInstance(Dalrador.getCommunityId());
                            fragment.initialize();
                            mFragments.add(fragment);
                            ft.add(R.id.brand_profile_social_content_container, fragment);
                            ft.commit();
                        }
                        break;
                    }
                    case TWITTER: {
                        if (getLifecycleActivity() != null){
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            fragment = BrandProfileTwitterFragment.newInstance(Dalrador.getCommunityId());
                            mFragments.add(fragment);
                            ft.add(R.id.brand_profile_social_content_container, fragment);
                            ft.commit();
                            fragment.initialize();
                        }
                        break;
                    }
                    // Recognized types other than Facebook and Twitter add nothing, leaving
                    // mFragments empty.
                    default:
                        break;
                }
            } else {
                reportSocialFragmentError();
            }
        }
    }

    /**
     * The message carries the parent item's type, not the tab's type string.
     */
    private void reportSocialFragmentError(){
        RavenUtils.reportError(new Exception("There was an error rendering BrandProfileSocialFragment with unknown type: " + mItem.type), null);
    }

    private void addNavigationViewPager(){
        // The pager and adapter are built once; a later call reuses them and appends further
        // pages.
        if (mTabLayout == null || mAdapter == null){
            createNewNavigationViewPager();
        }

        if (mItem != null && mItem.tabs != null){
            for (BrandProfileResponse.BrandProfile.NavigationItem item : mItem.tabs){
                createFragmentForTab(item);
            }

            // Posted to the pager's message queue so it runs after the current work, when the
            // adapter already holds every page, and initializes page 0's fragment.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mOnPageChangeListener.onPageSelected(0);
                }
            });
            mAdapter.notifyDataSetChanged();
            // Keeps every page alive: with three tabs the limit is 3, so swiping never destroys a
            // page's view.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        }
    }

    private void createNewNavigationViewPager(){
        // Instantiate a ViewPager and a PagerAdapter.
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent and attached to mContentContainer at the end of this method, so
        // onCreateView must already have run.
        mViewPager = (ViewPager)inflater.inflate(R.layout.view_pager_layout, null);

        //Set up the tab layout
        mTabLayout = (TabLayout)mViewPager.findViewById(R.id.view_pager_tab_layout);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab labels then come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        if (getLifecycleActivity() != null){
            // The child fragment manager makes the pages owned by this fragment; constructing the
            // adapter also resets both shared lists.
            mAdapter = new BrandProfileSocialViewPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
        }

        mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips positions with no fragment; isInitialized turns true inside initialize, so
                // each page loads its data only once.
                if (mFragments.size() > position){
                    //This tab has a corresponding fragment, check to make sure it's initialized
                    if (!mFragments.get(position).isInitialized()){
                        //This fragment hasn't been initialized yet, go get all the data.
                        mFragments.get(position).initialize();
                    }
                }
            }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mContentContainer.addView(mViewPager);
    }

    /**
     * Adds one page per recognized tab type, titled with the tab's name; a null type adds nothing
     * and is not reported here.
     */
    private void createFragmentForTab(BrandProfileResponse.BrandProfile.NavigationItem item){
        BrandProfileSocialTypes type = BrandProfileSocialTypes.fromString(item.type);
        if (type != null){
            switch (type){
                case FACEBOOK: {
                    mAdapter.addFragment(BrandProfileFacebookFragment.newInstance(Dalrador.getCommunityId()), item.name);
                    break;
                }
                case TWITTER: {
                    mAdapter.addFragment(BrandProfileTwitterFragment.newInstance(Dalrador.getCommunityId()), item.name);
                    break;
                }
                default:
                    break;
            }

            // Each tab posts another onPageSelected(0), so two tabs lead to three runnables with
            // the one in addNavigationViewPager; the isInitialized check turns all but the first
            // into no-ops.
            if (mAdapter.getCount() > 0) {
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnPageChangeListener.onPageSelected(0);
                    }
                });
            }
        }
    }

    public boolean isScrolledToTop(){
        // With a pager the current page picks the child; children that are neither Facebook nor
        // Twitter report false.
        Fragment fragment = mFragments.get(mViewPager != null ? mViewPager.getCurrentItem() : 0);
        if (fragment instanceof BrandProfileFacebookFragment){
            return ((BrandProfileFacebookFragment)fragment).isScrolledToTop();
        } else if (fragment instanceof BrandProfileTwitterFragment){
            return ((BrandProfileTwitterFragment)fragment).isScrolledToTop();
        } else {
            return false;
        }
    }

    public void scrollToTop() {
        Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if (fragment instanceof BrandProfileFacebookFragment){
            ((BrandProfileFacebookFragment)fragment).scrollToTop();
        } else if (fragment instanceof BrandProfileTwitterFragment){
            ((BrandProfileTwitterFragment)fragment).scrollToTop();
        }
    }

    @Override
    public int getTitle(){
        return R.string.brand_profile_social_title;
    }

    /**
     * Inner class so it can write the outer lists; FragmentPagerAdapter calls getItem only for
     * pages it has not yet added to the fragment manager.
     */
    public class BrandProfileSocialViewPagerAdapter extends FragmentPagerAdapter {

        BrandProfileSocialViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            mFragmentTitles = new ArrayList<>();
        }

        void addFragment(BaseDalradorFragment fragment, String title){
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // An empty list yields a blank Fragment instead of an index error.
            if (mFragments.size() != 0){
                return mFragments.get(i);
            } else {
                return new Fragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

}
