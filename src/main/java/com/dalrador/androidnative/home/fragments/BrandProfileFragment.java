/*
 * Loads the brand profile layout for the current community and builds two pagers from it: a header
 * carousel of background images and a tabbed, non-swipeable pager of content fragments. The flow
 * is initialize → getData → renderData → setNavigation, and setNavigation lazily calls
 * addNavigationViewPager the first time tabs arrive. The list of tab fragments and the parallel
 * icon list are fields of this outer fragment but are created and filled through the nested
 * adapter. They are then shared by the page listener, back-press handling, the floating action
 * menu lookup and the permission and camera callbacks. Each tab fragment is initialized only when
 * its page is first selected.
 */
package com.dalrador.androidnative.home.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.enums.BrandProfileModuleTypes;
import com.dalrador.androidnative.base.fragments.AnnouncementsFragment;
import com.dalrador.androidnative.base.interfaces.FloatingActionMenuChangedListener;
import com.dalrador.androidnative.base.models.responses.BrandProfileResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.request.Api;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Headers;

/**
 * A simple {@link Fragment} subclass.
 */
public class BrandProfileFragment extends BaseDalradorFragment implements Callbacks.DevicePermissionUtils, Callbacks.CameraUtils, Callbacks.BackStackUtils {

    // ============================
    // > UI references
    // ----------------------------
    private OverlayLoader mOverlayLoader;
    /**
     * Holds the header and receives the navigation pager appended at runtime. It is also passed as
     * the layout parent when header images are inflated, for layout params only.
     */
    private LinearLayout mContentContainer;

    /**
     * Kept in a field so setNavigation can call onPageSelected(0) directly to initialize the first
     * tab without a real page change.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private RatioRelativeLayout mHeaderContainer;
    private ViewPager mHeaderViewPager;
    private CircleIndicator mHeaderCircleIndicator;

    /**
     * Stays null until addNavigationViewPager runs on the first response that has tabs.
     */
    private NonSwipeableViewPager mViewPager; // no swiping for the bottom menu viewpager
    private TabLayout mTabLayout;

    // ============================
    // > Global Variables
    // ----------------------------
    private ArrayList<String> mHeaderBackgroundImages;
    /**
     * Its constructor creates mFragments and mFragmentIcons, so both lists are null until
     * addNavigationViewPager has built this adapter.
     */
    private BrandProfileViewPagerAdapter mAdapter;
    private BrandProfileHeaderPagerAdapter mHeaderAdapter;
    private BrandProfileResponse mBrandProfileResponse;

    /**
     * Starts at -1 so the first onPageSelected(0) passes the "position changed" check and
     * initializes the first tab.
     */
    private int mCurrentPage = -1;
    /**
     * Pages in tab order. The index matches the pager position and the index in mFragmentIcons.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    /**
     * Parallel to mFragments: tab i is given icon i when setNavigation tints the icons.
     */
    private ArrayList<Drawable> mFragmentIcons;

    /**
     * Told whenever the selected page changes, so the host can call getFloatingActionMenu again
     * for the new tab.
     */
    private FloatingActionMenuChangedListener mFloatingActionMenuChangedListener;


    public BrandProfileFragment() {
        // Required empty public constructor
    }

    public static BrandProfileFragment newInstance() {
        return new BrandProfileFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting as a parent floating action menu
        setHasFloatingActionMenu(true);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_brand_profile, container, false);

        // 1. assign references
        mOverlayLoader = (OverlayLoader) view.findViewById(R.id.brand_profile_overlay_loader);

        mContentContainer = (LinearLayout) view.findViewById(R.id.brand_profile_content_container);

        mHeaderContainer = (RatioRelativeLayout) view.findViewById(R.id.brand_profile_header_container);
        mHeaderCircleIndicator = (CircleIndicator) view.findViewById(R.id.brand_profile_header_pager_indicator);
        mHeaderViewPager = (ViewPager) view.findViewById(R.id.brand_profile_header_view_pager);

        // 2. setting up view pager adapter for the header carousel
        mHeaderBackgroundImages = new ArrayList<>();
        // The adapter keeps this same list instance. renderData adds URLs to
        // mHeaderBackgroundImages and then calls notifyDataSetChanged, without creating a new
        // adapter.
        mHeaderAdapter = new BrandProfileHeaderPagerAdapter(mHeaderBackgroundImages);
        mHeaderViewPager.setAdapter(mHeaderAdapter);

