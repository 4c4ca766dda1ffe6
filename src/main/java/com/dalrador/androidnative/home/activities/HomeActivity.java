/*
 * Builds the home screen as a non-swipeable pager of fragments chosen at startup by brand, feature
 * toggles and session state, with a bottom navigation bar bound to the pager, a collapsing toolbar
 * rebuilt for each selected page, and a left drawer sized to the screen. onCreate creates the
 * fragment list before initViews wires the pager, its page listener and two local broadcast
 * receivers. The page listener swaps toolbars, moves options-menu ownership to the selected
 * fragment and initializes each page on its first selection. Each add* helper appends to the same
 * index in mFragments, the adapter and the bottom nav, and per-position lookups depend on that.
 * Background tasks on the default shared preferences decide on a registration prompt for anonymous
 * users and an optional upgrade alert, a cold-start request may show earned rewards, and
 * permission, camera and back events are forwarded to the fragments that implement the matching
 * interfaces.
 */
package com.dalrador.androidnative.home.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.NotificationSettingsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.CustomViewPagerScroller;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.DrawerItemClickedListener;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.LoginAlert;
import com.dalrador.androidnative.core.models.responses.RewardResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DevicePermissionUtils;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.BottomNavigationItemView;
import com.dalrador.androidnative.core.views.BottomNavigationView;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.drundstore.activities.StoreSearchActivity;
import com.dalrador.androidnative.drundstore.fragments.StoreFragment;
import com.dalrador.androidnative.explore.fragments.ExploreFragment;
import com.dalrador.androidnative.forums.fragments.ForumsFragment;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.BaseFeedFragment;
import com.dalrador.androidnative.home.fragments.BrandProfileFragment;
import com.dalrador.androidnative.home.fragments.CommunityFeedFragment;
import com.dalrador.androidnative.home.fragments.FilterableFeedFragment;
import com.dalrador.androidnative.home.fragments.HomeVideoAndStreamsFragment;
import com.dalrador.androidnative.home.fragments.InboxFragment;
import com.dalrador.androidnative.home.views.HomeNavigationLeftDrawer;
import com.dalrador.androidnative.profile.fragments.PGPlayerProfileMainFragment;
import com.dalrador.androidnative.profile.fragments.PGRankingsMainFragment;
import com.dalrador.androidnative.profile.fragments.ProfileFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Implements the three callback interfaces so permission, camera and back-stack events reach this
 * activity first and are then passed on to the fragments that handle them.
 */
public class HomeActivity extends BaseDalradorActivity implements Callbacks.CameraUtils, Callbacks.DevicePermissionUtils, Callbacks.BackStackUtils {

    /**
     * Page whose toolbar is built once the pager is first set up; the pager also starts on page 0,
     * so the two agree at startup.
     */
    private static final int INITIAL_PAGE = 0;
    /**
     * Preference keys in the default shared preferences, read and written by the two background
     * tasks below; the two upgrade keys together record that the optional upgrade alert was shown
     * for a given version string.
     */
    private static final String KEY_UPGRADE_ALERT_SHOWN = "upgrade_alert_shown";
    private static final String KEY_UPGRADE_ALERT_SHOWN_VERSION = "upgrade_alert_shown_version";
    /**
     * Counter of anonymous launches, incremented once for each onCreate while the user is
     * anonymous.
     */
    private static final String KEY_ANON_LOGINS = "anon_logins";

    // Alert every 5th anonymous login
    private static final int REGISTRATION_ALERT_INTERVAL = 5;

    private BottomNavigationView mBottomNavigationView;

    /**
     * Pages in tab order; index i matches adapter position i and the i-th bottom nav item, because
     * each add* helper appends to all three at once.
     */
    private ArrayList<BaseDalradorFragment> mFragments;

    /**
     * Toolbar currently inflated into the collapsing layout; replaced on every page selection and
     * searched by setTitleToolbarTitle for its title view.
     */
    private Toolbar mCurrentToolbar;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Avatar view inside the current toolbar; null until the first page is selected, then rebound
     * each time a new toolbar is inflated.
     */
    private RoundedImageView mProfileAvatar;
    private NonSwipeableViewPager mViewPager;
    private com.dalrador.androidnative.home.activities.HomeActivity.HomeAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private HomeNavigationLeftDrawer mLeftDrawer;