        // 3. Add circle indicator
        mHeaderCircleIndicator.setViewPager(mHeaderViewPager);
        // Registering the indicator's observer makes the dot count follow the image list when
        // renderData notifies the adapter.
        mHeaderAdapter.registerDataSetObserver(mHeaderCircleIndicator.getDataSetObserver());


        return view;
    }

    @Override
    public void initialize() {
        // Guards against repeated calls, which would fetch again and append duplicate header
        // images and tabs to the existing lists.
        if(!mIsInitialized) {
            mIsInitialized = true;

            // Start loading all the info for the profile
            getData();
        }

    }

    @Override
    public int getTitle() {
        return R.string.home_tab_home;
    }

    private void getData() {

        // Null-checked because initialize may run before onCreateView has assigned the loader.
        if(mOverlayLoader != null) mOverlayLoader.show();

        // The community comes from the global Dalrador id rather than from fragment arguments. No
        // query parameters are sent.
        Request.get(getContext(), Api.getBrandProfileLayout(Dalrador.getCommunityId()), null, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                // A null parse result is handled by renderData returning early. On this path the
                // loader is hidden by the delayed runnable in renderData, not here.
                BrandProfileResponse brandProfileResponse = Dalrador.mGson.fromJson(responseString, BrandProfileResponse.class);

                renderData(brandProfileResponse); // render received data
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                if(getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_get_brand_profile, Toast.LENGTH_SHORT).show();
                }

                // record error to raven
                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", responseString);
                // The raw server response is attached as an extra so the warning carries the
                // failure body.
                RavenUtils.reportWarning(new Exception("There was an error loading the Brand Profile"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                // Hides the loader only on the failure path. The success path hides it 500 ms
                // after rendering.
                mOverlayLoader.hide();
            }
        });

    }

    /**
     * Fills the header carousel, builds navigation tabs when present, and then schedules the
     * loader to hide. A null response returns before that hide is scheduled.
     */
    private void renderData(BrandProfileResponse brandProfileResponse) {

        // do nothing if the response is null
        if (brandProfileResponse == null) {
            return;
        }

        mBrandProfileResponse = brandProfileResponse;

        if (mBrandProfileResponse.brandProfile != null) {
            // organize header background images (if there are any)
            if (mBrandProfileResponse.brandProfile.header != null && mBrandProfileResponse.brandProfile.header.items != null) {
                // Each item with images contributes one mobileLarge URL, and items without images
                // are skipped. For example, 3 items where one has null images give 2 pages and 2
                // indicator dots.
                for (BrandProfileResponse.BrandProfile.Header.BrandProfileHeaderItem item : mBrandProfileResponse.brandProfile.header.items) {
                    if (item.images != null) {
                        // The URL itself may be null; instantiateItem then skips loading and shows
                        // an empty image.
                        mHeaderBackgroundImages.add(item.images.mobileLarge);
                    }
                }

                // notify the viewPager that the data set changed
                mHeaderAdapter.notifyDataSetChanged();
                // keep all header pages alive
                mHeaderViewPager.setOffscreenPageLimit(mHeaderBackgroundImages.size());

                // With 0 images the whole header is hidden, with 1 only the dots are hidden, and
                // with 2 or more both stay visible.
                if (mHeaderBackgroundImages.size() == 0) {
                    // hide header universal properties
                    mHeaderContainer.setVisibility(View.GONE);
                } else if (mHeaderBackgroundImages.size() == 1) {
                    // hide circle indicator if only one image is present
                    mHeaderCircleIndicator.setVisibility(View.GONE);
                }
            }

            // Setup bottom menu
            if (mBrandProfileResponse.brandProfile.tabs != null && mBrandProfileResponse.brandProfile.tabs.size() > 0) {
                // An empty or missing tab list skips navigation entirely, so no pager or tab strip
                // is added.
                setNavigation(this.mBrandProfileResponse.brandProfile.tabs);
            }
        } else {
            // Log null brand profile error to raven
            Exception exception = new Exception("`brandProfile` was null in response and could not be rendered.");
            // Passes no extras, unlike the request failure path.
            RavenUtils.reportWarning(exception, null);
        }

        // Keep the loader up for a little bit longer
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the loader 500 ms after rendering. This is the only hide on the success
                // path.
                mOverlayLoader.hide();
            }
        }, 500);


    }

    /**
     * Creates the tabs and viewPager for the navigation menu and sets the adapter.
     */
    private void addNavigationViewPager() {
        // Make and add viewPager to the container
        mViewPager = (NonSwipeableViewPager) getLayoutInflater().inflate(R.layout.non_swipeable_view_pager_layout, null);
        // Inflated with no parent; its final layout params come from addView into
        // mContentContainer at the end of this method.
        mViewPager.setBackgroundColor(getResources().getColor(R.color.window_background));

        // Setup menu and add to container
        mTabLayout = (TabLayout) mViewPager.findViewById(R.id.view_pager_tab_layout);
        // Fill gravity with fixed mode gives every tab an equal share of the strip's width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Linking before the adapter exists is fine: the tab strip is filled from the adapter once
        // it is set, and rebuilt on notifyDataSetChanged. That rebuild is why icons are assigned
        // afterwards in setNavigation.
        mTabLayout.setupWithViewPager(mViewPager);

        // Add the view pager adapter
        if (getLifecycleActivity() != null) {
            // Uses the child fragment manager, so tab fragments are owned by this profile
            // fragment.
            mAdapter = new BrandProfileViewPagerAdapter(getChildFragmentManager()); // creates pages to be used to fill the ViewPager
            // Only created while an activity is attached; otherwise mAdapter and the shared lists
            // stay null.
            mViewPager.setAdapter(mAdapter);
        }

        // Add a page listener
        mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Ignores re-selection of the current page. This makes the several
                // onPageSelected(0) calls posted by setNavigation act only once.
                if (mCurrentPage != position) {
                    mCurrentPage = position;

                    // Update floating action menu shown
                    if (mFloatingActionMenuChangedListener != null) {
                        // Lets the host swap in the floating action menu of the newly selected
                        // tab.
                        mFloatingActionMenuChangedListener.onMenuChanged();
                    }

                    // Bounds check, then one-time initialization, so each tab loads its content
                    // only on its first selection.
                    if (mFragments.size() > position) {
                        if (!mFragments.get(position).isInitialized())
                            // initialize the fragment for the first time
                            mFragments.get(position).initialize();
                    }
                }
            }
        };
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // Appended after the header inside the content container.
        mContentContainer.addView(mViewPager);
    }

    /**
     * Casts the host activity to AppCompatActivity and does nothing when detached or when there is
     * no support action bar.
     */
    public void setProfileTitle(String title) {
        if(getLifecycleActivity() != null && ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar() != null){
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Appends one page per supported navigation item, in response order, then refreshes the pager
     * and tints the tab icons.
     */
    public void setNavigation(List<BrandProfileResponse.BrandProfile.NavigationItem> navigationOptions){
        // Lazy creation: a later call reuses the existing pager and appends to the existing pages.
        if(mTabLayout == null || mAdapter == null){
            addNavigationViewPager();
        }

        // When there is only one option, hide the bottom navigation
        if(navigationOptions.size() == 1){
            // Hide the navigation
            mTabLayout.setVisibility(View.GONE);
        }

        for (BrandProfileResponse.BrandProfile.NavigationItem navigationItem : navigationOptions) {
            // An unknown type string maps to null and is reported and skipped, so the page count
            // can be lower than the option count.
            BrandProfileModuleTypes moduleType = BrandProfileModuleTypes.fromString(navigationItem.type);

            if(moduleType == null){
                RavenUtils.reportWarning(new Exception("Unsupported brand profile tab type: " + navigationItem.type), null);
                continue;
            }

            // COMMUNITY_FEED and FEATURED_FEED both use CommunityFeedFragment and differ only in
            // the content filter locked on each.
            switch (moduleType) {
                case ACTIVITY:
                    AnnouncementsFragment announcementsFragment = AnnouncementsFragment.newInstance(null);
                    mAdapter.addFragment(announcementsFragment, getResources().getDrawable(R.drawable.pulse_o_24dp));
                    break;
                case SOCIAL:
                    mAdapter.addFragment(BrandProfileSocialFragment.newInstance(navigationItem), getResources().getDrawable(R.drawable.social_o_24dp));
                    break;
                case FOLLOWING_FEED:
                    FollowingFeedFragment followingFeedFragment = FollowingFeedFragment.newInstance();
                    // Pins the feed to this module type, so each tab shows one fixed kind of
                    // content.
                    followingFeedFragment.lockContentFilter(getContext(), BrandProfileModuleTypes.FOLLOWING_FEED);
                    mAdapter.addFragment(followingFeedFragment, getResources().getDrawable(R.drawable.avatar_check_o_24dp));
                    break;
                case COMMUNITY_FEED:
                    CommunityFeedFragment communityFeedFragment = CommunityFeedFragment.newInstance();
                    communityFeedFragment.lockContentFilter(getContext(), BrandProfileModuleTypes.COMMUNITY_FEED);
                    mAdapter.addFragment(communityFeedFragment, getResources().getDrawable(R.drawable.pulse_o_24dp));
                    break;
                case FEATURED_FEED:
                    CommunityFeedFragment featuredFeedFragment = CommunityFeedFragment.newInstance();
                    featuredFeedFragment.lockContentFilter(getContext(), BrandProfileModuleTypes.FEATURED_FEED);
                    mAdapter.addFragment(featuredFeedFragment, getResources().getDrawable(R.drawable.pulse_o_24dp));
                    break;
            }

            // Initialize first fragment
            if(mAdapter.getCount() > 0) {
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnPageChangeListener.onPageSelected(0);
                    }
                });
            }
        }

        // Makes the pager and the linked tab strip pick up the pages appended above.
        mAdapter.notifyDataSetChanged();
        // Keeps every tab page alive while switching tabs. For example, 3 pages keeps up to 3 on
        // each side of the current one.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());

        // tint all icons
        for(int i=0; i < mTabLayout.getTabCount(); i++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if(tab != null){
                Drawable icon = mFragmentIcons.get(i);
                icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.neutral_800), PorterDuff.Mode.SRC_IN));
                tab.setIcon(icon);
            }
        }

    }


    /**
     * No-op: this fragment computes the answer in shouldCloseActivityOnBackPressed instead of
     * storing a flag.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {

    }

    /**
     * Closing is allowed only when there are no tabs, or when the current tab reports it is
     * already scrolled to the top. Other fragment types return false.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // no tabs to scroll, so the activity may close
        if (mFragments == null || mViewPager == null) {
            return true;
        }
        // ask the current fragment if it needs to be scrolled to top
        Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if (fragment instanceof AnnouncementsFragment) {
            return ((AnnouncementsFragment) fragment).isScrolledToTop();
        } else if (fragment instanceof BaseFeedFragment) {
            return ((BaseFeedFragment) fragment).isScrolledToTop();
        } else if (fragment instanceof BrandProfileSocialFragment) {
            return ((BrandProfileSocialFragment) fragment).isScrolledToTop();
        } else{
            // any other fragment type does not close the activity
            return false;
        }
    }

    /**
     * The first back press on a scrolled tab scrolls it to the top. A press while already at the
     * top flags the activity and calls onBackPressed so it closes.
     */
    @Override
    public void handleBackButtonPressed() {
        // Sometimes the base activity needs some data from the child fragments to know whether or not to close the activity.
        if (shouldCloseActivityOnBackPressed()) {
            // tell the activity that it needs to close on the next back pressed
            if(getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                // call for the activity to be closed after setting the above flag
                getLifecycleActivity().onBackPressed();
            }
        } else {
            // ask the current fragment to handle the back pressed
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            // Mirrors the type checks in shouldCloseActivityOnBackPressed. Any other fragment type
            // does nothing here.
            if (fragment instanceof AnnouncementsFragment) {
                ((AnnouncementsFragment) fragment).scrollToTop();
            } else if (fragment instanceof BaseFeedFragment) {
                ((BaseFeedFragment) fragment).scrollToTop();
            } else if (fragment instanceof BrandProfileSocialFragment) {
                ((BrandProfileSocialFragment) fragment).scrollToTop();
            }
        }
    }


    /**
     * Forwards to every tab that implements the interface, not just the visible one.
     */
    @Override
    public void handleCameraPermissionSuccess() {
        for (BaseDalradorFragment fragment : mFragments){
            if(fragment instanceof Callbacks.DevicePermissionUtils){
                ((Callbacks.DevicePermissionUtils) fragment).handleCameraPermissionSuccess();
            }
        }
    }

    /**
     * Same fan-out as the camera permission callback, for the microphone.
     */
    @Override
    public void handleMicrophonePermissionSuccess() {
        for (BaseDalradorFragment fragment : mFragments){
            if(fragment instanceof Callbacks.DevicePermissionUtils){
                ((Callbacks.DevicePermissionUtils) fragment).handleMicrophonePermissionSuccess();
            }
        }
    }

    /**
     * Same fan-out, for permission check errors.
     */
    @Override
    public void handlePermissionsCheckError() {
        for (BaseDalradorFragment fragment : mFragments){
            if(fragment instanceof Callbacks.DevicePermissionUtils){
                ((Callbacks.DevicePermissionUtils) fragment).handlePermissionsCheckError();
            }
        }
    }

    /**
     * Forwards to every tab implementing the camera callbacks.
     */
    @Override
    public void onCheckCameraSuccess() {
        for (BaseDalradorFragment fragment : mFragments){
            if(fragment instanceof Callbacks.CameraUtils){
                ((Callbacks.CameraUtils) fragment).onCheckCameraSuccess();
            }
        }
    }

    /**
     * Same fan-out as onCheckCameraSuccess, for camera errors.
     */
    @Override
    public void onCheckCameraError() {
        for (BaseDalradorFragment fragment : mFragments){
            if(fragment instanceof Callbacks.CameraUtils){
                ((Callbacks.CameraUtils) fragment).onCheckCameraError();
            }
        }
    }


    /**
     * Returns the current tab's floating action menu view, detached from any earlier parent, or
     * null when there is no pager, no valid tab, or no menu.
     */
    @Override
    public View getFloatingActionMenu() {
        if(mViewPager != null && mFragments != null) {
            int currentPosition = mViewPager.getCurrentItem();
            // For example, current item 2 with only 2 fragments (indices 0–1) is logged and
            // returns null.
            if (mFragments.size() <= currentPosition) {
                // don't continue if there is no valid fragment at the given position
                DLog.e("Invalid position provided for showFloatingActionMenu: " + currentPosition);
                return null;
            }
            if (mFragments.get(currentPosition) != null) {
                if (mFragments.get(currentPosition).hasFloatingActionMenu()) {
                    // get the floating action menu from the current fragment
                    View fab = mFragments.get(currentPosition).getFloatingActionMenu();
                    if (fab != null) {
                        // A view can only have one parent, so the old parent is emptied before the
                        // view is returned for re-adding. This removes every child of that parent,
                        // not just this view.
                        if (fab.getParent() != null) {
                            ((ViewGroup) fab.getParent()).removeAllViews();
                        }
                        return fab;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Called by the host so it is told when the selected tab changes.
     */
    public void setFloatingActionMenuChangedListener(FloatingActionMenuChangedListener floatingActionMenuChangedListener) {
        mFloatingActionMenuChangedListener = floatingActionMenuChangedListener;
    }


    /**
     * BrandProfileViewPagerAdapter which handles data management for the navigation ViewPager.
     */
    public class BrandProfileViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Creates the shared outer lists, replacing any earlier ones, so pages always start empty
         * for a new adapter.
         */
        BrandProfileViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            mFragmentIcons = new ArrayList<>();
        }

        /**
         * Adds to both lists together so a fragment and its icon share the same index.
         */
        void addFragment(BaseDalradorFragment fragment, Drawable fragmentIcon) {
            mFragments.add(fragment);
            mFragmentIcons.add(fragmentIcon);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With no pages, a blank Fragment is returned instead of indexing an empty list.
            if (mFragments.size() != 0) {
                return mFragments.get(position);
            } else {
                return new Fragment();
            }
        }

    }

    /**
     * BrandProfileHeaderPagerAdapter which handles data management for the Header ViewPager.
     */
    public class BrandProfileHeaderPagerAdapter extends PagerAdapter {

        /**
         * The same list instance as mHeaderBackgroundImages, so its size follows what renderData
         * adds.
         */
        private ArrayList<String> mHeaderDataset;

        public BrandProfileHeaderPagerAdapter(ArrayList<String> headerDataset) {
            mHeaderDataset = headerDataset;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public ImageView instantiateItem(ViewGroup container, int position) {
            // mContentContainer is used only for layout params (attach is false); the view is
            // added to the pager's container below.
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.brand_profile_header_image, mContentContainer, false);
            if (mHeaderDataset.get(position) != null) {
                GlideApp.with(getContext())
                        .load(mHeaderDataset.get(position))
                        .into(imageView);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count follows the shared image list.
            return mHeaderDataset.size();
        }
    }


}