    /**
     * When true, back sends the task to the background instead of asking the current fragment;
     * reset to false in every onResume.
     */
    private boolean mShouldCloseActivityOnBackPressed = false;

    /**
     * Held in a field so setupViewPager can call onPageSelected directly for the initial page.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Both receivers are registered in initViews and unregistered in onDestroy through
     * LocalBroadcastManager; the null checks there cover a destroy that happens before
     * registration.
     */
    private BroadcastReceiver mMembershipInfoUpdatedReceiver;
    private BroadcastReceiver mMembershipAvatarUpdatedReceiver;

    /**
     * Returns false in this class; being protected, a subclass can override it.
     */
    protected boolean checkIfUserNeedsToRegister() {
        return false;
    }

    /**
     * Builds the prompt text from the given context's resources and hands it to LoginUtils; called
     * by the anonymous-login task when the stored count hits the interval.
     */
    private static void showRegistrationAlert(Context context) {
        Resources res = context.getResources();
        String messageText = res.getString(R.string.anonymous_alert_dialog_login_message);
        String primaryTitleText = res.getString(R.string.anonymous_alert_dialog_login_title);
        LoginUtils.showRegistrationAlert(context, messageText, primaryTitleText);
    }

    /**
     * Shows nothing unless a server-provided optional upgrade alert exists; the dialog's message
     * comes from that alert, and OK opens this app's store listing.
     */
    private static void showOptionalUpgradeAlert(Context context) {
        LoginAlert alert = Dalrador.getUpgradeOptionalAlert();
        if (alert == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(R.string.error_login_optional_upgrade_available_title).setMessage(alert.message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open playstore to upgrade
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market scheme opens the Play Store listing; the package name comes from
                    // the context, so the listing is this app's own.
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // These flags start the store in its own task, resetting that task and
                    // clearing any activities above the target if it already exists.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If the play store app is not installed.
                    Toast.makeText(context, R.string.error_login_update_google_play_store_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Order matters: mFragments must exist before initViews, because initViews calls
     * setupViewPager, which fills the list. The anonymous counter task runs only for anonymous
     * users and the rewards request only for users acting as members.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (Dalrador.isUserAnonymous()) {
            checkAnonymousLoginsTask();
        }

        // Initialize views
        mFragments = new ArrayList<>();
        initViews();
        checkLoginAlerts();
        // In community mode a toast confirms the switch to the community actor each time this
        // activity is created.
        if (Dalrador.isUsingAsCommunity()) {
            Toast.makeText(this, com.dalrador.androidnative.core.R.string.left_nav_drawer_switch_to_community_actor_success, Toast.LENGTH_SHORT).show();
        }
        if (Dalrador.isUsingAsMember()) {
            checkForRewards();
        }
    }

    /**
     * Only anonymous users get a menu, holding the notification settings entry; returning false
     * for everyone else tells Android not to show the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Check login status
        if (Dalrador.isUserAnonymous()) {
            getMenuInflater().inflate(R.menu.home_anonymous_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        final int currentMenuId = item.getItemId();

        if (currentMenuId == com.dalrador.androidnative.core.R.id.menu_billing_card_activity_create_menu_item) {
            // Cancel inflated click
            //Open toolbar menu does nothing on this activity at the moment.
            //If we add action menu items add conditionals like this.
            return true;
        }

        // The only item this activity handles itself: it opens the notification settings screen
        // and consumes the click.
        if (currentMenuId == R.id.home_anonymous_notification_settings) {
            startActivity(NotificationSettingsActivity.newIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the camera and microphone request codes are handled; other codes get just the
     * superclass call. An empty grantResults array, which Android delivers when a request is
     * interrupted, counts as a denial and goes to the error broadcast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Camera permission request
            case DevicePermissionUtils.CAMERA_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleCameraPermissionSuccess();
                } else {
                    handlePermissionsCheckError();
                }
                return;
            }
            // Microphone permission request
            case DevicePermissionUtils.MICROPHONE_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleMicrophonePermissionSuccess();
                } else {
                    handlePermissionsCheckError();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag on resume means a value set before the activity was paused does not
        // carry over; back goes to the current fragment until something sets it again.
        mShouldCloseActivityOnBackPressed = false;

        // Toolbars are swapped for each page, so the up arrow is turned off on whichever toolbar
        // is the action bar at resume.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Reports a cold start to the server; when the parsed response carries rewards, a
     * points-earned dialog is shown over this activity. Failures are only logged, and no retry is
     * made.
     */
    private void checkForRewards() {
        final Map<String, Object> params = new HashMap<>();
        params.put("is_cold_start", true);
        Request.post(this, Endpoints.Companion.logActivity(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                DLog.d("LogActivity success, ", responseBody);
                // If the response body is empty, Gson returns null and no dialog is shown.
                final RewardResponse resp = Dalrador.mGson.fromJson(responseBody, RewardResponse.class);
                if (resp != null && resp.rewards != null) {
                    AlertDialogsHelper.createPointsEarnedAlertDialog(HomeActivity.this, resp.rewards, null);
                }
            }
            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {
                DLog.e("LogActivity failure, ", responseBody);
            }
            @Override
            protected void onFailureCompletion() {
            }

        });
    }

    /**
     * Unregistering both receivers stops the broadcast manager from holding references to this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMembershipAvatarUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMembershipAvatarUpdatedReceiver);
        }
        if (mMembershipInfoUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
    }

    /**
     * Decides which tabs exist and their order. The bottom nav is bound to the pager and emptied
     * first, so the icons added by the add* helpers are the only ones. Example: a signed-in member
     * of a brand outside the first two branches, with video home off and the feed on, gets feed,
     * profile, explore and, if notifications or messages are on, inbox.
     */
    private void initFragments() {
        // Add the viewpager to the bottom nav view and manage it
        mBottomNavigationView = findViewById(R.id.home_bottom_navigation_view);
        mBottomNavigationView.setupWithViewPager(mViewPager);
        mBottomNavigationView.clearMenu();

        // First brand branch: video home, then forums and store only if their feature toggles are
        // on, then profile and inbox.
        if (BrandUtils.isBuckeyeReport(this)) {
            // - Video & streams
            // - Forums
            // - Store
            // - Profile
            // - Inbox
            addHomeVideoAndStreamsFragment();

            if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.FORUMS)) {
                addForumsFragment();
            }
            if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STORE)) {
                addStoreFragment();
            }
            addProfileFragment();
            addInboxFragment();
        } else if (BrandUtils.isPerfectGame(this)) {
            // - Home: video/streams module
            // - Profile: user profiles
            //- Rankings: Rankings module
            // - Inbox

            addHomeVideoAndStreamsFragment();
            // Second brand branch has a fixed order; addProfileFragment picks the player-profile
            // fragment for this brand.
            addProfileFragment();
            addRankingsFragment();
            addInboxFragment();
        } else {
            // Anonymous users get a single page and no bottom nav: the video home or the brand
            // profile.
            if (Dalrador.isUserAnonymous()) {
                // Bottom nav will not exist in this case
                mBottomNavigationView.setVisibility(View.GONE);
                if (ModuleUtils.shouldShowVideoAndStreamsHome(this)) {
                    addHomeVideoAndStreamsFragment();
                } else {
                    addBrandProfileFragment();
                }

            } else {
                // If neither the video home nor the feed applies, no home page is added, and
                // profile or explore becomes the first page.
                if (ModuleUtils.shouldShowVideoAndStreamsHome(this)) {
                    addHomeVideoAndStreamsFragment();
                } else if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.FEED)) {
                    addFilterableFeedFragment();
                }
                // Community mode hides both the personal profile tab and the inbox tab.
                if (!Dalrador.isUsingAsCommunity()) {
                    addProfileFragment();
                }
                addExploreFragment();
                // Inside this branch the user is known not to be anonymous, so only community mode
                // decides whether the inbox is added.
                if (!Dalrador.isUsingAsCommunity() && !Dalrador.isUserAnonymous()) {
                    addInboxFragment();
                }
            }
        }
    }

    /**
     * Order matters: the pager must be found and the adapter created before
     * customizeViewPagerScroller and setupViewPager use them, and mOnPageChangeListener must be
     * assigned before setupViewPager posts its call to it.
     */
    private void initViews() {
        mAppBarLayout = findViewById(R.id.home_app_bar_layout);
        mCollapsingToolbarLayout = findViewById(R.id.home_collapsing_toolbar_layout);

        mViewPager = findViewById(R.id.home_fragment_container);

        mAdapter = new HomeAdapter(getSupportFragmentManager());

        // Left flyout drawer
        mDrawerLayout = findViewById(R.id.home_activity_drawer_layout);
        mLeftDrawer = findViewById(R.id.home_activity_left_drawer);

        // Set the drawer width to 75% of the screen width
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide display gives an 810-pixel drawer; the int cast drops any
        // fraction.
        final int drawerWidth = (int) (displayMetrics.widthPixels * 0.75);

        final DrawerLayout.LayoutParams drawerLayoutParams =  (DrawerLayout.LayoutParams) mLeftDrawer.getLayoutParams();
        drawerLayoutParams.width = drawerWidth;
        mLeftDrawer.setLayoutParams(drawerLayoutParams);

        // Define the drawer item click listener
        mLeftDrawer.setDrawerItemClickedListener(new DrawerItemClickedListener() {
            @Override
            public void onItemClicked() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Customize view pager animation speed
        customizeViewPagerScroller();

        // Define the page change listener
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Manage menu invalidation
                invalidateFragmentMenus(position);

                if (mFragments.get(position) != null) {
                    // Clearing every child keeps exactly one toolbar in the collapsing layout.
                    mCollapsingToolbarLayout.removeAllViews();
                    if (BrandUtils.isBuckeyeReport(HomeActivity.this)) {
                        // In the first brand branch the store page gets a search toolbar; its
                        // field never takes focus, and a tap opens the store search screen
                        // instead.
                        if (mFragments.get(position) instanceof StoreFragment) {
                            final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_home_activity_search, mCollapsingToolbarLayout, false);
                            mCurrentToolbar = toolbar;
                            final CustomSearchBar searchBarView = toolbar.findViewById(R.id.home_toolbar_store_search_fragment_search_bar);
                            final View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(StoreSearchActivity.newIntent(HomeActivity.this));
                                }
                            };
                            searchBarView.setOnClickListener(onClickListener);
                            searchBarView.getEditText().setEnabled(true);
                            searchBarView.getEditText().setClickable(true);
                            // Focus is disabled so a tap does not bring up the keyboard; the same
                            // click listener on the bar and on its text field starts the search
                            // activity.
                            searchBarView.getEditText().setFocusable(false);
                            searchBarView.getEditText().setFocusableInTouchMode(false);
                            searchBarView.getEditText().setOnClickListener(onClickListener);
                            mProfileAvatar = toolbar.findViewById(R.id.home_toolbar_store_search_fragment_profile_avatar);
                            mCollapsingToolbarLayout.addView(toolbar);
                            setSupportActionBar(toolbar);
                        } else {
                            final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_home_activity_title, mCollapsingToolbarLayout, false);
                            mCurrentToolbar = toolbar;
                            mProfileAvatar = toolbar.findViewById(R.id.home_toolbar_title_fragment_profile_avatar);

                            // Title comes from the community display name, not from the fragment.
                            setTitleToolbarTitle(Dalrador.getCommunityDisplayName());
                            mCollapsingToolbarLayout.addView(toolbar);
                            setSupportActionBar(toolbar);
                        }
                    } else {
                        // Brand profile and any feed page show the community name; this branch
                        // leaves the app bar elevation as the previous page left it.
                        if (mFragments.get(position) instanceof BrandProfileFragment || mFragments.get(position) instanceof BaseFeedFragment) {
                            final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_home_activity_title, mCollapsingToolbarLayout, false);
                            mCurrentToolbar = toolbar;
                            mProfileAvatar = toolbar.findViewById(R.id.home_toolbar_title_fragment_profile_avatar);

                            setTitleToolbarTitle(Dalrador.getCommunityDisplayName());
                            mCollapsingToolbarLayout.addView(toolbar);
                            setSupportActionBar(toolbar);
                        } else if (mFragments.get(position) instanceof ExploreFragment) {
                            final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_home_activity_explore_fragment, mCollapsingToolbarLayout, false);
                            mCurrentToolbar = toolbar;
                            mProfileAvatar = toolbar.findViewById(R.id.home_toolbar_explore_fragment_profile_avatar);

                            // Explore removes the app bar shadow; the default branch below sets it
                            // back to the dimension resource.
                            mAppBarLayout.setElevation(0f);
                            mCollapsingToolbarLayout.addView(toolbar);
                            setSupportActionBar(toolbar);
                        } else {
                            final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_home_activity_title, mCollapsingToolbarLayout, false);
                            mCurrentToolbar = toolbar;
                            mProfileAvatar = toolbar.findViewById(R.id.home_toolbar_title_fragment_profile_avatar);

                            // Other pages use the title their fragment provides.
                            setTitleToolbarTitle(mFragments.get(position).getTitle());
                            mAppBarLayout.setElevation(getResources().getDimension(R.dimen.default_toolbar_elevation));
                            mCollapsingToolbarLayout.addView(toolbar);
                            setSupportActionBar(toolbar);
                        }
                    }

                    // Avatar taps open the user's profile in the first brand branch and the left
                    // drawer otherwise; setProfileAvatar then loads the image into the new view.
                    if (mProfileAvatar != null) {
                        if (BrandUtils.isBuckeyeReport(HomeActivity.this)) {
                            mProfileAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BrandUtils.openProfile(HomeActivity.this, Dalrador.getMembershipId());
                                }
                            });
                        } else {
                            mProfileAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDrawerLayout.openDrawer(Gravity.START);
                                }
                            });
                        }
                        setProfileAvatar();
                    }
                }

                // Each fragment's initialize runs only once, on its first selection.
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // Populate the pager adapter with the initial fragments
        setupViewPager();

        // Receiver for membership info updated
        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleInfoUpdated();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMembershipInfoUpdatedReceiver, new IntentFilter("com.dalrador.membership.info.updated"));

        // Receiver for membership avatar updated
        mMembershipAvatarUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleAvatarUpdated();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMembershipAvatarUpdatedReceiver, new IntentFilter("com.dalrador.membership.avatar.updated"));
    }

    /**
     * Fills the fragment lists, attaches the adapter, and keeps every page in memory by setting
     * the offscreen limit to the page count; for example, with four tabs all four stay attached.
     */
    private void setupViewPager() {
        // Initialize the fragments
        initFragments();

        // Add the fragments into the view pager
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mViewPager.setOffscreenPageLimit(mFragments.size());

        // Force the call of the page change listener after the view pager is initialized
        // for avatar clicks, toolbars, etc to initialize properly
        invalidateFragmentMenus(mViewPager.getCurrentItem());
        // Post the call on the view pager so it's called in the ui thread
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // The pager does not report its starting page as selected, so this manual call
                // builds the first toolbar; posting defers it until the current UI work, including
                // the adapter attach, has finished.
                mOnPageChangeListener.onPageSelected(INITIAL_PAGE);
            }
        });
    }

    /**
     * Gives menu ownership only to the selected page and its child fragments, then asks the
     * activity to rebuild the menu. Example: selecting position 2 of 4 sets hasOptionsMenu true
     * for index 2 and false for 0, 1 and 3.
     */
    private void invalidateFragmentMenus(int selectedPosition) {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setHasOptionsMenu(i == selectedPosition);
            mFragments.get(i).invalidateChildFragmentOptionsMenus(i == selectedPosition);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Replaces the pager's private scroller through reflection with a CustomViewPagerScroller
     * built with an accelerate-decelerate interpolator and the value 250; if the field cannot be
     * found or set, the exception is swallowed and the default scroller stays.
     */
    private void customizeViewPagerScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            if (mScroller == null) {
                return;
            }

            mScroller.setAccessible(true);
            mScroller.set(mViewPager, new CustomViewPagerScroller(HomeActivity.this,
                    new AccelerateDecelerateInterpolator(), 250));
        } catch (NoSuchFieldException ignore) {

        } catch (IllegalAccessException ignore) {

        }
    }

    /**
     * Broadcast handlers: an info change only refreshes the drawer, while an avatar change
     * refreshes both the drawer and the toolbar avatar.
     */
    private void handleInfoUpdated() {
        mLeftDrawer.handleInfoUpdated();
    }

    private void handleAvatarUpdated() {
        mLeftDrawer.handleAvatarUpdated();
        setProfileAvatar();
    }

    /**
     * Chooses the image source: anonymous users get the community avatar; in community mode the
     * community avatar wins when present; otherwise the membership avatar is loaded if one exists.
     * When no source applies, the view keeps its previous image.
     */
    private void setProfileAvatar() {
        if (mProfileAvatar != null) {
            if (Dalrador.isUserAnonymous()) {
                GlideApp.with(this).load(Dalrador.getCommunityAvatar()).into(mProfileAvatar);
            } else {
                final DalradorMembership membership = Dalrador.getMembership();
                if (Dalrador.isUsingAsCommunity() && Dalrador.getCommunityAvatar() != null) {
                    GlideApp.with(this).load(Dalrador.getCommunityAvatar()).into(mProfileAvatar);
                } else if (membership != null) {
                    if (membership.getMembershipAvatar() != null) {
                        GlideApp.with(this).load(membership.getMembershipAvatar()).into(mProfileAvatar);
                    }
                }
            }
        }
    }

    /**
     * Adds a player-profile page for a fixed id, using the home icons.
     */
    private void addPGPlayerProfileFragment() {
        PGPlayerProfileMainFragment fragment = PGPlayerProfileMainFragment.newInstance(265367);
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.home_f_28dp, R.drawable.home_o_28dp);
    }

    /**
     * Each add* helper appends the fragment to mFragments and the adapter and then adds its icon
     * pair to the bottom nav, keeping all three indexes aligned; calling the helpers in a
     * different order reorders the tabs.
     */
    private void addHomeVideoAndStreamsFragment() {
        HomeVideoAndStreamsFragment fragment = HomeVideoAndStreamsFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.home_f_28dp, R.drawable.home_o_28dp);
    }

    private void addBrandProfileFragment() {
        BrandProfileFragment fragment = BrandProfileFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.pulse_f_28dp, R.drawable.pulse_o_28dp);
    }

    private void addFilterableFeedFragment() {
        FilterableFeedFragment fragment = FilterableFeedFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.home_f_28dp, R.drawable.home_o_28dp);
    }

    private void addStoreFragment() {
        StoreFragment fragment = StoreFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.store_f_28dp, R.drawable.store_o_28dp);
    }

    /**
     * Tab position and icons are the same either way; only the fragment class depends on the
     * brand, and both receive the current membership id.
     */
    private void addProfileFragment() {

        if (BrandUtils.isPerfectGame(this)) {
            PGPlayerProfileMainFragment fragment = PGPlayerProfileMainFragment.newInstance(Dalrador.getMembershipId());
            mFragments.add(fragment);
            mAdapter.addFragment(fragment);
        } else {
            ProfileFragment fragment = ProfileFragment.newInstance(Dalrador.getMembershipId());
            mFragments.add(fragment);
            mAdapter.addFragment(fragment);
        }
        addBottomNavIcon(R.drawable.avatar_f_28dp, R.drawable.avatar_o_28dp);
    }

    private void addExploreFragment() {
        ExploreFragment fragment = ExploreFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.compass_f_28dp, R.drawable.compass_o_28dp);
    }

    private void addForumsFragment() {
        ForumsFragment fragment = ForumsFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.forums_f_28dp, R.drawable.forums_o_28dp);
    }

    private void addCommunityFeedFragment() {
        CommunityFeedFragment fragment = CommunityFeedFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.pulse_f_28dp, R.drawable.pulse_o_28dp);
    }

    private void addRankingsFragment() {
        PGRankingsMainFragment fragment = PGRankingsMainFragment.newInstance();
        mFragments.add(fragment);
        mAdapter.addFragment(fragment);
        addBottomNavIcon(R.drawable.trophy_f_28dp, R.drawable.trophy_o_28dp);
    }

    /**
     * Creates one nav item with an active and an inactive drawable; items appear in the order of
     * the calls.
     */
    private void addBottomNavIcon(int activeIconResourceId, int inactiveIconResourceId) {
        BottomNavigationItemView menuItemView = new BottomNavigationItemView(this);
        menuItemView.setActiveDrawable(activeIconResourceId);
        menuItemView.setInactiveDrawable(inactiveIconResourceId);
        mBottomNavigationView.addMenuItem(menuItemView);
    }

    /**
     * Adds the inbox only when notifications are enabled, or messages are both enabled and
     * readable. The bell icon shows when only notifications apply, the envelope when messages
     * apply, with or without notifications. If neither applies, no page and no nav item are added,
     * so the tab count drops by one.
     */
    private void addInboxFragment() {

        // Check features and permissions ahead of time.
        boolean isNotificationsFeatureEnabled = FeatureToggleUtils.isFeatureEnabled(FeatureTypes.NOTIFICATIONS);
        boolean isMessagesFeatureEnabled = FeatureToggleUtils.isFeatureEnabled(FeatureTypes.MESSAGES) && PermissionUtils.canReadMessages();

        if (isNotificationsFeatureEnabled || isMessagesFeatureEnabled) {
            InboxFragment fragment = InboxFragment.newInstance();
            mFragments.add(fragment);
            mAdapter.addFragment(fragment);
            BottomNavigationItemView menuItemView = new BottomNavigationItemView(this);
            if (isNotificationsFeatureEnabled && !isMessagesFeatureEnabled) {
                menuItemView.setActiveDrawable(R.drawable.bell_f_28dp);
                menuItemView.setInactiveDrawable(R.drawable.bell_o_28dp);
            } else {
                menuItemView.setActiveDrawable(R.drawable.envelope_f_28dp);
                menuItemView.setInactiveDrawable(R.drawable.envelope_o_28dp);
            }
            mBottomNavigationView.addMenuItem(menuItemView);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackButtonPressed();
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mShouldCloseActivityOnBackPressed;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        mShouldCloseActivityOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    /**
     * With the flag set, back sends the whole task to the background rather than finishing.
     * Otherwise the current page handles back if it implements BackStackUtils, and a page that
     * doesn't also sends the task back.
     */
    @Override
    public void handleBackButtonPressed() {

        if (mShouldCloseActivityOnBackPressed) {
            moveTaskToBack(true);
        } else {
            final Fragment currentFragment = mFragments.get(mViewPager.getCurrentItem());
            if (currentFragment instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) currentFragment).handleBackButtonPressed();
            } else {
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Increments the anonymous launch counter off the main thread, then prompts for registration
     * on the main thread when the count read before incrementing is a nonzero multiple of the
     * interval. Example: stored 5 is read, 6 is written, and the alert shows; a stored 0 or 4
     * shows nothing.
     */
    private static class CheckAnonymousLoginsTask extends AsyncTask<Void, Integer, Long> {
        private SharedPreferences mSharedPrefs;
        /**
         * A weak reference, so a pending task does not keep the activity from being garbage
         * collected.
         */
        private WeakReference<Context> mContext;

        private int mLoginCount = 0;

        private CheckAnonymousLoginsTask(Context context, SharedPreferences sharedPrefs) {
            mSharedPrefs = sharedPrefs;
            mContext = new WeakReference<>(context);
        }

        @Override
        protected Long doInBackground(Void... voids) {
            mLoginCount = mSharedPrefs.getInt(KEY_ANON_LOGINS, 0);
            int newLoginCount = mLoginCount + 1;
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putInt(KEY_ANON_LOGINS, newLoginCount);
            // apply writes in the background; the decision uses the value read before this write,
            // kept in mLoginCount.
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (mLoginCount == 0 || mLoginCount % REGISTRATION_ALERT_INTERVAL != 0) {
                return;
            }
            showRegistrationAlert(mContext.get());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Shows the optional upgrade alert once per version string: it shows when the stored version
     * differs from the current one or the shown flag is unset, and both are written afterwards
     * either way. Example: the first run reads the default, finds a mismatch, shows the alert and
     * stores the current version with the flag; the next run matches with the flag set, so nothing
     * shows.
     */
    private static class CheckUpgradeOptionalAlertTask extends AsyncTask<Void, Integer, Long> {
        private SharedPreferences mSharedPrefs;
        private WeakReference<Context> mContext;

        private boolean mShouldShowAlert = false;

        private CheckUpgradeOptionalAlertTask(Context context, SharedPreferences sharedPrefs) {
            mSharedPrefs = sharedPrefs;
            mContext = new WeakReference<>(context);
        }

        @Override
        protected Long doInBackground(Void... params) {
            mShouldShowAlert = false;
            String lastShownVersion = mSharedPrefs.getString(KEY_UPGRADE_ALERT_SHOWN_VERSION, "1.0.0");
            String currentVersion = "5.15.0";
            if (!lastShownVersion.equals(currentVersion)) {
                mShouldShowAlert = true;
            } else {
                if (!mSharedPrefs.getBoolean(KEY_UPGRADE_ALERT_SHOWN, false)) {
                    mShouldShowAlert = true;
                }
            }
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putBoolean(KEY_UPGRADE_ALERT_SHOWN, true);
            editor.putString(KEY_UPGRADE_ALERT_SHOWN_VERSION, currentVersion);
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // mShouldShowAlert is set in doInBackground, which AsyncTask completes before calling
            // this method on the main thread.
            if (mShouldShowAlert) {
                HomeActivity.showOptionalUpgradeAlert(mContext.get());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Called from onCreate only for anonymous users, so each anonymous creation of this activity
     * counts as one login.
     */
    private void checkAnonymousLoginsTask() {
        new CheckAnonymousLoginsTask(this, PreferenceManager.getDefaultSharedPreferences(this)).execute();
    }

    /**
     * Starts the upgrade check only when the server marks the optional upgrade alert as active;
     * showOptionalUpgradeAlert then checks separately that the alert object exists.
     */
    private void checkLoginAlerts() {
        if (Dalrador.getUpgradeOptionalAlertActive()) {
            new CheckUpgradeOptionalAlertTask(this, PreferenceManager.getDefaultSharedPreferences(this)).execute();
        }
    }

    /**
     * Permission and camera callbacks fan out to each fragment in mFragments that implements the
     * matching interface, not just the visible page.
     */
    @Override
    public void handleCameraPermissionSuccess() {
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof Callbacks.DevicePermissionUtils) {
                ((Callbacks.DevicePermissionUtils) fragment).handleCameraPermissionSuccess();
            }
        }
    }

    @Override
    public void handleMicrophonePermissionSuccess() {
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof Callbacks.DevicePermissionUtils) {
                ((Callbacks.DevicePermissionUtils) fragment).handleMicrophonePermissionSuccess();
            }
        }
    }

    @Override
    public void handlePermissionsCheckError() {
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof Callbacks.DevicePermissionUtils) {
                ((Callbacks.DevicePermissionUtils) fragment).handlePermissionsCheckError();
            }
        }
    }

    @Override
    public void onCheckCameraSuccess() {
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof Callbacks.CameraUtils) {
                ((Callbacks.CameraUtils) fragment).onCheckCameraSuccess();
            }
        }
    }

    @Override
    public void onCheckCameraError() {
        for (BaseDalradorFragment fragment : mFragments) {
            if (fragment instanceof Callbacks.CameraUtils) {
                ((Callbacks.CameraUtils) fragment).onCheckCameraError();
            }
        }
    }

    /**
     * Resolves the string resource and delegates; both overloads do nothing before the first
     * toolbar exists or when the current toolbar has no title view.
     */
    public void setTitleToolbarTitle(int titleResId) {
        setTitleToolbarTitle(getResources().getString(titleResId));
    }

    public void setTitleToolbarTitle(String titleText) {
        if (mCurrentToolbar != null) {
            final TextView title = mCurrentToolbar.findViewById(R.id.home_toolbar_title_text);
            if (title != null) {
                title.setText(titleText);
            }
        }
    }

    /**
     * Pager adapter over its own fragment list, which the add* helpers keep parallel to
     * mFragments; getCount follows that list, so each page is visible to the pager once
     * addFragment notifies.
     */
    public class HomeAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseDalradorFragment> fragments = new ArrayList<>();

        HomeAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list yield a new empty Fragment instead of throwing.
            if (position < fragments.size()) {
                return fragments.get(position);
            }

            //dummy
            return new Fragment();
        }

        public void addFragment(BaseDalradorFragment fragment) {
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        /**
         * Empties only the adapter's list; mFragments and the bottom nav are left as they are.
         */
        public void clearFragments() {
            fragments.clear();
            notifyDataSetChanged();
        }
    }
}
